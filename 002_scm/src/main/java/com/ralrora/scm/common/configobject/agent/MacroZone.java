/*
 * Holds an ordered list of Macro objects and moves it to and from XML. The constructor registers
 * one child group under a fixed key, which the Macro getters and the count read directly; adds,
 * sets and removals go through the base class. Macros arrive from a SAX parse through
 * placeSonObject or from a DOM element through importFromElement. They leave through
 * exportToElement or doSerialize, and setReadonly passes the flag down to each one.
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

public class MacroZone
	extends AbstractSchema
{

	private static final long serialVersionUID = 1L;

	public MacroZone() {
		nameSpace = "agent";
		// The group allows zero to Integer.MAX_VALUE children. The getters below look up the same
		// key, so the two must stay in step.
		children.put(328147, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "MacroZone";
	}

	/* Child: macro. */

	public void addMacro(Macro value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addMacro(int index, Macro value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Copies into a new Vector, so adding to or removing from the result does not change this
	 * zone, though the Macro objects are shared.
	 */
	public Vector<Macro> getMacro() {
		Vector<Macro> v = new Vector<Macro>();
		for (Transportable child : children.get(328147)) {
			v.add((Macro) child);
		}
		return v;
	}

	public int getMacroCount() {
		ChildGroup childGroup = children.get(328147);
		return childGroup.size();
	}

	public Macro getMacro(int index) {
		// The index goes straight to the group, so out-of-range handling is whatever
		// ChildGroup.get does.
		ChildGroup childGroup = children.get(328147);
		return (Macro) childGroup.get(index);
	}

	public void setMacro(int index, Macro value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeMacro(Macro value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 328146;

	}

	// inner validate
	public void validate() throws ValidationException {

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Objects other than Macro are ignored. The Error thrown for a readonly zone is not an
		// Exception, so it passes through both catch blocks.
		if (sonObject instanceof Macro) {
			try {
				addMacro((Macro) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * The zone element carries no attributes of its own to read.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {

	}

	public void setReadonly() {
		// The zone is marked first, then each Macro in turn, so the whole subtree ends up
		// read-only.
		super.setReadonly();
		//do children
		int objCnt = getMacroCount();
		for (int i = 0; i < objCnt; ++i) {
			getMacro(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"MacroZone".equals(element.getNodeName())) {
			throw new ValidationException("MacroZone: can't import element(" + element.getNodeName()
													+ ")!");
		}
		// Only child elements named Macro are read, each into a fresh Macro appended in document
		// order. A failing one aborts the import, and the earlier ones stay added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Macro");
		for (int i = 0; i < v.size(); i++) {
			Macro macroObj = new Macro();
			macroObj.importFromElement( v.get(i));
			addMacro(macroObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("MacroZone");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Same layout as MacroVirusAction.doSerialize: the open tag carries only NameSpace, so
			// an empty zone writes <MacroZone NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<MacroZone ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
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
				os_for_xml_generating.write("</MacroZone>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message survives the conversion.
			throw new ValidationException(e.getMessage());
		}
	}

}
