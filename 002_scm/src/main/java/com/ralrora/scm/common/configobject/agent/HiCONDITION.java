/*
 * Models a HiCONDITION element: an optional Comment attribute and one required HiConditionBlock
 * child. Objects are filled through the SAX-facing hooks initByAttributes, placeSonObject and
 * checkIntegrity, or from a DOM element through importFromElement. They are written through
 * exportToElement or doSerialize once validate confirms the block is present. setReadonly freezes
 * both this object and its block.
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

public class HiCONDITION extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	// attributes
	private String comment;

	public HiCONDITION() {
		super();
		// The key equals HiConditionBlock.getObjectType(), and the getter, setter and
		// checkIntegrity all read this same group.
		children.put(328224, new ChildGroup(1, 1));
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "HiCONDITION";
	}

	public String getOptComment() {
		return comment;
	}

	public void setOptComment(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		comment = value;
	}

	public HiConditionBlock getHiConditionBlock() {
		ChildGroup childGroup = children
				.get(328224);
		if (childGroup.size() > 0)
			return (HiConditionBlock) childGroup.get(0);
		else
			return null;
	}

	public void setHiConditionBlock(HiConditionBlock value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		// Passing null removes the current block, if there is one; after that, validate fails
		// until a new block is set.
		if (value == null) {
			HiConditionBlock obj = getHiConditionBlock();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 328222;
	}

	public void validate() throws ValidationException {
		if (getHiConditionBlock() == null)
			throw new ValidationException(
					"HiCONDITION/HiConditionBlock: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only a HiConditionBlock is placed, and other types are dropped silently. Checked and
		// runtime exceptions become SAXException, while the Error from a read-only object passes
		// through.
		if (sonObject instanceof HiConditionBlock) {
			try {
				setHiConditionBlock((HiConditionBlock) sonObject);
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
		try {
			// Comment is the only attribute and it is not required; when it is absent the field
			// keeps its prior value.
			String value = attris.getValue("Comment");
			if (value != null)
				comment = value;

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();

		if (getHiConditionBlock() != null) {
			getHiConditionBlock().setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
		// check integrity
		try {
			ChildGroup childGroup = children
					.get(328224);
			// This fails only when no group exists for the key, because size() on a null lookup
			// throws and any Throwable is reported as SAXException.
			childGroup.size();
		} catch (Throwable t) {
			throw new SAXException(
					"HiCONDITION: can't import element == HiConditionBlock!");
		}
	}

	public void importFromElement(org.w3c.dom.Element element)
			throws ValidationException {
		String nodeName = element.getNodeName();
		if (!"HiCONDITION".equals(nodeName))
			throw new ValidationException("HiCONDITION: can't import element("
					+ nodeName + ")!");

		String value = XMLHelper.getAttribute(element, "Comment");
		if (value != null)
			comment = value;

		java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper
				.getChildElementByName(element, "HiConditionBlock");
		// Exactly one HiConditionBlock child element is accepted. The block is built and imported
		// recursively before it is stored, so an import error leaves this object's child
		// unchanged, though Comment may already have been set.
		if (v.size() != 1)
			throw new ValidationException(
					"HiCONDITION/HiConditionBlock: element is require!");

		HiConditionBlock hiConditionBlockObj = new HiConditionBlock();
		hiConditionBlockObj.importFromElement(v.get(0));
		setHiConditionBlock(hiConditionBlockObj);

	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		org.w3c.dom.Element element = doc.createElement("HiCONDITION");

		if (comment != null)
			element.setAttribute("Comment", comment);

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

			// Write HiCONDITION Tag
			StringBuffer strAttrs = new StringBuffer("<HiCONDITION ");

			if (comment != null)
				strAttrs.append("Comment=\"").append(
						AbstractSchema.checkXMLContent(comment)).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");

			// For Comment "c", the open tag written here is <HiCONDITION Comment="c"
			// NameSpace="agent" with the trailing space trimmed; a child then turns it into
			// >...</HiCONDITION>.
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
						.write("</HiCONDITION>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException e) {
			// I/O errors are rethrown as ValidationException with only the message.
			throw new ValidationException(e.getMessage());
		}
	}

}
