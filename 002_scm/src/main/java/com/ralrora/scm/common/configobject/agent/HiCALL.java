/*
 * Models a HiCALL configuration element: a required FuncName attribute, an optional Comment
 * attribute and one UnknownContent child held in the inherited children map. Objects are filled
 * either through the SAX-facing hooks initByAttributes, placeSonObject and checkIntegrity, or from
 * a DOM element through importFromElement. Output goes out through exportToElement or doSerialize,
 * and both call validate first. After setReadonly, each of the three setters throws an Error, and
 * the read-only flag is passed down to the child.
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

public class HiCALL extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	// attributes
	private String funcName;
	/**
	 * Optional; it stays null unless set, and a null value is left out of both export paths.
	 */
	private String comment;

	public HiCALL() {
		super();
		// The UnknownContent slot is stored under this key, and getUnknownContent and
		// checkIntegrity read the same key, so all three places must agree.
		children.put(327681, new ChildGroup(1, 1));
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "HiCALL";
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		funcName = value;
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

	public UnknownContent getUnknownContent() {
		ChildGroup childGroup = children
				.get(327681);
		if (childGroup.size() > 0)
			return (UnknownContent) childGroup.get(0);
		else
			return null;
	}

	public void setUnknownContent(UnknownContent value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		// A null argument clears the slot by removing the current child, if there is one; a
		// non-null value is handed to the base class's setChild.
		if (value == null) {
			UnknownContent obj = getUnknownContent();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 328220;
	}

	/**
	 * Runs before every export, so an object that lacks FuncName or its UnknownContent child
	 * cannot be written; Comment is never checked.
	 */
	public void validate() throws ValidationException {
		if (funcName == null)
			throw new ValidationException(
					"HiCALL/FuncName: attribute is required!");
		if (getUnknownContent() == null)
			throw new ValidationException(
					"HiCALL/UnknownContent: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only an UnknownContent child is placed, and any other type is ignored without error.
		// Checked and runtime exceptions are wrapped in SAXException, but the Error a read-only
		// object throws is not an Exception and passes through unwrapped.
		if (sonObject instanceof UnknownContent) {
			try {
				setUnknownContent((UnknownContent) sonObject);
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
			// A missing FuncName raises ValidationException, which the catch below wraps in
			// SAXException; a missing Comment leaves the field as it was.
			String value = attris.getValue("FuncName");
			if (value == null)
				throw new ValidationException(
						"HiCALL/FuncName: attribute is required!");

			// This is assigned directly rather than through setFuncName, so no read-only check
			// applies here.
			funcName = value;

			value = attris.getValue("Comment");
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

		if (getUnknownContent() != null) {
			getUnknownContent().setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
		// check integrity
		try {
			ChildGroup childGroup = children
					.get(327681);
			// This only proves that a group exists for the key: if the lookup yields null, size()
			// throws, and any Throwable is reported as SAXException. The number of children is not
			// checked.
			childGroup.size();
		} catch (Throwable t) {
			throw new SAXException(
					"HiCALL: can't import element == UnknownContent!");
		}
	}

	public void importFromElement(org.w3c.dom.Element element)
			throws ValidationException {
		String nodeName = element.getNodeName();
		if (!"HiCALL".equals(nodeName))
			throw new ValidationException("HiCALL: can't import element("
					+ nodeName + ")!");

		String value = XMLHelper.getAttribute(element, "FuncName");
		if (value == null)
			throw new ValidationException(
					"HiCALL/FuncName: attribute is required!");

		funcName = value;

		value = XMLHelper.getAttribute(element, "Comment");
		if (value != null)
			comment = value;

		java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper
				.getChildElementByName(element, "UnknownContent");
		// Exactly one UnknownContent element is accepted, so zero or two or more both fail. The
		// child is imported recursively before the setter stores it.
		if (v.size() != 1)
			throw new ValidationException(
					"HiCALL/UnknownContent: element is require!");

		UnknownContent unknownContentObj = new UnknownContent();
		unknownContentObj.importFromElement(v.get(0));
		setUnknownContent(unknownContentObj);

	}

	/**
	 * Unlike doSerialize, this path writes no NameSpace attribute; children are appended in the
	 * order getChildren returns them.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		org.w3c.dom.Element element = doc.createElement("HiCALL");

		if (funcName != null)
			element.setAttribute("FuncName", funcName);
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

			// Write HiCALL Tag
			StringBuffer strAttrs = new StringBuffer("<HiCALL ");

			if (funcName != null)
				strAttrs.append("FuncName=\"").append(
						AbstractSchema.checkXMLContent(funcName)).append("\" ");
			if (comment != null)
				strAttrs.append("Comment=\"").append(
						AbstractSchema.checkXMLContent(comment)).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");

			// trim drops the space left after the last attribute. With FuncName "f" and the
			// constructor's namespace, the bytes are <HiCALL FuncName="f" NameSpace="agent", and
			// the tag is still open at this point.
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
				// With no children the open tag becomes an empty element; otherwise > was written
				// above and the children are followed by </HiCALL>.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</HiCALL>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException e) {
			// I/O failures surface as ValidationException carrying only the message, while a
			// ValidationException from validate passes through unchanged.
			throw new ValidationException(e.getMessage());
		}
	}

}
