/*
 * Models the schema namespace's DatabasePrivilege node, which may hold one optional PrivilegeValue
 * child plus obsolete-item records. It converts that node between SAX callbacks, DOM elements and
 * streamed XML bytes. The PrivilegeValue lives in the child group under key 113, read and written
 * through getOptPrivilegeValue and setOptPrivilegeValue. validate and checkIntegrity have empty
 * bodies, so an object with no children passes every path. The readonly flag, the clean flag and
 * the _i/_t/_d/_v values are inherited state managed through base-class calls.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DatabasePrivilege extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	public DatabasePrivilege() {
		this(true);
	}

	public DatabasePrivilege(boolean needInit) {
	    nameSpace = "schema";
	    // Group 113 is registered even when init() is skipped, because the accessors read it
	    // without a null check.
	    if (needInit) init();
		// optional child group for PrivilegeValue
		children.put(113, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "DatabasePrivilege";
	}

	/**
	 * Returns null when no PrivilegeValue is set, which is a valid state for this node.
	 */
	public PrivilegeValue getOptPrivilegeValue() {
		ChildGroup childGroup = children.get(113);
		if (childGroup.size() > 0) {
			return (PrivilegeValue) (childGroup.get(0));
		} else {
			return null;
		}
	}

	/**
	 * Null removes the current PrivilegeValue if one exists and is otherwise a no-op. A readonly
	 * object throws java.lang.Error, which is not caught by the catch (Exception) in
	 * placeSonObject.
	 */
	public void setOptPrivilegeValue(PrivilegeValue value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			PrivilegeValue obj = getOptPrivilegeValue();
			if (obj != null) removeChild(obj);
		} else {
		    setChild(value);
		}
	}

	public int getObjectType() {
		return 116;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * An ObsoleteItem or a PrivilegeValue is stored and the object is marked not clean; any other
	 * child type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		} else if (sonObject instanceof PrivilegeValue) {
			try {
				setOptPrivilegeValue((PrivilegeValue) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The PrivilegeValue may be absent, so it is null-checked before being made readonly; obsolete
	 * items follow.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptPrivilegeValue() != null) {
			getOptPrivilegeValue().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Empty because the PrivilegeValue is optional, so a parsed element with no children is
	 * already complete.
	 */
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"DatabasePrivilege".equals(element.getNodeName())) {
			throw new ValidationException("DatabasePrivilege: can't import element("
					+ element.getNodeName() + ")!");
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"PrivilegeValue");
		// Only the first PrivilegeValue element is imported; further ones are ignored rather than
		// rejected, and none at all leaves the child unset.
		if (v.size() > 0) {
			PrivilegeValue privilegeValueObj = new PrivilegeValue();
			privilegeValueObj.importFromElement(v.get(0));
			setOptPrivilegeValue(privilegeValueObj);
		}
		// Obsolete Items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory. DeletedT is optional but must parse as a long, so "12x" fails
			// parseLong and is reported with the parser's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	        if (deletedI == null) {
	        	throw new ValidationException("DatabasePrivilege/ObsoleteItem/DeletedI: element is require!");
	        }
	        ObsoleteItem obItem = new ObsoleteItem(deletedI);
	        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	        if (deletedT != null) {
	        	try {
	        	    obItem.setDeletedT(Long.parseLong(deletedT));
	        	} catch (Exception ex) {
	    			throw new ValidationException("DatabasePrivilege/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	        	}
	        }
	        addObsoleteItem(obItem);
		}
		// Reads the element's own attributes after the children, then marks the object not clean.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("DatabasePrivilege");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// Obsolete Items
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is written as no attribute at all.
			if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try {
			validate();
			// Attributes carry a trailing space that trim() removes. When getChildren() and the
			// obsolete list are both empty and no metadata is appended, the result is a
			// self-closing tag, e.g. <DatabasePrivilege NameSpace="schema" _i="…" _t="…" _d="…"
			// _v="…"/>.
			StringBuffer strAttrs = new StringBuffer("<DatabasePrivilege ");
			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written, so the metadata branch opens the tag at
			// most once and the final branch picks '/>' or an end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// Obsolete Items
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// Metadata alone can turn the empty form into an open tag with an explicit end
					// tag; Owner is written only when it is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</DatabasePrivilege>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
