/*
 * Models a replication section that must hold one ReplicationPartnerArray and may hold one
 * ReplicationCache, plus an optional enable flag and comment. Both nested objects live in child
 * groups keyed by object-type code, which the constructor sets up. The typed getters read the
 * first entry of a group, and the setters add through setChild or remove through removeChild.
 * Objects are filled either by SAX callbacks (initByAttributes for attributes, placeSonObject for
 * each nested object, checkIntegrity afterwards) or in one step from a DOM element by
 * importFromElement. Output goes to a DOM element or as UTF-8 XML text to a stream, and both paths
 * call validate first, so a missing partner array blocks any export.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;

public class Replication extends ConfigObject {

	private static final long serialVersionUID = 1L;
	private Boolean enable;
	private String comment;

	public Replication() {
		this(true);
	}

	/**
	 * Child groups are created on every construction, whether or not init() runs, so the typed
	 * getters can look them up without a null check.
	 */
	public Replication(boolean fInit) {
		super();
		nameSpace = "schema";
		if (fInit) {
			init();
		}
		// child group keys are the object types of ReplicationPartnerArray (66) and ReplicationCache (69)
		children.put(66, new ChildGroup(1, 1));
		children.put(69, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "Replication";
	}

	/**
	 * Only reports the default; enable stays null unless set or read, and while null no Enable
	 * attribute is exported.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	public String getOptComment() {
		return comment;
	}

	public void setOptComment(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		comment = value;
	}

	/**
	 * Returns the first object in group 66, or null when the group is empty.
	 */
	public ReplicationPartnerArray getReplicationPartnerArray() {
		ChildGroup childGroup = children.get(66);
		if (childGroup.size() > 0) {
			return (ReplicationPartnerArray) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Null removes the current partner array if there is one; a non-null value is handed to
	 * setChild.
	 */
	public void setReplicationPartnerArray(ReplicationPartnerArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ReplicationPartnerArray obj = getReplicationPartnerArray();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Same lookup as the partner array but on group 69; null means no cache is configured, which
	 * validate allows.
	 */
	public ReplicationCache getOptReplicationCache() {
		ChildGroup childGroup = children.get(69);
		if (childGroup.size() > 0) {
			return (ReplicationCache) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Null removes any existing cache; otherwise setChild receives the new one.
	 */
	public void setOptReplicationCache(ReplicationCache value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ReplicationCache obj = getOptReplicationCache();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 65;
	}

	/**
	 * The partner array is the only required part; enable, comment and the cache may all be
	 * absent.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

		if (getReplicationPartnerArray() == null) {
			throw new ValidationException("Replication/ReplicationPartnerArray: attribute is required!");
		}
	}

	/**
	 * Routes each nested object from the SAX parser by its type: obsolete items are recorded, the
	 * partner array and cache go through their setters, and anything else is ignored. Exceptions
	 * from the setters are rethrown as SAXException so the parser stops.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ReplicationPartnerArray) {
			try {
				setReplicationPartnerArray((ReplicationPartnerArray) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
		if (sonObject instanceof ReplicationCache) {
			try {
				setOptReplicationCache((ReplicationCache) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {

	}

	/**
	 * Enable reads as true only for the exact text "1"; Comment is kept verbatim, including an
	 * empty string.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				enable = "1".equals(value);
			}
			value = attris.getValue("Comment");
			if (value != null) {
				comment = value;
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Propagates readonly to the partner array, the cache and every obsolete item, so the whole
	 * tree rejects later changes.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getReplicationPartnerArray() != null) {
			getReplicationPartnerArray().setReadonly();
		}
		if (getOptReplicationCache() != null) {
			getOptReplicationCache().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Fails only if looking up group 66 or asking its size throws, for example with a
	 * NullPointerException when the group is absent. An empty group passes here and is left to
	 * validate.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
		try {
			ChildGroup childGroup = children.get(66);
			childGroup.size();
		} catch (Throwable t) {
			throw new org.xml.sax.SAXException("Replication: can't import element == ReplicationPartnerArray!");
		}
	}

	/**
	 * Attributes are assigned straight to the fields, while nested objects are built fresh,
	 * imported recursively and attached through the setters.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"Replication".equals(element.getNodeName())) {
			throw new ValidationException("Replication: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "Comment");
		if (value != null) {
			comment = value;
		}
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "ReplicationPartnerArray");
		// Requires exactly one ReplicationPartnerArray child: both none and two throw.
		if (v.size() != 1) {
			throw new ValidationException("Replication/ReplicationPartnerArray: element is require!");
		}
		ReplicationPartnerArray replicationPartnerArrayObj = new ReplicationPartnerArray();
		replicationPartnerArrayObj.importFromElement(v.get(0));
		setReplicationPartnerArray(replicationPartnerArrayObj);
		v = XMLHelper.getChildElementByName(element, "ReplicationCache");
		// Only the first ReplicationCache child is imported; any further ones are ignored.
		if (v.size() > 0) {
			ReplicationCache replicationCacheObj = new ReplicationCache();
			replicationCacheObj.importFromElement(v.get(0));
			setOptReplicationCache(replicationCacheObj);
		}

		v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < v.size(); i++) {
			Element e = v.get(i);
			// DeletedI is mandatory on each obsolete item; DeletedT, if present, must parse as a
			// long, so "12a" fails with the parser's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");

			if (deletedI == null) {
				throw new ValidationException("Replication/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("Replication/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement comes last, after attributes, nested objects and obsolete items;
		// setClean(false) then marks the imported object as changed.
		readElement(element);
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("Replication");

		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (comment != null) {
			element.setAttribute("Comment", comment);
		}
		// Nested objects are exported in getChildren order, each through its own exportToElement,
		// and obsolete items follow.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 produces no attribute.
			if (o.getDeletedT() != -1) {

				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * validate runs before anything is written, so a missing partner array leaves the stream
	 * untouched. The Comment value passes through AbstractSchema.checkXMLContent before being
	 * quoted, while Enable and the bookkeeping attributes are written as they are. The trimmed
	 * start tag self-closes only when there are no children, obsolete items or metadata to write.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<Replication ");
			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (comment != null) {
				strAttrs.append("Comment=\"").append(AbstractSchema.checkXMLContent(comment)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata, when requested and present, is written after all other content, opening
			// the tag first if nothing else did.
			if (appendMetadata) {
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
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
				os_for_xml_generating.write("</Replication>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
