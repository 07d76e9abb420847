/*
 * Wraps one or more NXPrograms objects in an agent-namespace element and requires at least one of
 * them to be present. The children live in a child group under key 328120. That group is filled
 * during SAX parsing by placeSonObject or from DOM by importFromElement, and it is written out by
 * exportToElement or doSerialize. The at-least-one rule is checked at import and again by
 * validate, which both output paths call first. setReadonly freezes the wrapper and then every
 * contained NXPrograms.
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

public class ProtectedNX extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * The group must be registered here because the count and index getters fetch key 328120 with
	 * no null check. The lower bound of 1 mirrors the rule that validate and importFromElement
	 * enforce.
	 */
	public ProtectedNX() {
		nameSpace = "agent";
		// Set children
		this.children.put(328120, new ChildGroup(1, Integer.MAX_VALUE));

	}

	public String getObjectTypeName() {
		return "ProtectedNX";
	}

	public void addNXPrograms(NXPrograms value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addNXPrograms(int index, NXPrograms value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Returns a new Vector, so changes to it do not alter the stored children.
	 */
	public Vector<NXPrograms> getNXPrograms() {
		Vector<NXPrograms> v = new Vector<NXPrograms>();

		for (Transportable child : children.get(328120))
			v.add((NXPrograms) child);

		return v;
	}

	public int getNXProgramsCount() {
		ChildGroup childGroup = children.get(328120);
		return childGroup.size();
	}

	public NXPrograms getNXPrograms(int index) {
		ChildGroup childGroup = children.get(328120);
		return (NXPrograms) childGroup.get(index);
	}

	public void setNXPrograms(int index, NXPrograms value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeNXPrograms(NXPrograms value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 328119;
	}

	/**
	 * A newly constructed ProtectedNX fails here until one NXPrograms is added, so exportToElement
	 * and doSerialize throw for it instead of producing output.
	 */
	public void validate() throws ValidationException {
		// Checking for children number
		if (getNXProgramsCount() < 1) {
			throw new ValidationException("ProtectedNX/NXPrograms: attribute is required!");
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Other object types are ignored. Exceptions from adding become SAXException, while the
		// readonly Error is not an Exception and passes through unwrapped.
		if (sonObject instanceof NXPrograms)
			try {
				addNXPrograms((NXPrograms) sonObject);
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
		// Each NXPrograms is frozen after the wrapper, so no part of the subtree accepts setters
		// afterwards.
		int objCnt = getNXProgramsCount();

		for (int i = 0; i < objCnt; i++) {
			getNXPrograms(i).setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
		// This only confirms the NXPrograms group can be fetched and sized. Any Throwable, such as
		// a NullPointerException when the group is absent, becomes a SAXException, and the count
		// rule itself is left to validate.
		try {
			children.get(328120).size();
		} catch (Throwable e) {
			throw new SAXException("ProtectedNX: can't import element == NXPrograms!");
		}
	}

	public void importFromElement(Element element) throws ValidationException {

		if (!"ProtectedNX".equals(element.getNodeName())) {
			throw new ValidationException("ProtectedNX: can't import element(" + element.getNodeName() + ")!");
		}

		ArrayList v;
		NXPrograms nXProgramsObj;

		v = XMLHelper.getChildElementByName(element, "NXPrograms");
		// The count is checked before any child is created, so an element without NXPrograms
		// leaves this object unchanged. A failure inside a later child's import still leaves the
		// earlier children added.
		if (v.size() < 1) {
			throw new ValidationException("ProtectedNX/NXPrograms: element is require!");
		}
		for (int i = 0; i < v.size(); i++) {
			nXProgramsObj = new NXPrograms();
			nXProgramsObj.importFromElement((Element) v.get(i));
			addNXPrograms(nXProgramsObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ProtectedNX");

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
			StringBuffer strAttrs = new StringBuffer("<ProtectedNX ");

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// begin element
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector vSon = getChildren();
			int cNum = vSon.size();
			// If getChildren returns a single NXPrograms and nameSpace is "agent", the output is
			// <ProtectedNX NameSpace="agent">, followed by that child's own XML, then
			// </ProtectedNX>.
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
				os_for_xml_generating.write("</ProtectedNX>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Callers see an I/O failure as a ValidationException carrying the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
