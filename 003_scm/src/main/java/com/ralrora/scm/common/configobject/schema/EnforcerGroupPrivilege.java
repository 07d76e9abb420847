/*
 * Models one EnforcerGroupPrivilege config node: a required RefEnforcerGroupId string, at most one
 * PrivilegeValue child, any number of EnforcerPrivilege children, and obsolete-item records. It is
 * filled in one of two ways: by a SAX parse (initByAttributes for the attributes, then
 * placeSonObject for each parsed child), or in one pass from a DOM element through
 * importFromElement. It is written out either as a DOM element (exportToElement) or as raw UTF-8
 * XML text (doSerialize), and both call validate first, so a missing RefEnforcerGroupId stops all
 * output. Once setReadonly has run, most mutators throw an Error, and setReadonly pushes that
 * state down to the PrivilegeValue, each EnforcerPrivilege and each obsolete item.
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

public class EnforcerGroupPrivilege extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Required reference id; validate, initByAttributes and importFromElement all reject null, and
	 * doSerialize and exportToElement write it as the RefEnforcerGroupId attribute.
	 */
	private String refEnforcerGroupId;

	public EnforcerGroupPrivilege() {
		this(true);
	}

	public EnforcerGroupPrivilege(boolean needInit) {
		// Set before init() runs; doSerialize later writes it as the NameSpace attribute whenever
		// it is non-blank.
		nameSpace = "schema";
		if (needInit) { init(); }
		// 113: PrivilegeValue children, 121: EnforcerPrivilege children
		children.put(113, new ChildGroup(0, 1));
		// The EnforcerPrivilege group is created with 0 and Integer.MAX_VALUE, while the
		// PrivilegeValue group gets 0 and 1 and is only ever read at index 0.
		children.put(121, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "EnforcerGroupPrivilege";
	}

	public String getRefEnforcerGroupId() {
		return refEnforcerGroupId;
	}

	public void setRefEnforcerGroupId(String value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		// Marks the object dirty before assigning; the import paths assign the field directly, so
		// they skip both this read-only check and setDirty.
		setDirty();
		refEnforcerGroupId = value;
	}

	public PrivilegeValue getOptPrivilegeValue() {
		ChildGroup childGroup = children.get(113);
		// An empty group yields null, which setOptPrivilegeValue and setReadonly check before
		// using the result.
		if (childGroup.size() > 0) {
			return (PrivilegeValue) childGroup.get(0);
		}
		return null;
	}

	public void setOptPrivilegeValue(PrivilegeValue value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		// Passing null clears the value: the current PrivilegeValue is removed if present, and
		// nothing happens when there is none.
		if (value == null) {
			PrivilegeValue obj = getOptPrivilegeValue();
			if (obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}

	public void addEnforcerPrivilege(EnforcerPrivilege value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		addChild(value);
	}

	public void addEnforcerPrivilege(int index, EnforcerPrivilege value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		addChild(index, value);
	}

	public Vector<EnforcerPrivilege> getEnforcerPrivilege() {
		Vector<EnforcerPrivilege> v = new Vector<EnforcerPrivilege>();
		// Builds a fresh Vector on each call, so adding to or removing from the result leaves the
		// children group unchanged, though its elements are the live child objects.
		for (Transportable child : children.get(121)) {
			v.add((EnforcerPrivilege) child);
		}
		return v;
	}

	public int getEnforcerPrivilegeCount() {
		ChildGroup childGroup = children.get(121);
		return childGroup.size();
	}

	public EnforcerPrivilege getEnforcerPrivilege(int index) {
		ChildGroup childGroup = children.get(121);
		return (EnforcerPrivilege) childGroup.get(index);
	}

	public void setEnforcerPrivilege(int index, EnforcerPrivilege value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setChild(index, value);
	}

	public void removeEnforcerPrivilege(EnforcerPrivilege value) {
		removeChild(value);
	}

	public int getObjectType() {
		// 120 is also the key EnforcerGroupPrivilegeSet uses for its group of these entries.
		return 120;
	}

	public void validate() throws ValidationException {
		// RefEnforcerGroupId is the only rule checked; child elements are checked by their own
		// validate when they are exported.
		if (refEnforcerGroupId == null) { throw new ValidationException("EnforcerGroupPrivilege/RefEnforcerGroupId: attribute is required!"); }
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// The SAX path hands each completed child object here; a type other than the three matched
		// falls through and is ignored without an error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof PrivilegeValue) {
			try {
				// On a read-only object this throws an Error, which catch(Exception) does not
				// catch, so it escapes unwrapped rather than as a SAXException.
				setOptPrivilegeValue((PrivilegeValue) sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof EnforcerPrivilege) {
			try {
				addEnforcerPrivilege((EnforcerPrivilege) sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;

			// process attribute RefEnforcerGroupId
			value = attris.getValue("RefEnforcerGroupId");
			// This ValidationException is wrapped into a SAXException by the catch below, like any
			// other failure in this block.
			if (value == null) { throw new ValidationException("EnforcerGroupPrivilege/RefEnforcerGroupId: attribute is required!"); }
			refEnforcerGroupId = value;

			// readElement runs only after the required attribute has been accepted.
			readElement(attris);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// The own flag is set first and the children are set afterwards; the getters only read, so
		// they still work on the now read-only object.
		if (getOptPrivilegeValue() != null) {
			getOptPrivilegeValue().setReadonly();
		}
		int objCnt = getEnforcerPrivilegeCount();
		for (int i = 0; i < objCnt; i++) {
			getEnforcerPrivilege(i).setReadonly();
		}
		// The count is re-read on each pass instead of being cached like objCnt above.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"EnforcerGroupPrivilege".equals(element.getNodeName())) { throw new ValidationException("EnforcerGroupPrivilege: can't import element(" + element.getNodeName() + ")!"); }

		// import attribute RefEnforcerGroupId of element EnforcerGroupPrivilege
		String value = XMLHelper.getAttribute(element, "RefEnforcerGroupId");
		if (value == null) { throw new ValidationException("EnforcerGroupPrivilege/RefEnforcerGroupId: attribute is required!"); }
		refEnforcerGroupId = value;

		// Only the first PrivilegeValue element is imported; any further ones are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PrivilegeValue");
		if (v.size() > 0) {
			PrivilegeValue privilegeValueObj = new PrivilegeValue();
			privilegeValueObj.importFromElement(v.get(0));
			setOptPrivilegeValue(privilegeValueObj);
		}

		v = XMLHelper.getChildElementByName(element, "EnforcerPrivilege");
		// Entries are appended in document order; a nested import failure throws out with the
		// earlier entries already added.
		for (int i = 0; i < v.size(); i++) {
			EnforcerPrivilege enforcerPrivilegeObj = new EnforcerPrivilege();
			enforcerPrivilegeObj.importFromElement(v.get(i));
			addEnforcerPrivilege(enforcerPrivilegeObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. DeletedT is optional and parsed as a long, so a value such as
			// "12x" fails with a NumberFormatException, which is rethrown as a ValidationException
			// carrying its message.
			if (deletedI == null) { throw new ValidationException("EnforcerGroupPrivilege/ObsoleteItem/DeletedI: element is require!"); }
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("EnforcerGroupPrivilege/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// Marks the object not clean after an import, as placeSonObject does after each child.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("EnforcerGroupPrivilege");

		// export attribute RefEnforcerGroupId of element EnforcerGroupPrivilege
		if (refEnforcerGroupId != null) {
			element.setAttribute("RefEnforcerGroupId", refEnforcerGroupId);
		}

		// Child elements follow the order of getChildren, and the ObsoleteItem elements always
		// come after them.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means the timestamp is left out; the importer likewise sets it only
			// when the attribute is present.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<EnforcerGroupPrivilege ");
			// Each attribute piece ends in a space; the trim below removes the last one before the
			// bytes are written.
			if (refEnforcerGroupId != null) { strAttrs.append("RefEnforcerGroupId=\"").append(checkXMLContent(refEnforcerGroupId)).append("\" "); }
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// export meta attributes
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// '>' is written only when there is content to nest, and closed records whether the
			// start tag was left open this way.
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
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
					// Metadata alone can also force the start tag open, even when there are no
					// children or obsolete items.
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

			// For example, with no children, no obsolete items and no metadata the output is a
			// single self-closing tag; otherwise an explicit closing tag ends the element.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</EnforcerGroupPrivilege>".getBytes("UTF-8"));
		}
		catch (IOException e) {
			// Only the message is kept; the IOException itself is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
	// File End
}
