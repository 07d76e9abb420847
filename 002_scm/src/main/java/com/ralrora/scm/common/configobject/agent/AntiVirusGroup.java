/*
 * Holds an agent-namespace configuration node with optional Enable, Name and Description
 * attributes and two child lists, AntiVirus and HostIntegrityScript, kept in the inherited
 * children map under fixed integer keys. A SAX parser fills it by calling initByAttributes and
 * then placeSonObject for each parsed child; a DOM element fills it through importFromElement. It
 * is written out either as a DOM element (exportToElement) or as UTF-8 text straight to a stream
 * (doSerialize), and both call validate first. After setReadonly, the add and set methods throw
 * Error, and the flag is pushed down to every child.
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

public class AntiVirusGroup
		extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	// Optional attribute's value cache
	private Boolean	enable;
	private String	name;
	private String	description;

	public AntiVirusGroup() {
		// The two keys put below are the same ones every typed child accessor looks up with
		// children.get, so those accessors depend on this constructor having run.
		nameSpace="agent";

		children.put(new Integer(327701),new ChildGroup(0,Integer.MAX_VALUE)); // Child NO.0 AntiVirus
		children.put(new Integer(327699),new ChildGroup(0,Integer.MAX_VALUE)); // Child NO.1 HostIntegrityScript
	}

	public String getObjectTypeName() {
		return "AntiVirusGroup";
	}

	// Get the Boolean type Default Value
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	// Get the Boolean type Optional Value
	// return null if Optional Value is NOT defined
	public Boolean getOptEnable() {
		return enable;
	}

	// Set the Optional Value
	public void setOptEnable(Boolean value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enable = value;
	}

	// Get the String type Optional Value
	// return null if Optional Value is NOT defined
	public String getOptName() {
		return name;
	}

	public void setOptName(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		name = value;
	}

	// Get the String type Optional Value
	// return null if Optional Value is NOT defined
	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		description = value;
	}

	// Add child to the end
	public void addAntiVirus(AntiVirus value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	// Add child by index
	public void addAntiVirus(int index,AntiVirus value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}

	// Get all the same children, return a copy Vector
	public Vector<AntiVirus> getAntiVirus() {
		// A new Vector is built on each call, so adding to or removing from the result does not
		// change the stored children; use the add and remove methods for that.
		Vector<AntiVirus> v = new Vector<AntiVirus>();
		ChildGroup cg = children.get(new Integer(327701));
		for (Transportable t : cg) {
			v.add((AntiVirus)t);
		}
		return v;
	}

	// Get the children count
	public int getAntiVirusCount() {
		ChildGroup childGroup = children.get(new Integer(327701));
		return childGroup.size();
	}

	// Get child by index
	public AntiVirus getAntiVirus(int index) {
		ChildGroup childGroup = children.get(new Integer(327701));
		// The index goes straight to the child group with no range check here, and the cast relies
		// on only AntiVirus objects being stored under this key.
		return (AntiVirus)childGroup.get(index);
	}

	// Set child by index
	public void setAntiVirus(int index,AntiVirus value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	// Remove the child if present
	public void removeAntiVirus(AntiVirus value) {
		removeChild(value);
	}

	// Add child to the end
	public void addHostIntegrityScript(HostIntegrityScript value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	// Add child by index
	public void addHostIntegrityScript(int index,HostIntegrityScript value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}

	// Get all the same children, return a copy Vector
	public Vector<HostIntegrityScript> getHostIntegrityScript() {
		Vector<HostIntegrityScript> v = new Vector<HostIntegrityScript>();
		ChildGroup cg = children.get(new Integer(327699));
		for (Transportable t : cg) {
			v.add((HostIntegrityScript)t);
		}
		return v;
	}

	// Get the children count
	public int getHostIntegrityScriptCount() {
		ChildGroup childGroup = children.get(new Integer(327699));
		return childGroup.size();
	}

	// Get child by index
	public HostIntegrityScript getHostIntegrityScript(int index) {
		ChildGroup childGroup = children.get(new Integer(327699));
		return (HostIntegrityScript)childGroup.get(index);
	}

	// Set child by index
	public void setHostIntegrityScript(int index,HostIntegrityScript value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	// Remove the child if present
	public void removeHostIntegrityScript(HostIntegrityScript value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 327698;
	}

	/**
	 * All three attributes are optional and no child count is checked here, so any combination
	 * passes.
	 */
	public void validate()
			throws ValidationException {
		// do nothing
	}

	/**
	 * Objects of any other type are silently ignored. Exceptions from the add methods are rethrown
	 * as SAXException, but the Error thrown in read-only state is not an Exception and escapes
	 * both catch blocks.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		if (sonObject instanceof AntiVirus) {
			try {
				addAntiVirus((AntiVirus)sonObject);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof HostIntegrityScript) {
			try {
				addHostIntegrityScript((HostIntegrityScript)sonObject);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent)
			throws SAXException {
		// do nothing
	}

	public void initByAttributes(Attributes attris)
			throws SAXException {
		// An Enable value other than exactly "1", such as "true" or "0", gives FALSE; absent
		// attributes leave the fields as they were.
		try {
			String value = attris.getValue("Enable");
			if (value!=null)
				enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("Name");
			if (value!=null)
				name = value;

			value = attris.getValue("Description");
			if (value!=null)
				description = value;
		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// This object is marked first, then both child lists are walked by index so the whole
		// subtree rejects changes; the getters used in the walk are not guarded, so they still
		// work after the flag is set.
		super.setReadonly();
		int objCnt;
		objCnt = getAntiVirusCount();
		for (int i=0;i<objCnt;i++)
			getAntiVirus(i).setReadonly();
		objCnt = getHostIntegrityScriptCount();
		for (int i=0;i<objCnt;i++)
			getHostIntegrityScript(i).setReadonly();
	}

	public void checkIntegrity()
			throws SAXException {
		// do nothing as for AntiVirusGroup
	}

	public void importFromElement(Element element)
			throws ValidationException {
		// Elements with any other tag name are rejected before any field is touched.
		if (!"AntiVirusGroup".equals(element.getNodeName()))
			throw new ValidationException("AntiVirusGroup: can't import element("+element.getNodeName()+")!");

		String value = XMLHelper.getAttribute(element,"Enable");
		if (value!=null)
			enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;

		value = XMLHelper.getAttribute(element,"Name");
		if (value!=null)
			name = value;

		value = XMLHelper.getAttribute(element,"Description");
		if (value!=null)
			description = value;

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element,"AntiVirus");
		// Each child is fully imported before it is added, and additions go after any children
		// already present, so importing into a non-empty object adds to it rather than replacing.
		for (int i=0;i<v.size();i++) {
			AntiVirus antiVirusObj = new AntiVirus();
			antiVirusObj.importFromElement(v.get(i));
			addAntiVirus(antiVirusObj);
		}

		v = XMLHelper.getChildElementByName(element,"HostIntegrityScript");
		for (int i=0;i<v.size();i++) {
			HostIntegrityScript hostIntegrityScriptObj = new HostIntegrityScript();
			hostIntegrityScriptObj.importFromElement(v.get(i));
			addHostIntegrityScript(hostIntegrityScriptObj);
		}

	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();

		Element element = doc.createElement("AntiVirusGroup");

		if (enable != null)
			element.setAttribute("Enable",enable.booleanValue()?"1":"0");
		if (name != null)
			element.setAttribute("Name",name);
		if (description != null)
			element.setAttribute("Description",description);
		Vector<?> v = this.getChildren();
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * For enable TRUE, no name or description and no children, the output is <AntiVirusGroup
	 * Enable="1" NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();

			// write out tag begin and attributes
			StringBuffer strAttrs = new StringBuffer("<AntiVirusGroup ");
			if (enable != null)
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if (name != null)
				strAttrs.append("Name=").append("\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if (description != null)
				strAttrs.append("Description=").append("\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			// Unlike exportToElement, this path writes the namespace as a NameSpace attribute; the
			// constructor sets it to "agent", so it normally appears.
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The trim removes the trailing space left by the last append before the start tag is
			// written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum>0) {
				// The '>' byte (62) closes the start tag only when there are children; otherwise
				// the tag is self-closed below.
				os_for_xml_generating.write(62);
				closed = true;
				for (int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// write out tag end
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AntiVirusGroup>".getBytes("UTF-8"));

		} catch (IOException e) {
			// Only the IOException message is carried over; its cause and stack trace are not.
			throw new ValidationException(e.getMessage());
		}
	}

}
