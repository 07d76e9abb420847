/*
 * Models a HiConditionBlock element: a container with four optional typed slots, one each for
 * HiAND, HiOR, HiNOT and HiCALL, and no attributes or text. Each slot is a ChildGroup under an
 * integer key. The HiCALL slot uses 328220, the value HiCALL.getObjectType returns, and this class
 * reports 328224, the key HiCONDITION stores it under. validate and checkIntegrity accept any
 * state, so a block with no child, or with several slots filled at once, passes. Children come in
 * through placeSonObject or importFromElement and go out through exportToElement or doSerialize;
 * setReadonly freezes each child that is present.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HiConditionBlock extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	public HiConditionBlock() {
		super();
		// There are four slots under separate keys, and each getter and setter below must use the
		// same key as its line here.
		children.put(328223, new ChildGroup(0, 1));
		children.put(328225, new ChildGroup(0, 1));
		children.put(328226, new ChildGroup(0, 1));
		children.put(328220, new ChildGroup(0, 1));
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "HiConditionBlock";
	}

	public HiAND getOptHiAND() {
		ChildGroup childGroup = children
				.get(328223);
		if (childGroup.size() > 0)
			return (HiAND) childGroup.get(0);
		else
			return null;
	}

	public void setOptHiAND(HiAND value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		// All four setters follow one pattern: null removes the slot's current child if one
		// exists, and otherwise the value goes to the base class's setChild.
		if (value == null) {
			HiAND obj = getOptHiAND();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public HiOR getOptHiOR() {
		ChildGroup childGroup = children
				.get(328225);
		if (childGroup.size() > 0)
			return (HiOR) childGroup.get(0);
		else
			return null;
	}

	public void setOptHiOR(HiOR value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null) {
			HiOR obj = getOptHiOR();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public HiNOT getOptHiNOT() {
		ChildGroup childGroup = children
				.get(328226);
		if (childGroup.size() > 0)
			return (HiNOT) childGroup.get(0);
		else
			return null;
	}

	public void setOptHiNOT(HiNOT value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null) {
			HiNOT obj = getOptHiNOT();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public HiCALL getOptHiCALL() {
		ChildGroup childGroup = children
				.get(328220);
		if (childGroup.size() > 0)
			return (HiCALL) childGroup.get(0);
		else
			return null;
	}

	public void setOptHiCALL(HiCALL value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		if (value == null) {
			HiCALL obj = getOptHiCALL();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 328224;
	}

	/**
	 * This is empty on purpose in effect: none of the four slots is required, and nothing limits
	 * how many are filled.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// The checks run in the order HiAND, HiOR, HiNOT, HiCALL and stop at the first match
		// through return; an object of none of these types is ignored. Checked and runtime
		// exceptions become SAXException, but the Error thrown on a read-only block is not caught.
		if (sonObject instanceof HiAND) {
			try {
				setOptHiAND((HiAND) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof HiOR) {
			try {
				setOptHiOR((HiOR) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof HiNOT) {
			try {
				setOptHiNOT((HiNOT) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof HiCALL) {
			try {
				setOptHiCALL((HiCALL) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent) throws SAXException {
		// do nothing because I don't have content
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		// do nothing because I don't have attributes
	}

	public void setReadonly() {
		super.setReadonly();

		// Each present child is frozen in turn, and an empty slot is skipped.
		if (getOptHiAND() != null) {
			getOptHiAND().setReadonly();
		}

		if (getOptHiOR() != null) {
			getOptHiOR().setReadonly();
		}

		if (getOptHiNOT() != null) {
			getOptHiNOT().setReadonly();
		}

		if (getOptHiCALL() != null) {
			getOptHiCALL().setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(org.w3c.dom.Element element)
			throws ValidationException {
		String nodeName = element.getNodeName();
		if (!"HiConditionBlock".equals(nodeName))
			throw new ValidationException(
					"HiConditionBlock: can't import element(" + nodeName + ")!");

		// Each name is looked up separately and only the first matching element is imported, so a
		// second <HiAND> is ignored. A slot whose name is absent stays as it was.
		java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper
				.getChildElementByName(element, "HiAND");
		if (v.size() > 0) {
			HiAND hiANDObj = new HiAND();
			// Each child is fully imported before its setter stores it, so an exception leaves
			// that slot untouched, though slots filled earlier in this method remain set.
			hiANDObj.importFromElement(v.get(0));
			setOptHiAND(hiANDObj);
		}

		v = XMLHelper.getChildElementByName(element, "HiOR");
		if (v.size() > 0) {
			HiOR hiORObj = new HiOR();
			hiORObj.importFromElement(v.get(0));
			setOptHiOR(hiORObj);
		}

		v = XMLHelper.getChildElementByName(element, "HiNOT");
		if (v.size() > 0) {
			HiNOT hiNOTObj = new HiNOT();
			hiNOTObj.importFromElement(v.get(0));
			setOptHiNOT(hiNOTObj);
		}

		v = XMLHelper.getChildElementByName(element, "HiCALL");
		if (v.size() > 0) {
			HiCALL hiCALLObj = new HiCALL();
			hiCALLObj.importFromElement(v.get(0));
			setOptHiCALL(hiCALLObj);
		}

	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		org.w3c.dom.Element element = doc.createElement("HiConditionBlock");

		// Children are exported in the order getChildren returns them, and no NameSpace attribute
		// is set on this path.
		java.util.Vector<?> v = getChildren();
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

			// Write HiConditionBlock Tag
			StringBuffer strAttrs = new StringBuffer("<HiConditionBlock ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");

			// With no children the result is <HiConditionBlock NameSpace="agent"/>. Otherwise > is
			// written, each child serializes itself onto the same stream, and </HiConditionBlock>
			// closes the element.
			os_for_xml_generating
					.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			// Write Child Tag
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// End Tag
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating
						.write("</HiConditionBlock>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException e) {
			// I/O errors are rethrown as ValidationException carrying only the message.
			throw new ValidationException(e.getMessage());
		}
	}

}
