/*
 * Holds one FileOverride configuration node: a required prefix variable and file path, an optional
 * OS code, and any number of ProtectionTechnology children kept in the inherited child group under
 * key 599, plus obsolete-item records. It is filled in one of two ways. SAX callbacks call
 * initByAttributes, then placeSonObject for each nested object. Otherwise importFromElement reads
 * a DOM element. It is written back out either as a DOM element or as UTF-8 XML text through
 * doSerialize. Every setter and add method refuses changes once setReadonly has run, and
 * setReadonly passes that lock down to children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FileOverride extends ConfigObject {
	
	private static final long serialVersionUID = 1L;
	private String prefixVariable;
	private String filePath;
	/**
	 * OS is stored as an integer code (WINDOWS 0, MAC 1, LINUX 2). Null means the attribute is
	 * absent, and it is then left out of both export paths.
	 */
	private Integer oS;
	public static final Integer WINDOWS = 0;
	public static final Integer MAC = 1;
	public static final Integer LINUX = 2;
	/**
	 * The no-argument form always runs init before the child group is registered.
	 */
	public FileOverride() {
		this(true);
	}
	public FileOverride(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit)
			init();
		// The ProtectionTechnology group is registered after the optional init, so it exists
		// whichever way needInit is set. Every group accessor below looks it up by this same key.
		this.children.put(599, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "FileOverride";
	}
	
	public String getPrefixVariable() {
		return this.prefixVariable;
	}
	
	public void setPrefixVariable(String value) {
		// A read-only object fails with an Error rather than a ValidationException. Catch blocks
		// written for Exception do not intercept it.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.prefixVariable = value;
	}
	
	public String getFilePath() {
		return this.filePath;
	}
	
	public void setFilePath(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.filePath = value;
	}
	
	/**
	 * Get the default value of attribute OS.
	 */
	public Integer getDefOS() {
		return WINDOWS;
	}
	
	/**
	 * Returns the raw code, or null when OS was never set. The getDefOS default is not filled in
	 * here.
	 */
	public Integer getOptOS() {
		return this.oS;
	}
	
	/**
	 * Get the original value of attribute OS.
	 */
	public String getOptOSValue() throws ValidationException {
		// Maps the stored code back to the name written into XML; for example, 1 gives "MAC". A
		// code outside 0-2 can exist because setOptOS accepts any Integer, and it throws here.
		if(this.oS == null){
			return null;
		}else{
			String s = null;
			switch (this.oS.intValue()) {
				case 0:
					s = "WINDOWS";
					break;
				case 1:
					s = "MAC";
					break;
				case 2:
					s = "LINUX";
					break;
				default:
					throw new ValidationException("FileOverride/OS: invalid attribute value:"
							+ this.oS.intValue() + "!");
			}
			return s;
		}
	}
	
	/**
	 * Accepts any Integer without a range check. An out-of-range code only surfaces when
	 * getOptOSValue runs during export or serialization.
	 */
	public void setOptOS(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.setDirty();
			this.oS = value;
			return;
		}
	}
	
	public void setOptOSValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// A null name clears the OS, so it is omitted on output.
		if(value == null){
			this.oS = null;
			return;
		}
		// Matching is exact and case-sensitive: "MAC" yields code 1, while "mac" throws.
		if ("WINDOWS".equals(value)) {
			this.oS = WINDOWS;
		} else if ("MAC".equals(value)) {
			this.oS = MAC;
		} else if ("LINUX".equals(value)) {
			this.oS = LINUX;
		} else {
			throw new ValidationException("FileOverride/OS: invalid attribute value:" + value + "!");
		}
	}
	
	public void addProtectionTechnology(ProtectionTechnology value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.addChild(value);
			return;
		}
	}
	
	public void addProtectionTechnology(int index, ProtectionTechnology value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.addChild(index, value);
			return;
		}
	}
	
	/**
	 * Copies the group into a fresh Vector on each call, so adding to or removing from the result
	 * does not change the children. Each entry is cast, so a child of another type would throw
	 * ClassCastException.
	 */
	public java.util.Vector<ProtectionTechnology> getProtectionTechnology() {
		java.util.Vector<ProtectionTechnology> v = new java.util.Vector<ProtectionTechnology>();
		Iterator it1 = this.children.get(599)
				.iterator();
		while (it1.hasNext()) {
			Transportable son = (Transportable) it1.next();
			v.add((ProtectionTechnology) son);
		}
		return v;
	}
	
	public int getProtectionTechnologyCount() {
		ChildGroup childGroup = this.children
				.get(599);
		return childGroup.size();
	}
	
	/**
	 * The index is passed unchanged to the child group.
	 */
	public ProtectionTechnology getProtectionTechnology(int index) {
		ChildGroup childGroup = this.children
				.get(599);
		return (ProtectionTechnology) childGroup.get(index);
	}
	
	public void setProtectionTechnology(int index, ProtectionTechnology value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.setChild(index, value);
			return;
		}
	}
	
	public void removeProtectionTechnology(ProtectionTechnology value) {
		this.removeChild(value);
	}
	
	public int getObjectType() {
		return 680;
	}
	
	/**
	 * Only the two string attributes are required. OS and children are optional, and an empty
	 * string passes the null checks.
	 */
	public void validate() throws ValidationException {
		if (this.prefixVariable == null) {
			throw new ValidationException("FileOverride/PrefixVariable: attribute is required!");
		}
		if (this.filePath == null) {
			throw new ValidationException("FileOverride/FilePath: attribute is required!");
		}
	}
	
	/**
	 * Each finished nested object from the SAX parse is routed here. Types other than ObsoleteItem
	 * and ProtectionTechnology are ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
		} else if (sonObject instanceof ProtectionTechnology) {
			// Exceptions are wrapped in SAXException for the parser. The read-only Error is not an
			// Exception, so it passes through unwrapped.
			try {
				this.addProtectionTechnology((ProtectionTechnology) sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	/**
	 * Text content inside the element is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * Assigns the fields directly rather than through the setters, so no read-only check or dirty
	 * marking happens. PrefixVariable is checked first, so an element missing both attributes
	 * reports PrefixVariable.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("PrefixVariable");
			if (value == null) {
				throw new ValidationException(
						"FileOverride/PrefixVariable: attribute is required!");
			}
			this.prefixVariable = value;
			value = attris.getValue("FilePath");
			if (value == null) {
				throw new ValidationException("FileOverride/FilePath: attribute is required!");
			}
			this.filePath = value;
			value = attris.getValue("OS");
			if (value != null) {
				// Unlike the required attributes, OS goes through setOptOSValue. An unknown name
				// such as "SOLARIS" therefore fails here and surfaces as a SAXException.
				this.setOptOSValue(value);
			}
			// All attributes are also handed to the inherited readElement once the known ones are
			// read.
			this.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * super runs first, then each ProtectionTechnology and obsolete item is locked, so the whole
	 * subtree rejects changes.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getProtectionTechnologyCount();
		for (int i = 0; i < objCnt; i++) {
			this.getProtectionTechnology(i).setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// Rejects an element with any other tag before touching fields, so a wrong element leaves
		// the object unchanged.
		if (!"FileOverride".equals(element.getNodeName())) {
			throw new ValidationException("FileOverride: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "PrefixVariable");
		if (value == null) {
			throw new ValidationException(
					"FileOverride/PrefixVariable: attribute is required!");
		}
		this.prefixVariable = value;
		value = XMLHelper.getAttribute(element, "FilePath");
		if (value == null) {
			throw new ValidationException("FileOverride/FilePath: attribute is required!");
		}
		this.filePath = value;
		value = XMLHelper.getAttribute(element, "OS");
		if (value != null) {
			this.setOptOSValue(value);
		}
		//read ProtectionTechnology element
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ProtectionTechnology");
		// Each child element is built as a new ProtectionTechnology and imported recursively
		// before being added. A failure in one child aborts the whole import, leaving the parent
		// partly filled.
		for (int i = 0; i < v.size(); i++) {
			ProtectionTechnology protectionTechnologyObj = new ProtectionTechnology();
			protectionTechnologyObj.importFromElement(v.get(i));
			this.addProtectionTechnology(protectionTechnologyObj);
		}
		//read ObsoleteItem element
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required. DeletedT is optional but must parse as a long: "12x" makes
			// Long.parseLong throw, and this is reported as a ValidationException carrying the
			// parser's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"FileOverride/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"FileOverride/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// The element goes to readElement after children are read. setClean(false) then marks the
		// imported object as not clean.
		this.readElement(element);
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("FileOverride");
		if (this.prefixVariable != null) {
			element.setAttribute("PrefixVariable", this.prefixVariable);
		}
		if (this.filePath != null) {
			element.setAttribute("FilePath", this.filePath);
		}
		if (this.oS != null) {
			// getOptOSValue can throw here for an out-of-range code set through setOptOS.
			element.setAttribute("OS", this.getOptOSValue());
		}
		// Children are exported in getChildren order, each through its own exportToElement.
		java.util.Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so such an item is written with DeletedI alone.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// updateElement receives the finished element last, after all attributes and children are
		// in place.
		this.updateElement(element);
		return element;
	}
	
	/**
	 * Plain serialization never writes the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// Each attribute ends with a trailing space, and the trim before writing drops the
			// last one. The tag therefore has no space before '>' or "/>".
			StringBuffer strAttrs = new StringBuffer("<FileOverride ");
			if (this.prefixVariable != null) {
				// Prefix and path go through checkXMLContent. The OS name comes from the fixed
				// table, and the namespace is written as it stands.
				strAttrs.append("PrefixVariable=\"")
						.append(AbstractSchema.checkXMLContent(this.prefixVariable)).append("\" ");
			}
			if (this.filePath != null) {
				strAttrs.append("FilePath=\"")
						.append(AbstractSchema.checkXMLContent(this.filePath)).append("\" ");
			}
			if (this.oS != null) {
				strAttrs.append("OS=\"").append(this.getOptOSValue()).append("\" ");
			}
			// The namespace is "schema" from the constructor unless changed, and it is skipped
			// when blank.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// 加入global属性
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written, which decides between ending with "/>"
			// or a closing tag. For example, no children, no obsolete items and no metadata give a
			// single self-closing tag.
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write((int) '>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written after children and obsolete items. If nothing else opened the
			// tag, '>' is written here first.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if (!closed) {
						os_for_xml_generating.write((int) '>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner appears only when set, while the checksum is always written.
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</FileOverride>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
