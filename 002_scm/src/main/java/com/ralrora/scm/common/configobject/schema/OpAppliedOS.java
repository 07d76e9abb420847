/*
 * Holds an applied-OS setting made of an optional Enable flag and an optional OsMask string, and
 * moves it between memory and XML in three ways: SAX parsing through initByAttributes and
 * placeSonObject, DOM import and export through importFromElement and exportToElement, and direct
 * byte output through doSerialize. Both fields stay null until set or read, and a null field is
 * left out of both output forms. Enable is written as "1" for true and "0" for false. Once
 * setReadonly has run, the setters throw, and the attached obsolete items are locked as well.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

/**
 * Applied OS
 */
public class OpAppliedOS extends ConfigObject {

	private static final long serialVersionUID = 1L;

	private Boolean enable;
	private String osMask; 

	public OpAppliedOS() {
		this(true);
	}

	public OpAppliedOS(boolean needInit) {
		super();
		// doSerialize writes this value as the NameSpace attribute whenever it is not blank.
		nameSpace="schema";
		if(needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "OpAppliedOS";
	}
	/**
	 * The default is only reported here; enable itself starts as null, so getOptEnable returns
	 * null until a value is set or parsed.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnable() {
		return this.enable;
	}
	public void setOptEnable(Boolean value) {
		// Throws an Error rather than an exception, so callers that catch Exception will not stop
		// it; the object is marked dirty before the field changes.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enable = value;
	}
	public String getOptOsMask() {
		return this.osMask;
	}
	public void setOptOsMask(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.osMask = value;
	}
	public int getObjectType() {
		return 432 ;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Any child other than an ObsoleteItem is ignored without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if(null != value)
				enable = "1".equals(value) ? true : false;
			value = attris.getValue("OsMask");
			if(null != value)
				osMask = value ;
			// The generic attribute reader runs after the typed attributes and gets the same
			// attribute set.
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// Locking each obsolete item as well means no part of this object can be changed after it
		// is made readonly.
		for(int i = 0; i < getObsoleteItemCount(); i ++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element whose tag differs, so an element of another schema type is never
		// read as this one.
		if(!"OpAppliedOS".equals(element.getNodeName()))
			throw new ValidationException("OpAppliedOS: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Enable");
		if(null != value) {
			this.enable = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "OsMask");
		if(null != value) {
			this.osMask = value;
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i ++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(null == deletedI)
				throw new ValidationException("OpAppliedOS/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(null != deletedT) {
				try {
					// A value such as "12345" becomes 12345L; a value such as "abc" fails to
					// parse, and the parse message is carried inside a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("OpAppliedOS/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs before any element is built, so a failing check stops the export with
		// nothing produced.
		validate();
		Element element = doc.createElement("OpAppliedOS");
		if(enable != null) {
			element.setAttribute("Enable", this.enable != null ? (this.enable?"1":"0") : null);
		}
		if(osMask != null) {
			element.setAttribute("OsMask", this.osMask );
		}
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < this.getObsoleteItemCount(); i ++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is written as no attribute at all.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag, then the children and obsolete items, then optional metadata. For
	 * example, with Enable true, no children, no obsolete items and no metadata, the output is
	 * <OpAppliedOS Enable="1" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>, because trim
	 * removes the trailing space before "/>" is added.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<OpAppliedOS ");
			if(this.enable != null) {
				strAttrs.append("Enable=").append(this.enable?"\"1\" ":"\"0\" ");
			}
			if(this.osMask != null) {
				// OsMask is passed through checkXMLContent, because it is free text; Enable can
				// only be the fixed text "1" or "0".
				strAttrs.append("OsMask=\"").append(AbstractSchema.checkXMLContent(this.osMask)).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// add close tag
			if(cNum > 0 || oNum > 0) {
				// The start tag is closed with '>' only when content follows; otherwise it stays
				// open so that it can end with "/>".
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i ++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
					// Metadata forces the start tag to close even when there are no children or
					// obsolete items, so the element then ends with a full end tag.
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</OpAppliedOS>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
