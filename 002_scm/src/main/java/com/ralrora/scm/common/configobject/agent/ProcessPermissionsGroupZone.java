/*
 * Gathers any number of ProcessPermissionsGroup objects under one agent-namespace element and
 * keeps them in a child group stored under key 328077, which every accessor reads. Objects come in
 * from SAX parsing through placeSonObject or from a DOM element through importFromElement. They go
 * out as DOM through exportToElement or as UTF-8 bytes through doSerialize. validate imposes no
 * rule, so an empty zone is valid. setReadonly freezes the zone and then each contained group,
 * after which the add and set methods throw Error.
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

public class ProcessPermissionsGroupZone extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public ProcessPermissionsGroupZone() {
		// The group must be registered here because the count and index getters call
		// children.get(328077) with no null check. The bounds 0 and Integer.MAX_VALUE match the
		// absence of any count rule in validate.
		nameSpace = "agent";
		// Set children
		this.children.put(328077, new ChildGroup(0, Integer.MAX_VALUE));

	}

	public String getObjectTypeName() {
		return "ProcessPermissionsGroupZone";
	}

	public void addProcessPermissionsGroup(ProcessPermissionsGroup value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addProcessPermissionsGroup(int index, ProcessPermissionsGroup value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector from the child group, so adding to or removing from the returned
	 * Vector leaves this zone unchanged.
	 */
	public Vector<ProcessPermissionsGroup> getProcessPermissionsGroup() {
		Vector<ProcessPermissionsGroup> v = new Vector<ProcessPermissionsGroup>();

		for (Transportable child : children.get(328077))
			v.add((ProcessPermissionsGroup) child);

		return v;
	}

	public int getProcessPermissionsGroupCount() {
		ChildGroup childGroup = children.get(328077);
		return childGroup.size();
	}

	public ProcessPermissionsGroup getProcessPermissionsGroup(int index) {
		ChildGroup childGroup = children.get(328077);
		return (ProcessPermissionsGroup) childGroup.get(index);
	}

	public void setProcessPermissionsGroup(int index, ProcessPermissionsGroup value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeProcessPermissionsGroup(ProcessPermissionsGroup value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 328082;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Objects of any other type are ignored without error. Runtime and checked exceptions
		// raised while adding become SAXException so the parser can report them. The Error thrown
		// for a readonly zone is not an Exception, so it passes through unwrapped.
		if (sonObject instanceof ProcessPermissionsGroup)
			try {
				addProcessPermissionsGroup((ProcessPermissionsGroup) sonObject);
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		// The count is read after this object is frozen, and each child is then frozen in index
		// order, so the whole subtree rejects later edits.
		int objCnt = getProcessPermissionsGroupCount();

		for (int i = 0; i < objCnt; i++) {
			getProcessPermissionsGroup(i).setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"ProcessPermissionsGroupZone".equals(element.getNodeName())) {
			throw new ValidationException("ProcessPermissionsGroupZone: can't import element(" + element.getNodeName()
					+ ")!");
		}

		ArrayList v;
		ProcessPermissionsGroup processPermissionsGroupObj;

		// Each matching element is imported into a new object and appended in list order. If one
		// import throws, the groups added before it stay in the zone.
		v = XMLHelper.getChildElementByName(element, "ProcessPermissionsGroup");

		for (int i = 0; i < v.size(); i++) {
			processPermissionsGroupObj = new ProcessPermissionsGroup();
			processPermissionsGroupObj.importFromElement((Element) v.get(i));
			addProcessPermissionsGroup(processPermissionsGroupObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ProcessPermissionsGroupZone");

		// export all the children
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<ProcessPermissionsGroupZone ");

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// begin element
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' was written, and that choice picks the ending. When
			// getChildren is empty and nameSpace is "agent", the output is
			// <ProcessPermissionsGroupZone NameSpace="agent"/>. Otherwise the start tag ends with
			// '>', each child writes itself, and the full end tag follows.
			boolean closed = false;

			Vector vSon = getChildren();
			int cNum = vSon.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < vSon.size(); i++) {
					Transportable t = (Transportable) vSon.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// end element
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ProcessPermissionsGroupZone>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Callers see an I/O failure as a ValidationException carrying the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
