/*
 * Models a HiIF XML element in the "agent" namespace with an optional Comment attribute and three
 * single-slot child groups: a required HiCONDITION, a required HiTHEN and an optional HiELSE. The
 * object is filled either by initByAttributes plus placeSonObject during SAX-style building, or by
 * importFromElement from DOM. validate requires the condition and then parts, and exportToElement
 * and doSerialize call it before writing anything. setReadonly freezes this object and each child
 * that is present, after which the setters throw Error.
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

public class HiIF extends AbstractSchema {


	private static final long serialVersionUID = 1L;
	/**
	 * Holds the Comment attribute; null means it is absent, and then no Comment attribute is
	 * written on output.
	 */
	private String comment;

	public HiIF() {
		this.nameSpace = "agent";
		// The bounds (1,1) mark HiCONDITION and HiTHEN as required single children, while (0,1)
		// makes HiELSE optional; the getters, setters and checkIntegrity look up these same keys.
		children.put(Integer.valueOf(0x5021e), new ChildGroup(
				1, 1));
		children.put(Integer.valueOf(0x50223), new ChildGroup(
				1, 1));
		children.put(Integer.valueOf(0x50224), new ChildGroup(
				0, 1));
	}
	@Override
	public String getObjectTypeName() {
		return "HiIF";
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
	public HiCONDITION getHiCONDITION() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(0x5021e));
		// Returns the first member of the group, or null when the group is empty, for example
		// before import or after setHiCONDITION(null).
		if (childGroup.size() > 0)
			return (HiCONDITION) childGroup.get(0);
		return null;
	}
	public void setHiCONDITION(HiCONDITION value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null clears the slot by removing the current child if there is one; a non-null
		// value is handed to setChild.
		if (value == null) {
			HiCONDITION obj = this.getHiCONDITION();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else
			this.setChild(value);
	}

	@SuppressWarnings({ "unchecked"})
	public HiTHEN getHiTHEN() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(0x50223));
		if (childGroup.size() > 0)
			return (HiTHEN) childGroup.get(0);
		return null;
	}
	public void setHiTHEN(HiTHEN value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			HiTHEN obj = this.getHiTHEN();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else
			this.setChild(value);
	}

	@SuppressWarnings({ "unchecked"})
	public HiELSE getOptHiELSE() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(0x50224));
		if (childGroup.size() > 0)
			return (HiELSE) childGroup.get(0);
		return null;
	}
	public void setOptHiELSE(HiELSE value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			HiELSE obj = this.getOptHiELSE();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else
			this.setChild(value);
	}

	@Override
	public int getObjectType() {
		return 328221;
	}

	@Override
	public void validate() throws ValidationException {
		// The checks run in order, so an object lacking both parts reports the missing HiCONDITION
		// first.
		if (this.getHiCONDITION() == null) {
			throw new ValidationException("HiIF/HiCONDITION: attribute is required!");
		}
		if (this.getHiTHEN() == null) {
			throw new ValidationException("HiIF/HiTHEN: attribute is required!");
		}

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Each known child type goes to its setter, and any other type is ignored. A setter
		// failure that is an Exception becomes a SAXException, while the Error from a read-only
		// object passes both catch blocks unchanged.
		if (sonObject instanceof HiCONDITION) {
			try {
				setHiCONDITION((HiCONDITION) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof HiTHEN) {
			try {
				setHiTHEN((HiTHEN) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof HiELSE) {
			try {
				setOptHiELSE((HiELSE) sonObject);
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
			// A missing Comment attribute leaves any earlier comment in place instead of clearing
			// it.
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
		if (this.getHiCONDITION() != null)
			this.getHiCONDITION().setReadonly();
		if (this.getHiTHEN() != null)
			this.getHiTHEN().setReadonly();
		if (this.getOptHiELSE() != null)
			this.getOptHiELSE().setReadonly();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void checkIntegrity() throws SAXException {
		try {
			// The size call throws if no group is stored under the key, and that failure becomes a
			// SAXException naming the element. The group's bounds are not checked here.
			ChildGroup cGroup = children.get(Integer.valueOf(0x5021e));
			cGroup.size();
		} catch (Throwable t) {
			throw new SAXException(
					"HiIF: can't import element == HiCONDITION!");
		}
		try {
			ChildGroup cGroup = children.get(Integer.valueOf(0x50223));
			cGroup.size();
		} catch (Throwable t) {
			throw new SAXException(
					"HiIF: can't import element == HiTHEN!");
		}

	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		if (!"HiIF".equals(element.getNodeName())) {
			throw new ValidationException(this.getObjectTypeName()
					+ ": can't import element(" + element.getNodeName() + ")!");
		}

		ArrayList<Element> v = null;

		// As with initByAttributes, an absent attribute keeps the current comment.
		String value = XMLHelper.getAttribute(element, "Comment");
		if (value != null) {
			this.comment = value;
		}

		v = XMLHelper.getChildElementByName(element, "HiCONDITION");
		// Exactly one HiCONDITION child element is required: zero or two such elements both raise
		// ValidationException. The HiTHEN check below follows the same rule.
		if (v.size() != 1) {
			throw new ValidationException(
					"HiIF/HiCONDITION: element is require!");
		}
		HiCONDITION hiCONDITIONObj = new HiCONDITION();
		hiCONDITIONObj.importFromElement(v.get(0));
		this.setHiCONDITION(hiCONDITIONObj);

		v = XMLHelper.getChildElementByName(element, "HiTHEN");
		if (v.size() != 1) {
			throw new ValidationException("HiIF/HiTHEN: element is require!");
		}
		HiTHEN hiTHENObj = new HiTHEN();
		hiTHENObj.importFromElement(v.get(0));
		this.setHiTHEN(hiTHENObj);

		v = XMLHelper.getChildElementByName(element, "HiELSE");
		// Only the first HiELSE child element is imported; any further ones are skipped.
		if (v.size() > 0) {
			HiELSE hiELSEObj = new HiELSE();
			hiELSEObj.importFromElement(v.get(0));
			this.setOptHiELSE(hiELSEObj);
		}

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs first, so a HiIF without a condition or a then part fails before any DOM
		// node is created.
		this.validate();

		Element element = doc.createElement("HiIF");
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

			StringBuffer strAttrs = new StringBuffer("<HiIF ");
			if (comment != null) {
				// The comment passes through AbstractSchema.checkXMLContent before it is quoted,
				// while the namespace is written as stored.
				strAttrs.append("Comment=\"").append(
						AbstractSchema.checkXMLContent(comment)).append("\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The opening tag lists Comment before NameSpace, for example <HiIF Comment="..."
			// NameSpace="agent", and is then closed by "/>" or by '>' plus the children and
			// </HiIF>.
			strBuff = strAttrs.toString().trim().getBytes("UTF-8");
			os_for_xml_generating.write(strBuff);
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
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
				strBuff = "</HiIF>".getBytes("UTF-8");
			}

			os_for_xml_generating.write(strBuff);
		} catch (IOException e) {
			// Stream failures are reported as ValidationException with the IOException message
			// only.
			throw new ValidationException(e.getMessage());
		}
	}

}
