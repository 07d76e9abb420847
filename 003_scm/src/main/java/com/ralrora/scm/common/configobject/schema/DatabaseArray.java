/*
 * Models the schema namespace's DatabaseArray node, which holds one Database child and any number
 * of obsolete-item records. It converts that node between three forms: SAX callbacks, DOM elements
 * and XML bytes streamed to an OutputStream. The Database child lives in the child group under key
 * 59, and the getter, setter, validate and checkIntegrity all read that one group. Both export
 * paths call validate first, so a missing Database stops output before any element or byte is
 * produced. The readonly flag, the clean flag and the _i/_t/_d/_v values are inherited state,
 * reached only through base-class calls.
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

public class DatabaseArray extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	public DatabaseArray() {
		this(true);
	}

	public DatabaseArray(boolean needInit) {
	    nameSpace = "schema";
	    // Group 59 is registered even when init() is skipped, because every accessor below reads
	    // it without a null check.
	    if (needInit) init();
		// child group for Database
		children.put(59, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "DatabaseArray";
	}

	/**
	 * Returns the first entry of group 59, or null when the group is empty; validate relies on
	 * that null to detect a missing Database.
	 */
	public Database getDatabase() {
		ChildGroup childGroup = children.get(59);
		if (childGroup.size() > 0) {
			return (Database) (childGroup.get(0));
		} else {
			return null;
		}
	}

	/**
	 * Null removes the current Database if there is one and does nothing otherwise. A readonly
	 * object throws java.lang.Error, which the catch (Exception) in placeSonObject does not
	 * intercept.
	 */
	public void setDatabase(Database value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			Database obj = getDatabase();
			if (obj != null) removeChild(obj);
		} else {
		    setChild(value);
		}
	}

	public int getObjectType() {
		return 58;
	}

	public void validate() throws ValidationException {
		if (getDatabase() == null) {
			throw new ValidationException("DatabaseArray/Database: attribute is required!");
		}
	}

	/**
	 * Called for each parsed child: an ObsoleteItem or a Database is stored and the object is
	 * marked not clean, and any other type is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		} else if (sonObject instanceof Database) {
			try {
				setDatabase((Database) sonObject);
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
	 * Propagates readonly to the Database and to every obsolete item, after which setDatabase
	 * throws.
	 */
	public void setReadonly() {
		super.setReadonly();
		getDatabase().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Checks group 59 directly, so a parsed DatabaseArray element with no Database child is
	 * rejected here rather than at export time.
	 */
	public void checkIntegrity() throws SAXException {
		int sonSize = children.get(59).size();
		if (sonSize < 1) {
			throw new SAXException("DatabaseArray: can't import element == Database!");
		}
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"DatabaseArray".equals(element.getNodeName())) {
			throw new ValidationException("DatabaseArray: can't import element("
					+ element.getNodeName() + ")!");
		}
		// Exactly one Database element is accepted; zero, or two or more, raise the same error.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"Database");
		if (v.size() == 1) {
			Database databaseObj = new Database();
			databaseObj.importFromElement(v.get(0));
			setDatabase(databaseObj);
		} else {
			throw new ValidationException("DatabaseArray/Database: element is require!");
		}
		// Obsolete Items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory. DeletedT is optional but must parse as a long, so "abc" fails
			// parseLong and is reported with the parser's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	        if (deletedI == null) {
	        	throw new ValidationException("DatabaseArray/ObsoleteItem/DeletedI: element is require!");
	        }
	        ObsoleteItem obItem = new ObsoleteItem(deletedI);
	        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	        if (deletedT != null) {
	        	try {
	        	    obItem.setDeletedT(Long.parseLong(deletedT));
	        	} catch (Exception ex) {
	    			throw new ValidationException("DatabaseArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	        	}
	        }
	        addObsoleteItem(obItem);
		}
		// Reads the element's own attributes only after all children have been imported, then
		// marks the object not clean.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("DatabaseArray");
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
			// Each attribute is appended with a trailing space, and trim() drops the last one so
			// the tag ends right before '>' or '/>'.
			StringBuffer strAttrs = new StringBuffer("<DatabaseArray ");
			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written: it lets the metadata branch open the
			// tag only once and chooses between '/>' and an explicit end tag.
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
					// Metadata comes after the children and obsolete items; Owner is added only
					// when it is non-null.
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
				os_for_xml_generating.write("</DatabaseArray>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
