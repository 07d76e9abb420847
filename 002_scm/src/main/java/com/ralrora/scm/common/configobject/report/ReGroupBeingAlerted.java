/*
 * Groups alerts under one group id: a required GroupId attribute plus an ordered list of ReAlerts
 * children, kept in the inherited children map under key 131103. Parsing fills it either from SAX,
 * where initByAttributes reads GroupId and placeSonObject adds each ReAlerts, or from a DOM
 * element through importFromElement. Output goes through exportToElement or doSerialize, and both
 * call validate first, so a missing GroupId stops export before anything is built or written.
 * setReadonly passes the readonly state on to each ReAlerts child.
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

public class ReGroupBeingAlerted extends ConfigObject {

	private static final long serialVersionUID = 1;
	private String groupId;

	public ReGroupBeingAlerted() {
		nameSpace = "report";
		// Every ReAlerts accessor below looks this group up by the same key, so it must be
		// registered before any of them runs.
		children.put(Integer.valueOf(131103), new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ReGroupBeingAlerted";
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		groupId = value;
	}

	public void addReAlerts(ReAlerts value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addReAlerts(int index, ReAlerts value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	/**
	 * Returns a fresh Vector on each call; changing that Vector does not change the stored
	 * children.
	 */
	public Vector<ReAlerts> getReAlerts() {
		Vector<ReAlerts> v = new Vector<ReAlerts>();
		Iterator li = this.children.get(Integer.valueOf(131103)).iterator();
		while (li.hasNext()) {
			v.add((ReAlerts)li.next());
		}
		return v;
	}

	public int getReAlertsCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(131103));
		return childGroup.size();
	}

	public ReAlerts getReAlerts(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(131103));
		return (ReAlerts)childGroup.get(index);
	}

	public void setReAlerts(int index, ReAlerts value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeReAlerts(ReAlerts value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 131102;
	}

	/**
	 * Only GroupId is required; an empty ReAlerts list is accepted.
	 */
	public void validate() throws ValidationException {
		if (groupId == null) {
			throw new ValidationException("ReGroupBeingAlerted/GroupId: attribute is required!");
		}

	}

	/**
	 * Objects other than ReAlerts are ignored without error. Add failures are rethrown as
	 * SAXException, but an Error from the readonly guard is not caught.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ReAlerts) {
			try {
				addReAlerts((ReAlerts)sonObject);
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

	/**
	 * A missing GroupId becomes a ValidationException wrapped in SAXException, so the SAX parse
	 * fails on this element.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;

			value = attris.getValue("GroupId");
			if (value == null) {
				throw new ValidationException("ReGroupBeingAlerted/GroupId: attribute is required!");
			}
			groupId = value;

		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Sets this object readonly before its children. The child count is read once, before the
	 * loop.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getReAlertsCount();
		for (int i = 0; i < objCnt; i++) {
			getReAlerts(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * GroupId is checked before any child element is read, so a missing id imports no ReAlerts.
	 * Imported children are appended to any already present.
	 */
	public void importFromElement(Element element) throws ValidationException {
		String value;

		if (!"ReGroupBeingAlerted".equals(element.getNodeName())) {
			throw new ValidationException("ReGroupBeingAlerted: can't import element(" +  element.getNodeName() + ")!");
		}

		value = XMLHelper.getAttribute(element, "GroupId");
		if (value == null) {
			throw new ValidationException("ReGroupBeingAlerted/GroupId: attribute is required!");
		}
		groupId = value;


		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReAlerts");
		for (int i = 0; i < v.size(); i++) {
			ReAlerts reAlertsObj = new ReAlerts();
			reAlertsObj.importFromElement(v.get(i));
			this.addReAlerts(reAlertsObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ReGroupBeingAlerted");

		if (groupId != null) element.setAttribute("GroupId", groupId);

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * GroupId passes through checkXMLContent, and NameSpace is written as stored. Id g1 with no
	 * alerts yields <ReGroupBeingAlerted GroupId="g1" NameSpace="report"/>. With alerts, each
	 * child writes itself between '>' and the end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<ReGroupBeingAlerted ");

			if (groupId != null) strAttrs.append("GroupId=\"").append(AbstractSchema.checkXMLContent(groupId)).append("\" ");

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
			else os_for_xml_generating.write("</ReGroupBeingAlerted>".getBytes("UTF-8"));

		} catch (IOException e) {
			// The IOException is replaced by a ValidationException that keeps only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
