/*
 * Holds a list of HiRequirement children for the agent namespace, with no attributes or text of
 * its own. The constructor registers a ChildGroup under key 328214 that allows zero to
 * Integer.MAX_VALUE entries. The get methods read that group directly, while the add, set and
 * remove methods go through the inherited child methods. The list is built from SAX via
 * placeSonObject or from a DOM element via importFromElement, and written out through
 * exportToElement or doSerialize. setReadonly passes the readonly state on to every child.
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

public class  WindowsHiRequirementSystem extends AbstractSchema {
/**

 children objects:
 	HiRequirement	[0, Integer.MAX_VALUE]

**********************/

	private static final long serialVersionUID = 1L;


	/**
	 * HiRequirement / child object:
	 */
	public void addHiRequirement(HiRequirement value) {
		// Throws an Error, not a checked exception, once the object is readonly.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	public void addHiRequirement(int index, HiRequirement value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	public Vector<HiRequirement> getHiRequirement() {
		Vector<HiRequirement> v = new Vector<HiRequirement>();
		// Builds a new Vector on each call, so adding to or removing from the result leaves the
		// stored children unchanged.
		ChildGroup childGroup = children.get(328214);

		for (Transportable child : childGroup) {
			v.add((HiRequirement)child);
		}

		return v;
	}

	public int getHiRequirementCount() {
		// Reads the size of the group registered by the constructor.
		ChildGroup childGroup = children.get(328214);
		return childGroup.size();
	}

	public HiRequirement getHiRequirement(int index) {
		ChildGroup childGroup = children.get(328214);

		// The index goes straight to ChildGroup.get, and the result is cast to HiRequirement.
		return (HiRequirement)(childGroup.get(index));
	}

	public void setHiRequirement(int index, HiRequirement value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Replacement is delegated to the inherited setChild.
		setChild(index, value);
	}

	public void removeHiRequirement(HiRequirement value) {
		removeChild(value);
	}



	public WindowsHiRequirementSystem() {
		this.nameSpace = "agent";
		// The getters read this entry without a null check, so it must be registered before any of
		// them runs.
		this.children.put(328214,
				new ChildGroup(0, Integer.MAX_VALUE));
	}

	public int getObjectType() {
		// A fixed type code for this class.
		return 328207;
	}

	public String getObjectTypeName() {
		return "WindowsHiRequirementSystem";
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Children of any other type are ignored without error.
		if (sonObject instanceof HiRequirement) {
			try {
				addHiRequirement((HiRequirement)sonObject);
			} catch (RuntimeException e) {
				// A ValidationException or other failure from the add is turned into SAXException;
				// the readonly Error is not caught.
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * The element has no text or attributes, so these callbacks do nothing.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly() {
		// Marks this object first, then each child. For example, with three children, all three
		// become readonly, using a count read once before the loop.
		super.setReadonly();

		//the children, when its parent is readonly, is also readonly
		int objCnt = getHiRequirementCount();
		for (int i = 0; i < objCnt; i++)
			getHiRequirement(i).setReadonly();


	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly.
		if (!"WindowsHiRequirementSystem".equals(element.getNodeName()))
			throw new ValidationException("WindowsHiRequirementSystem: can't import element(" + element.getNodeName() + ")!");

		// import children
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiRequirement");
		for (int i = 0; i < v.size(); i++) {
			HiRequirement HiRequirementObj = new HiRequirement();
			// The child is imported before it is added, so a child whose import fails is never
			// attached.
			HiRequirementObj.importFromElement(v.get(i));
			addHiRequirement(HiRequirementObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("WindowsHiRequirementSystem");
		// Children are exported in their stored order.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {

		try {
			//validate from schema definition first.
			validate();

			// Example: with the default namespace and no children, the output is
			// <WarningWindowsHiRequirementSystem NameSpace="agent"/> written through the
			// self-closing branch below.
			StringBuffer strAttrs = new StringBuffer("<" +
					"WindowsHiRequirementSystem" +
					" ");

			// no such attribute

			// write the namespace attribute
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// serialize the child object
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// The start tag is closed only when there are children to stream between it and
				// the end tag.
				os_for_xml_generating.write('>');

				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// Without children, the start tag becomes self-closing.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</" +
								 "WindowsHiRequirementSystem" +
								 ">").getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the I/O error message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
