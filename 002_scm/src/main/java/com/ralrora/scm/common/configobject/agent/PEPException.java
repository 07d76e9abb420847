/*
 * Holds one agent configuration entry with required Name and Path attributes and at most one
 * optional PEPThreatRuleList child, and moves it between XML forms. It is filled from SAX or from
 * DOM. On the SAX path, initByAttributes reads the attributes and the parser passes the child to
 * placeSonObject. On the DOM path, importFromElement reads the attributes and builds the child
 * itself. It is written out as a DOM element or as UTF-8 bytes, and both output paths call
 * validate first. After setReadonly the setters throw Error, and setReadonly is passed on to the
 * child.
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

public class PEPException extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	private String name;

	private String path;

	/**
	 * Constructor of the class
	 */
	public PEPException() {
		nameSpace = "agent";
		// Registers the group under key 327787, which getOptPEPThreatRuleList reads back. The
		// getter calls size() on the group with no null check, so the group must exist before any
		// getter runs.
		children.put(327787,
				new ChildGroup(0, 1));

	}

	@Override
	public String getObjectTypeName() {
		return "PEPException";
	}

	public String getName() {

		return name;
	}

	public void setName(String value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.name = value;
	}

	public String getPath() {

		return path;
	}

	public void setPath(String value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.path = value;
	}

	public PEPThreatRuleList getOptPEPThreatRuleList() {

		ChildGroup childGroup = children.get(327787);
		// Only the first entry of the group is returned. An empty group gives null, which callers
		// must handle.
		if (childGroup.size() > 0) {
			return (PEPThreatRuleList) childGroup.get(0);
		}

		return null;
	}

	public void setOptPEPThreatRuleList(PEPThreatRuleList value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the slot: the current list is looked up and removed if present. Clearing an
		// already empty slot does nothing.
		if (value == null) {
			PEPThreatRuleList obj = getOptPEPThreatRuleList();
			if (obj != null)
				this.removeChild(obj);

		} else
			this.setChild(value);

	}

	public int getObjectType() {

		// PEPExceptionList keys its child group by this same number, so the two values must stay
		// equal.
		return 327789;
	}

	public void validate() throws ValidationException {

		// Only the two required attributes are checked; the optional child is not inspected here.
		if (this.name == null)
			throw new ValidationException("PEPException/Name: attribute is required!");
		if (this.path == null)
			throw new ValidationException("PEPException/Path: attribute is required!");

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Children of any other type are ignored without error. A RuntimeException or checked
		// exception while attaching is wrapped in SAXException, but the Error thrown for a
		// read-only object is not an Exception and passes through unwrapped.
		if (sonObject instanceof PEPThreatRuleList) {
			try {
				setOptPEPThreatRuleList((PEPThreatRuleList) sonObject);
			} catch (RuntimeException e) {

				throw new SAXException(e);
			} catch (Exception e) {

				throw new SAXException(e);
			}
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {

		try {
			// Name is read before Path, so when both are missing the error reports Name. The
			// ValidationException thrown here is caught below and rethrown inside a SAXException.
			String value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("PEPException/Name: attribute is required!");
			}
			this.name = value;

			value = attris.getValue("Path");
			if (value == null) {
				throw new ValidationException("PEPException/Path: attribute is required!");
			}
			this.path = value;

		} catch (RuntimeException e) {

			throw new SAXException(e);
		} catch (Exception e) {

			throw new SAXException(e);
		}

	}

	public void setReadonly() {

		super.setReadonly();

		if (this.getOptPEPThreatRuleList() != null)
			this.getOptPEPThreatRuleList().setReadonly();

	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {

		// The name test uses equals, so it is exact and case-sensitive.
		if (!"PEPException".equals(element.getNodeName())) {
			throw new ValidationException("PEPException: can't import element("
					+ element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("PEPException/Name: attribute is required!");
		}
		this.name = value;

		value = XMLHelper.getAttribute(element, "Path");
		if (value == null) {
			throw new ValidationException("PEPException/Path: attribute is required!");
		}
		this.path = value;

		// Only the first PEPThreatRuleList child element is used and any later ones are ignored.
		// It is fully imported before being attached, so a failing import leaves the child slot
		// unchanged.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PEPThreatRuleList");
		if (v.size() > 0) {
			PEPThreatRuleList pEPThreatRuleListObj = new PEPThreatRuleList();
			pEPThreatRuleListObj.importFromElement(v.get(0));
			this.setOptPEPThreatRuleList(pEPThreatRuleListObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {

		// Validating first means a missing Name or Path throws before any DOM node is created.
		validate();
		Element element = doc.createElement("PEPException");

		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		if (this.path != null) {
			element.setAttribute("Path", this.path);
		}

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {
			// Validation runs before any byte is written, so an invalid object leaves the stream
			// untouched.
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<PEPException ");
			if (this.name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append(
						"\" ");
			}
			if (this.path != null) {
				strAttrs.append("Path=\"").append(AbstractSchema.checkXMLContent(this.path)).append(
						"\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// trim drops the trailing space after the last attribute, so a childless entry ends
			// with NameSpace="agent" followed directly by />.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, the start tag is closed by > and the children are written before the
			// end tag. With none, the start tag closes itself.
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
				os_for_xml_generating.write("</PEPException>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the IOException's message is passed on to the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
