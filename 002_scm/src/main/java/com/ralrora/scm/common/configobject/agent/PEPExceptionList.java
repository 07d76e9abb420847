/*
 * Keeps an ordered list of PEPException entries and has no attributes of its own. Entries arrive
 * through the add methods, through placeSonObject during SAX parsing, or through importFromElement
 * from a DOM element. exportToElement and doSerialize write them back in their stored order.
 * setReadonly freezes the list first and then each entry.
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

public class PEPExceptionList extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the class
	 */
	public PEPExceptionList() {
		nameSpace = "agent";
		// The group is keyed by 327789, the value PEPException.getObjectType returns. Every getter
		// below reads this group without a null check, so it must be registered here.
		children.put(327789, new ChildGroup(0,Integer.MAX_VALUE));

	}

	@Override
	public String getObjectTypeName() {
		return "PEPExceptionList";
	}

	public void addPEPException(PEPException value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}


	public void addPEPException(int index,PEPException value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// The index is handed to addChild unchanged; this method does no range check of its own.
		this.addChild(index,value);
	}

	public Vector<PEPException> getPEPException() {

		// A new Vector is filled on each call. Adding to or removing from the result does not
		// change this list's children, though the entries in it are the stored objects themselves.
		Vector<PEPException> v = new Vector<PEPException>();
		ChildGroup childGroup = children.get(327789);
		for (Transportable child : childGroup) {
			v.add((PEPException) child);
		}
		return v;
	}

	public int getPEPExceptionCount() {

		ChildGroup childGroup = children.get(327789);
		return childGroup.size();
	}

	public PEPException getPEPException(int index) {

		ChildGroup childGroup = children.get(327789);
		// The index goes straight to the group with no bounds check here.
		return (PEPException) childGroup.get(index);
	}

	public void setPEPException(int index, PEPException value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removePEPException(PEPException value) {

		this.removeChild(value);
	}

	public int getObjectType() {

		return 327785;
	}

	/**
	 * Empty because the list has no attributes. Each entry's own exportToElement and doSerialize
	 * call that entry's validate when it is written.
	 */
	public void validate() throws ValidationException {


	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Other child types are dropped silently. Failures from addPEPException are wrapped in
		// SAXException, except the read-only Error, which is not an Exception and propagates as
		// is.
		if (sonObject instanceof PEPException) {
			try {
				addPEPException((PEPException) sonObject);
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

	public void setReadonly() {

		super.setReadonly();

		// The count is taken after the list itself is frozen, and the entries are then frozen in
		// index order.
		int objCnt = this.getPEPExceptionCount();
		for (int i = 0; i < objCnt; i++)
			this.getPEPException(i).setReadonly();

	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {

		if (!"PEPExceptionList".equals(element.getNodeName())) {
			throw new ValidationException("PEPExceptionList: can't import element("
					+ element.getNodeName() + ")!");
		}

		// Children named PEPException are imported and added in document order. If one fails, the
		// entries already added stay in the list and the ValidationException propagates.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PEPException");
		for (int i = 0; i < v.size(); i++) {
			PEPException pEPExceptionObj = new PEPException();
			pEPExceptionObj.importFromElement(v.get(i));
			this.addPEPException(pEPExceptionObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {

		validate();
		Element element = doc.createElement("PEPExceptionList");

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<PEPExceptionList ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// An empty list is written as a self-closing tag such as <PEPExceptionList
			// NameSpace="agent"/>. Otherwise each entry is serialized in turn between the start
			// and end tags.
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
				os_for_xml_generating.write("</PEPExceptionList>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the IOException's message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
