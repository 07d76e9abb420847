/*
 * Models a HiNOT XML element in the "agent" namespace that wraps exactly one HiConditionBlock and
 * may carry a Comment attribute. Input comes either from initByAttributes and placeSonObject
 * during SAX-style building, or from importFromElement on a DOM element. validate requires the
 * condition block, and exportToElement and doSerialize call it before writing. setReadonly freezes
 * this object and its block, after which the setters throw Error.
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

public class HiNOT extends AbstractSchema {


	private static final long serialVersionUID = 1L;
	/**
	 * Comment attribute value; it stays null unless set, and while null no Comment attribute is
	 * emitted.
	 */
	private String comment;

	public HiNOT() {
		this.nameSpace = "agent";
		// The (1,1) bounds describe a single required HiConditionBlock slot; validate, the
		// accessors and checkIntegrity all use this same key.
		children.put(Integer.valueOf(0x50220), new ChildGroup(
				1, 1));
	}
	@Override
	public String getObjectTypeName() {
		return "HiNOT";
	}
	@SuppressWarnings("unchecked")
	public String getOptComment() {
		return comment;
	}
	public void setOptComment(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		comment = value;
	}

	@SuppressWarnings({ "unchecked"})
	public HiConditionBlock getHiConditionBlock() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(0x50220));
		// Yields the stored block, or null when the slot is empty.
		if (childGroup.size() > 0)
			return (HiConditionBlock) childGroup.get(0);
		return null;
	}
	public void setHiConditionBlock(HiConditionBlock value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// A null value removes the current block if one is present; any other value goes to
		// setChild.
		if (value == null) {
			HiConditionBlock obj = this.getHiConditionBlock();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else
			this.setChild(value);
	}

	@Override
	public int getObjectType() {
		return 328226;
	}

	@Override
	public void validate() throws ValidationException {
		// Export and serialization depend on this check, so a HiNOT without a block cannot be
		// written out.
		if (this.getHiConditionBlock() == null) {
			throw new ValidationException("HiNOT/HiConditionBlock: attribute is required!");
		}

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Sons that are not a HiConditionBlock are dropped silently. Exceptions from the setter
		// become SAXException, but the read-only Error is not caught.
		if (sonObject instanceof HiConditionBlock) {
			try {
				setHiConditionBlock((HiConditionBlock) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

	}

	@Override
	public void putTextContent(String tContent) throws SAXException {

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// When the Comment attribute is absent, the existing value is kept.
			String value = attris.getValue("Comment");
			if (value != null) {
				comment = value;
			}

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		// The null check skips the propagation when no block has been set yet.
		if (this.getHiConditionBlock() != null)
			this.getHiConditionBlock().setReadonly();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void checkIntegrity() throws SAXException {
		try {
			ChildGroup cGroup = children.get(Integer.valueOf(0x50220));
			// Only confirms that a group exists under the key, since the size result is discarded;
			// a missing group makes size throw, and that is reported as a SAXException.
			cGroup.size();
		} catch (Throwable t) {
			throw new SAXException(
					"HiNOT: can't import element == HiConditionBlock!");
		}

	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		if (!"HiNOT".equals(element.getNodeName())) {
			throw new ValidationException(this.getObjectTypeName()
					+ ": can't import element(" + element.getNodeName() + ")!");
		}

		ArrayList<Element> v = null;

		String value = XMLHelper.getAttribute(element, "Comment");
		if (value != null) {
			this.comment = value;
		}

		v = XMLHelper.getChildElementByName(element, "HiConditionBlock");
		// Zero, or more than one, HiConditionBlock child element is rejected; the single match is
		// imported into a new object and stored through the setter.
		if (v.size() != 1) {
			throw new ValidationException(
					"HiNOT/HiConditionBlock: element is require!");
		}
		HiConditionBlock hiConditionBlockObj = new HiConditionBlock();
		hiConditionBlockObj.importFromElement(v.get(0));
		this.setHiConditionBlock(hiConditionBlockObj);

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation comes before element creation, so exporting without a condition block throws
		// before the document is touched.
		this.validate();

		Element element = doc.createElement("HiNOT");
		if (comment != null) {
			element.setAttribute("Comment", comment);
		}
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		byte[] strBuff = null;
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<HiNOT ");
			if (comment != null) {
				strAttrs.append("Comment=\"").append(
						AbstractSchema.checkXMLContent(comment)).append("\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The attributes appear as Comment then NameSpace, for example <HiNOT Comment="..."
			// NameSpace="agent", with the trailing space trimmed and the tag still open.
			strBuff = strAttrs.toString().trim().getBytes("UTF-8");
			os_for_xml_generating.write(strBuff);
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With no children the tag ends with "/>"; otherwise the children are written in order
			// between '>' and </HiNOT>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); ++i) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				strBuff = "/>".getBytes("UTF-8");
			} else {
				strBuff = "</HiNOT>".getBytes("UTF-8");
			}

			os_for_xml_generating.write(strBuff);
		} catch (IOException e) {
			// Only the IOException message survives in the ValidationException; the cause is not
			// attached.
			throw new ValidationException(e.getMessage());
		}
	}

}
