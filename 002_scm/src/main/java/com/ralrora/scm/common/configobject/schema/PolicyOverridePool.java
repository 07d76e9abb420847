/*
 * Keeps an ordered list of ObjReference children plus obsolete-item markers, and converts them to
 * and from XML in three ways: SAX parsing (initByAttributes for the tag, then placeSonObject for
 * each nested object), DOM import and export, and direct streaming to an OutputStream. The
 * references live in the inherited children map under key 3, and every accessor reads that group.
 * Once setReadonly has run, the add and set methods throw an Error, so any changes must come
 * before it.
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

public class PolicyOverridePool extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Delegates with needInit true, so init() runs before the child group is registered.
	 */
	public PolicyOverridePool() {
		this(true);
	}

	/**
	 * When needInit is false, only init() is skipped; the reference group under key 3 is still
	 * created, so the accessors below never look up a missing group.
	 */
	public PolicyOverridePool(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit)
			init();

		// Creates the group every ObjReference accessor reads, using bounds 0 and
		// Integer.MAX_VALUE.
		this.children.put(new Integer(3), new ChildGroup(0, 2147483647));
	}

	
	public String getObjectTypeName() {
		return "PolicyOverridePool";
	}

	
	/**
	 * Throws an Error rather than an exception when read-only, so callers catching Exception will
	 * not intercept it.
	 */
	public void addObjReference(ObjReference value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	
	/**
	 * Builds a new Vector on each call, so adding to or removing from the result leaves the stored
	 * group unchanged; the elements themselves are the stored objects.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable tt : this.children.get(new Integer(3))) {
			v.add((ObjReference) tt);
		}
		return v;
	}

	
	public int getObjReferenceCount() {
		ChildGroup childGroup = this.children.get(new Integer(3));
		return childGroup.size();
	}

	
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = this.children.get(new Integer(3));
		return (ObjReference) childGroup.get(index);
	}

	
	/**
	 * Returns the first match in list order. For example, with two references of the same target
	 * type, the earlier one wins. A null type returns null instead of matching a reference whose
	 * type is null.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null)
			return null;

		ChildGroup childGroup = this.children.get(new Integer(3));
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType()))
				return reference;
		}
		return null;
	}

	
	/**
	 * Both the target type and the name must be equal; a null for either argument gives null
	 * without scanning.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if ((type == null) || (name == null))
			return null;
		ChildGroup childGroup = this.children.get(new Integer(3));
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if ((type.equals(reference.getTargetType())) && (name.equals(reference.getName())))

				return reference;
		}
		return null;
	}

	
	public void setObjReference(int index, ObjReference value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	
	public int getObjectType() {
		return 162;
	}

	
	/**
	 * Adds no checks, so export and streaming never fail validation for this type.
	 */
	public void validate() throws ValidationException {
	}

	
	/**
	 * The parser passes in each nested object; obsolete items are kept apart from the references,
	 * and any other type is dropped silently.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);

			setClean(false);
			return;
		}
		if ((sonObject instanceof ObjReference))
			try {
				// An Error thrown here on a read-only object is neither a RuntimeException nor an
				// Exception, so it passes through unwrapped.
				addObjReference((ObjReference) sonObject);

				setClean(false);
			} catch (RuntimeException e) {
				// Checked and unchecked failures are both rethrown as SAXException so the parser
				// reports a SAX error.
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	
	public void putTextContent(String tContent) throws SAXException {
	}

	
	/**
	 * The tag has no attributes of its own, so only the inherited attributes are read.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	
	/**
	 * Marks this object first, then each reference and each obsolete item, so the whole subtree
	 * rejects changes.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i++) {
			ObjReference o = getObjReference(i);
			o.setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	
	public void checkIntegrity() throws SAXException {
	}

	
	/**
	 * Processes references first, then obsolete items, then the inherited attributes, and finally
	 * marks the object as not clean.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"PolicyOverridePool".equals(element.getNodeName())) {
			throw new ValidationException(
					"PolicyOverridePool: can't import " + "element(" + element.getNodeName() + ")!");
		}

		ArrayList v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement((Element) v.get(i));
			addObjReference(objReferenceObj);
		}

		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element) obsoleteItems.get(i);

			// DeletedI is required; a missing attribute aborts the import after the references
			// have already been added.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("PolicyOverridePool/ObsoleteItem/DeletedI: element" + " is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				// An optional DeletedT must parse as a long. For example, "abc" raises
				// NumberFormatException, which is reported as ValidationException.
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"PolicyOverridePool/ObsoleteItem/DeletedT:" + " invalid attribute value! " + ex.getMessage());
				}

			}

			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element root = doc.createElement("PolicyOverridePool");

		// Exports all inherited children, not only the group under key 3.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			Element e = t.exportToElement(doc);
			root.appendChild(e);
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset, and the attribute is omitted.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			root.appendChild(e);
		}

		// Lets the inherited code add its attributes to root after the child elements are built.
		updateElement(root);

		return root;
	}

	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	
	/**
	 * Writes the start tag without its closing '>' first, because whether it ends as '/>' or '>'
	 * depends on the content that follows.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<PolicyOverridePool ");

			// NameSpace is written only when it is non-blank.
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The trim removes the trailing space, so '>' or '/>' directly follows the last
			// attribute.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0)) {
				// close the start tag ('>')
				os_for_xml_generating.write(62);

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

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata is a child element, so a still-open start tag must be closed first.
					if (!closed) {
						os_for_xml_generating.write(62);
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

			// With no children, no obsolete items and no metadata, the output is a single
			// self-closing tag such as <PolicyOverridePool NameSpace="schema" _i="…" _t="…" _d="…"
			// _v="…"/>.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</PolicyOverridePool>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message is kept; the IOException itself is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
