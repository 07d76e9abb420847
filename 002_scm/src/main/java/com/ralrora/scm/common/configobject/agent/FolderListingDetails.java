/*
 * Holds an ordered list of Path children in the agent namespace and moves that list between XML
 * forms. A SAX build fills it through placeSonObject, and a DOM element fills it through
 * importFromElement. It is written back either as a DOM element or as UTF-8 text on a stream.
 * Every Path accessor reads the child group registered in the constructor under one key, so that
 * key must match in all of them. The object has no attributes of its own; setReadonly freezes it
 * and each Path it holds, after which the add and set methods throw Error.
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

public class FolderListingDetails extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public FolderListingDetails() {
		nameSpace = "agent";

		// Registers the group that holds Path children, built with bounds 0 and Integer.MAX_VALUE;
		// getPath, getPathCount and getPath(int) look it up by this same key.
		children.put(327830, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "FolderListingDetails";
	}

	// --- sys element management functions ---//

	public void addPath(Path value) {
		// A frozen object rejects changes with an Error, not a checked exception.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

	public void addPath(int index, Path value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	public Vector<Path> getPath() {
		// Builds a fresh Vector on each call, so adding to or removing from the result leaves the
		// stored children unchanged.
		Vector<Path> v = new Vector<Path>();

		ChildGroup childGroup = children.get(327830);
		for (Transportable child : childGroup) {
			v.add((Path) child);
		}

		return v;
	}

	public int getPathCount() {
		ChildGroup childGroup = children.get(327830);
		return childGroup.size();
	}

	public Path getPath(int index) {
		ChildGroup childGroup = children.get(327830);
		return (Path) childGroup.get(index);
	}

	public void setPath(int index, Path value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}

	public void removePath(Path value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 327962;
	}

	public void validate() throws ValidationException {

	}

	/**
	 * Path objects are appended in the order they arrive, and any other type is dropped without
	 * error; a failure inside addPath is rethrown as SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if (sonObject instanceof Path) {
			try {
				addPath((Path) sonObject);
				return;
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
		return;
	}

	public void setReadonly() {
		super.setReadonly();

		// set children to readonly
		int objCnt;

		// Path
		objCnt = getPathCount();
		// Cascades the freeze so that no Path reached through this object can be edited
		// afterwards.
		for (int i = 0; i < objCnt; i++) {
			getPath(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	// --- import/export management ---//

	public void importFromElement(Element element) throws ValidationException {
		if (!"FolderListingDetails".equals(element.getNodeName())) {
			throw new ValidationException(
					"FolderListingDetails: can't import element("
							+ element.getNodeName() + ")!");
		}

		// set sys elements

		// Path
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Path");
		// Each Path element is fully imported before it is added, so a bad child stops the import
		// with the Paths before it already added.
		for (int i = 0; i < v.size(); i++) {
			Path pathObj = new Path();
			pathObj.importFromElement(v.get(i));
			addPath(pathObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("FolderListingDetails");

		// set sys elements
		Vector<?> v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {

		try {
			validate();

			// Attributes

			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<FolderListingDetails ");

			// NameSpace
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The trailing space is trimmed before writing, so the opening tag text ends right
			// after the last attribute value and then gets either a closing bracket or a
			// self-closing end.
			os_for_xml_generating
					.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// set sys elements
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

			// With no children the element closes itself; otherwise each child writes itself
			// between the opening and closing tags.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</FolderListingDetails>"
						.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
