/*
 * Describes one plug-in entry for the agent: an optional enable flag, a required Name, an optional
 * description and up to two optional single child objects, each kept in its own ChildGroup. The
 * child slots are reached only through the paired getOpt and setOpt methods, which read or replace
 * element 0 of the group. Parsing fills the object either through SAX, where initByAttributes and
 * then placeSonObject run for each nested child, or through importFromElement on a DOM tree.
 * Output through exportToElement or doSerialize runs validate first, so an entry without a Name
 * cannot be written.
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

public class TsePlugIn extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	private Boolean enable;
	private String name;
	private String description;

	public TsePlugIn() {
		super();
		this.nameSpace = "agent";
		// Add Children ChildGroup
		this.children.put(328154, new ChildGroup(0, 1));
		this.children.put(328156, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "TsePlugIn";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return this.enable;
	}

	public void setOptEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	/**
	 * Has no getDef or Opt prefix because Name is the one required attribute.
	 */
	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}

	public String getOptDescription() {
		return this.description;
	}

	public void setOptDescription(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = value;
	}

	/**
	 * Returns element 0 of the group, or null when the group is empty. The cast is safe only while
	 * that group holds objects of this one child type.
	 */
	public AttackerSeal getOptAttackerSeal() {
		ChildGroup childGroup = this.children.get(328154);
		if (childGroup.size() > 0) {
			return (AttackerSeal) childGroup.get(0);
		}
		else {
			return null;
		}
	}

	/**
	 * Passing null detaches the current child if there is one, and does nothing otherwise. A
	 * non-null value goes to setChild, which places it in its group.
	 */
	public void setOptAttackerSeal(AttackerSeal value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			AttackerSeal obj = getOptAttackerSeal();
			if (obj != null) {
				this.removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}

	public P2POptions getOptP2POptions() {
		ChildGroup childGroup = this.children.get(328156);
		if (childGroup.size() > 0) {
			return (P2POptions) childGroup.get(0);
		}
		else {
			return null;
		}
	}

	public void setOptP2POptions(P2POptions value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			P2POptions obj = getOptP2POptions();
			if (obj != null) {
				this.removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 328013;
	}

	/**
	 * Checks only the required Name. Both export paths call this first, so their later null check
	 * on name always passes.
	 */
	public void validate() throws ValidationException {
		if (this.name == null) {
			throw new ValidationException("TsePlugIn/Name: attribute is required!");
		}

	}

	/**
	 * Child objects of any other type are ignored without error. Errors from the setters,
	 * including the read-only Error, are rethrown as SAXException. An Error is neither a
	 * RuntimeException nor an Exception, so it would pass through these catches unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof AttackerSeal) {
			try {
				setOptAttackerSeal((AttackerSeal) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof P2POptions) {
			try {
				setOptP2POptions((P2POptions) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent) throws SAXException {
		// No TextContent
	}

	/**
	 * Enable is set before the Name check, so an element without a Name still changes the flag
	 * before the wrapped ValidationException aborts parsing.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				this.enable = "1".equals(value) ? true : false;
			}
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("TsePlugIn/Name: attribute is required!");
			}
			this.name = value;
			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first and then both children, if present. A child attached later through
	 * setOpt is not marked.
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();
		if (getOptAttackerSeal() != null) {
			getOptAttackerSeal().setReadonly();
		}
		if (getOptP2POptions() != null) {
			getOptP2POptions().setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		// No required children to check

	}

	/**
	 * Only the first matching child element of each name is read, and extra ones are ignored. Each
	 * child is fully imported before it is attached, so a failure inside it leaves this entry
	 * without that child. A missing Name throws before any child is read.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"TsePlugIn".equals(element.getNodeName())) {
			throw new ValidationException("TsePlugIn: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("TsePlugIn/Name: attribute is required!");
		}
		this.name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AttackerSeal");
		if (v.size() > 0) {
			AttackerSeal attackerSealObj = new AttackerSeal();
			attackerSealObj.importFromElement(v.get(0));
			this.setOptAttackerSeal(attackerSealObj);
		}
		v = XMLHelper.getChildElementByName(element, "P2POptions");
		if (v.size() > 0) {
			P2POptions p2POptionsObj = new P2POptions();
			p2POptionsObj.importFromElement(v.get(0));
			this.setOptP2POptions(p2POptionsObj);
		}

	}

	/**
	 * Children are appended in the order getChildren returns them; the optional attributes are
	 * skipped when they are null.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("TsePlugIn");
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}
		Vector< ? > v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Follows the same tag-building steps as the other schema types. For example, name="a" with no
	 * other fields and no children writes <TsePlugIn Name="a" NameSpace="agent"/>. Both the name
	 * and the description are passed through checkXMLContent.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TsePlugIn ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (this.name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			}

			if (this.description != null) {
				strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector< ? > v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write((byte) '>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</TsePlugIn>".getBytes("UTF-8"));
			}
		} catch (IOException ex) {
			throw new ValidationException(ex.getMessage());
		}
	}

}
