/*
 * Holds one compatibility group of the agent namespace: an optional Enable flag, four required
 * attributes (Name, ACPName, Version, LastModifiedTime) and an ordered list of at least one
 * CompatibilityCode child. Objects are filled either through the SAX-style callbacks
 * initByAttributes and placeSonObject, or from a DOM element through importFromElement. They are
 * written out either as a DOM element (exportToElement) or as UTF-8 XML text on a stream
 * (doSerialize). Both output paths call validate first, so a group missing a required attribute or
 * code throws before anything is produced. After setReadonly, every setter and add method throws
 * an Error, and the flag is passed down to each code.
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

public class CompatibilityGroup extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	// this class fields

	private Boolean enable;
	private String name;
	private String aCPName;
	private String version;
	/**
	 * Read with Long.valueOf and written back with toString, so a value such as 42 round-trips
	 * unchanged.
	 */
	private Long lastModifiedTime;
	// \this class fields

	public CompatibilityGroup() {
		super();

		// doSerialize writes this value as the NameSpace attribute. Every CompatibilityCode
		// accessor below reads the child group registered next.
		nameSpace = "agent";

		// child group key: object type of CompatibilityCode
		children.put(328128,
				new ChildGroup(1, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "CompatibilityGroup";
	}

	// field: Enable, Primitive
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	/**
	 * Can return null; getDefEnable gives the default to use in that case.
	 */
	public Boolean getOptEnable() {
		return this.enable;
	}

	public void setOptEnable(Boolean value) {
		// Error is not a subclass of Exception, so a write to a read-only object escapes ordinary
		// catch(Exception) blocks, including those in placeSonObject.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.enable = value;
	}

	// field: Name, Primitive
	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.name = value;
	}

	// field: ACPName, Primitive
	public String getACPName() {
		return this.aCPName;
	}

	public void setACPName(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.aCPName = value;
	}

	// field: Version, Primitive
	public String getVersion() {
		return this.version;
	}

	public void setVersion(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.version = value;
	}

	// field: LastModifiedTime, Primitive
	public Long getLastModifiedTime() {
		return this.lastModifiedTime;
	}

	public void setLastModifiedTime(Long value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.lastModifiedTime = value;
	}

	// field: CompatibilityCode, Object
	public void addCompatibilityCode(CompatibilityCode value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// placeSonObject and importFromElement both add parsed codes through this method, so the
		// read-only guard applies to parsing too.
		addChild(value);
	}

	public void addCompatibilityCode(int index, CompatibilityCode value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	public Vector<CompatibilityCode> getCompatibilityCode() {
		// A new Vector is built on each call, so adding to or removing from the returned list
		// leaves this group's children unchanged; the elements are the same objects.
		Vector<CompatibilityCode> v = new Vector<CompatibilityCode>();

		for(Transportable child : children.get(328128)) {
			v.add((CompatibilityCode) child);
		}

		return v;
	}

	public int getCompatibilityCodeCount() {
		ChildGroup childGroup = children.get(328128);
		return childGroup.size();
	}

	public CompatibilityCode getCompatibilityCode(int index) {
		ChildGroup childGroup = children.get(328128);
		return (CompatibilityCode) childGroup.get(index);
	}

	public void setCompatibilityCode(int index, CompatibilityCode value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	public void removeCompatibilityCode(CompatibilityCode value) {
		removeChild(value);
	}

	public int getObjectType() {
		// CompatibilityGroupZone uses this same value as the key of its child group.
		return 328127;
	}

	/**
	 * Checks presence only, in declaration order, so the first missing field is the one reported;
	 * Enable is optional and is not checked. A group with zero codes fails the last check,
	 * matching the minimum that importFromElement enforces.
	 */
	public void validate() throws ValidationException {

		// validate fields of primitive type

		if(name == null) {
			throw new ValidationException("CompatibilityGroup/Name: attribute is required!");
		}

		if(aCPName == null) {
			throw new ValidationException("CompatibilityGroup/ACPName: attribute is required!");
		}

		if(version == null) {
			throw new ValidationException("CompatibilityGroup/Version: attribute is required!");
		}

		if(lastModifiedTime == null) {
			throw new ValidationException("CompatibilityGroup/LastModifiedTime: attribute is required!");
		}

		// validate object children

		if(getCompatibilityCodeCount() < 1) {
			throw new ValidationException("CompatibilityGroup/CompatibilityCode: attribute is required!");
		}
	}

	/**
	 * Children of any other type are ignored. Other failures are wrapped as SAXException for the
	 * parser, but a read-only Error is not caught by either clause.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof CompatibilityCode) {
			try {
				addCompatibilityCode((CompatibilityCode) sonObject);
			}
			catch(RuntimeException e) {
				throw new SAXException(e);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Each field is assigned as soon as its attribute is checked, so a missing later attribute
	 * leaves the earlier ones already set. Every ValidationException raised inside is rewrapped as
	 * a SAXException by the outer catches.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;

			// primitive type fields
			value = attris.getValue("Enable");
			if(value != null) {
				// Only the exact string "1" gives true; any other value, "true" included, gives
				// false.
				enable = "1".equals(value);
			}

			value = attris.getValue("Name");
			if(value == null) {
				throw new ValidationException("CompatibilityGroup/Name: attribute is required!");
			}
			name = value;

			value = attris.getValue("ACPName");
			if(value == null) {
				throw new ValidationException("CompatibilityGroup/ACPName: attribute is required!");
			}
			aCPName = value;

			value = attris.getValue("Version");
			if(value == null) {
				throw new ValidationException("CompatibilityGroup/Version: attribute is required!");
			}
			version = value;

			value = attris.getValue("LastModifiedTime");
			if(value == null) {
				throw new ValidationException("CompatibilityGroup/LastModifiedTime: attribute is required!");
			}

			try {
				// A value such as "12a" makes Long.valueOf throw NumberFormatException, which is
				// reported together with the offending text.
				lastModifiedTime = Long.valueOf(value);
			}
			catch(RuntimeException e) {
				throw new ValidationException("CompatibilityGroup/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch(Exception e) {
				throw new ValidationException("CompatibilityGroup/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		catch(RuntimeException e) {
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each CompatibilityCode by index.
	 */
	public void setReadonly() {
		super.setReadonly();

		int objCnt = this.getCompatibilityCodeCount();
		for (int i = 0; i < objCnt; ++i) {
			getCompatibilityCode(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		try {
			// The call only proves that the CompatibilityCode group can be read; any Throwable
			// becomes a SAXException. The minimum of one code is left to validate.
			children.get(328128).size();

		}
		catch(Throwable t) {
			throw new SAXException("CompatibilityGroup: can't import element == CompatibilityCode!");
		}
	}

	/**
	 * Codes are added with addCompatibilityCode, so importing into a group that already holds
	 * codes appends to them instead of replacing them, and a read-only group throws Error.
	 */
	public void importFromElement(Element element) throws ValidationException {
		String value;
		if(!"CompatibilityGroup".equals(element.getNodeName()))
			throw new ValidationException("CompatibilityGroup: can't import element(" + element.getNodeName() + ")!");

		// read fields from attributes

		value = XMLHelper.getAttribute(element, "Enable");
		if(value != null) {
			enable = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "Name");
		if(value == null) {
			throw new ValidationException("CompatibilityGroup/Name: attribute is required!");
		}
		name = value;

		value = XMLHelper.getAttribute(element, "ACPName");
		if(value == null) {
			throw new ValidationException("CompatibilityGroup/ACPName: attribute is required!");
		}
		aCPName = value;

		value = XMLHelper.getAttribute(element, "Version");
		if(value == null) {
			throw new ValidationException("CompatibilityGroup/Version: attribute is required!");
		}
		version = value;

		value = XMLHelper.getAttribute(element, "LastModifiedTime");
		if(value == null) {
			throw new ValidationException("CompatibilityGroup/LastModifiedTime: attribute is required!");
		}
		try {
			lastModifiedTime = Long.valueOf(value);
		}
		catch(RuntimeException e) {
			throw new ValidationException("CompatibilityGroup/LastModifiedTime: invalid attribute value:" + value
					+ "! " + e.getMessage());
		}
		catch(Exception e) {
			throw new ValidationException("CompatibilityGroup/LastModifiedTime: invalid attribute value:" + value
					+ "! " + e.getMessage());
		}

		// read children elements
		// field: CompatibilityCode, Object

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"CompatibilityCode");

		// Mirrors the count check in validate, so an element with no CompatibilityCode children is
		// rejected at import time rather than at export.
		if(v.size() < 1) {
			throw new ValidationException("CompatibilityGroup/CompatibilityCode: element is require!");
		}

		for(int i = 0; i < v.size(); ++i ) {
			CompatibilityCode compatibilityCodeObj = new CompatibilityCode();
			// Each code is fully imported before it is added, so a failure partway leaves the
			// earlier codes attached.
			compatibilityCodeObj.importFromElement(v.get(i));
			addCompatibilityCode(compatibilityCodeObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("CompatibilityGroup");

		// export fields to attributes

		if(enable != null) {
			// Written as "1" or "0", the same form that initByAttributes and importFromElement
			// read back.
			element.setAttribute("Enable", enable ? "1" : "0");
		}

		if(name != null) {
			element.setAttribute("Name", name);
		}

		if(aCPName != null) {
			element.setAttribute("ACPName", aCPName);
		}

		if(version != null) {
			element.setAttribute("Version", version);
		}

		if(lastModifiedTime != null) {
			element.setAttribute("LastModifiedTime", lastModifiedTime.toString());
		}

		// export children elements

		Vector<?> v = getChildren();

		for(int i=0; i<v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			Element childElement = t.exportToElement(doc);

			element.appendChild(childElement);
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();

			// The trailing space after each attribute is removed by the trim before writing, so
			// Name g gives <CompatibilityGroup Name="g" ... NameSpace="agent" with no space before
			// the tag is closed.
			StringBuffer strAttrs = new StringBuffer("<CompatibilityGroup ");

			if(enable != null){
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}

			if(name != null){
				// Text attributes go through checkXMLContent; LastModifiedTime is written as the
				// plain Long.toString value.
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}

			if(aCPName != null){
				strAttrs.append("ACPName=\"").append(AbstractSchema.checkXMLContent(aCPName)).append("\" ");
			}

			if(version != null){
				strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
			}

			if(lastModifiedTime != null){
				strAttrs.append("LastModifiedTime=\"").append(lastModifiedTime.toString()).append("\" ");
			}

			// Only the stream form carries NameSpace; exportToElement does not set this attribute.
			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write(62);
				closed = true;

				for(int i = 0;i < v.size();i++){
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</CompatibilityGroup>".getBytes("UTF-8"));
		}
		catch(IOException e){
			// Only the message is kept. Bytes already written before the failure stay on the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
