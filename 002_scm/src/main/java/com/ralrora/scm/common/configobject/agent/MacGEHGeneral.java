/*
 * Holds one agent configuration entry: a required Name, an optional Version, and two ordered lists
 * of child objects for exception file names and file hashes. Data arrives from a SAX parse, where
 * initByAttributes sets the attributes and placeSonObject attaches parsed children, or from a DOM
 * element through importFromElement. It leaves through exportToElement or doSerialize, and both
 * validate first. Children sit in the inherited children map under the two integer keys set up in
 * the constructor. The add and set methods throw Error once setReadonly has run, and setReadonly
 * cascades to every child.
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

public class MacGEHGeneral extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Required: validate, initByAttributes and importFromElement all reject its absence; it is
	 * stored raw and escaped only when doSerialize writes it.
	 */
	private String name;
	/**
	 * Optional and exposed as getOptVersion/setOptVersion; null means the Version attribute is
	 * left out of the output.
	 */
	private String version;

	public MacGEHGeneral() {
		// doSerialize writes this inherited value as a NameSpace attribute whenever it is
		// non-blank.
		nameSpace = "agent";
		// 初化始化有关子节点
		children.put(327790, new ChildGroup(0, Integer.MAX_VALUE));
		// Key 327795 is the group that every GlobalExceptionFileHash getter below reads.
		children.put(327795, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "MacGEHGeneral";
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		// The guard throws Error rather than an exception, so callers that catch Exception will
		// not intercept it.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}

	public String getOptVersion() {
		return this.version;
	}

	public void setOptVersion(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.version = value;
	}

	public void addMacGlobalExceptionFileName(MacGlobalExceptionFileName value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addMacGlobalExceptionFileName(int index, MacGlobalExceptionFileName value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<MacGlobalExceptionFileName> getMacGlobalExceptionFileName() {
		// Builds a fresh Vector on each call, so adding to or removing from it leaves the stored
		// children unchanged, though the elements are the same objects.
		Vector<MacGlobalExceptionFileName> v = new Vector<MacGlobalExceptionFileName>();
		for (Transportable child : children.get(327790)) {
			// The cast assumes the group holds only this type; anything else stored under 327790
			// would throw ClassCastException here.
			v.add((MacGlobalExceptionFileName) child);
		}
		return v;
	}

	public int getMacGlobalExceptionFileNameCount() {
		ChildGroup childGroup = children.get(327790);
		return childGroup.size();
	}

	public MacGlobalExceptionFileName getMacGlobalExceptionFileName(int index) {
		ChildGroup childGroup = children.get(327790);
		return (MacGlobalExceptionFileName) childGroup.get(index);
	}

	public void setMacGlobalExceptionFileName(int index, MacGlobalExceptionFileName value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeMacGlobalExceptionFileName(MacGlobalExceptionFileName value) {
		this.removeChild(value);
	}

	public void addGlobalExceptionFileHash(GlobalExceptionFileHash value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	public void addGlobalExceptionFileHash(int index, GlobalExceptionFileHash value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	public Vector<GlobalExceptionFileHash> getGlobalExceptionFileHash() {
		Vector<GlobalExceptionFileHash> v = new Vector<GlobalExceptionFileHash>();
		for (Transportable child : children.get(327795)) {
			v.add((GlobalExceptionFileHash) child);
		}
		return v;
	}

	public int getGlobalExceptionFileHashCount() {
		ChildGroup childGroup = children.get(327795);
		return childGroup.size();
	}

	public GlobalExceptionFileHash getGlobalExceptionFileHash(int index) {
		ChildGroup childGroup = children.get(327795);
		return (GlobalExceptionFileHash) childGroup.get(index);
	}

	public void setGlobalExceptionFileHash(int index, GlobalExceptionFileHash value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removeGlobalExceptionFileHash(GlobalExceptionFileHash value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 327771;
	}

	public void validate() throws ValidationException {
		// Only Name is checked; Version and both child lists may be empty.
		if (this.name == null) {
			throw new ValidationException("MacGEHGeneral/Name: attribute is required!");
		}

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// A child of any other type falls through to the final return and is silently dropped.
		if (sonObject instanceof MacGlobalExceptionFileName) {
			try {
				this.addMacGlobalExceptionFileName((MacGlobalExceptionFileName) sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}

			return;
		}
		if (sonObject instanceof GlobalExceptionFileHash) {
			try {
				this.addGlobalExceptionFileHash((GlobalExceptionFileHash) sonObject);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}

			return;
		}

		return;
	}

	public void putTextContent(String tContent) throws SAXException {
		// Text between the tags is discarded; this element carries its data only in attributes and
		// children.
		return;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;

			value = attris.getValue("Name");
			// The ValidationException thrown inside the try is turned into a SAXException by the
			// catch below.
			if (value == null) {
				throw new ValidationException("MacGEHGeneral/Name: attribute is required!");
			}
			this.name = value;
			value = attris.getValue("Version");
			// An absent Version leaves any earlier value in place rather than clearing it.
			if (value != null) {
				this.version = value;
			}
		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	public void setReadonly() {
		// Marks itself first and then each child, so the whole subtree becomes read-only.
		super.setReadonly();

		int objCnt = this.getMacGlobalExceptionFileNameCount();
		for (int i = 0; i < objCnt; i++) {
			this.getMacGlobalExceptionFileName(i).setReadonly();
		}

		objCnt = this.getGlobalExceptionFileHashCount();
		for (int i = 0; i < objCnt; i++) {
			this.getGlobalExceptionFileHash(i).setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element with another node name, for example a MacGEHGeneralZone element
		// passed here by mistake.
		if (!"MacGEHGeneral".equals(element.getNodeName())) {
			throw new ValidationException("MacGEHGeneral: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("MacGEHGeneral/Name: attribute is required!");
		}
		this.name = value;
		value = XMLHelper.getAttribute(element, "Version");
		if (value != null) {
			this.version = value;
		}
		// Children are imported in document order per tag; every file-name child is added before
		// any hash child, and other child tags are skipped.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MacGlobalExceptionFileName");
		for (int i = 0; i < v.size(); i++) {
			MacGlobalExceptionFileName macGlobalExceptionFileNameObj = new MacGlobalExceptionFileName();
			macGlobalExceptionFileNameObj.importFromElement(v.get(i));
			this.addMacGlobalExceptionFileName(macGlobalExceptionFileNameObj);
		}
		v = XMLHelper.getChildElementByName(element, "GlobalExceptionFileHash");
		for (int i = 0; i < v.size(); i++) {
			GlobalExceptionFileHash globalExceptionFileHashObj = new GlobalExceptionFileHash();
			globalExceptionFileHashObj.importFromElement(v.get(i));
			this.addGlobalExceptionFileHash(globalExceptionFileHashObj);
		}

	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing Name aborts before any element is created.
		this.validate();
		Element element = doc.createElement("MacGEHGeneral");
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		if (this.version != null) {
			element.setAttribute("Version", this.version);
		}
		// Each child builds its own element and the children are appended in getChildren order;
		// unlike doSerialize, no NameSpace attribute is written here.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * 序列化当前对象到流
	 * 
	 * @param os_for_xml_generating
	 *            被写入的stream
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// Each attribute is appended with a trailing space, which the trim below removes; with
			// Name "a", no Version, nameSpace "agent" and no children the output is <MacGEHGeneral
			// Name="a" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<MacGEHGeneral ");
			if (this.name != null) {
				// Name and Version pass through checkXMLContent, while nameSpace is appended as
				// is.
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if (this.version != null) {
				strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(this.version)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// closed records whether '>' was written: with children the start tag is closed and an
			// explicit end tag follows, otherwise the tag self-closes.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Each child writes its complete XML straight into the same stream.
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</MacGEHGeneral>".getBytes("UTF-8"));
			}
		} catch (IOException ioe) {
			// Only the message is kept, and any bytes already written stay in the stream.
			throw new ValidationException(ioe.getMessage());
		}
	}

}
