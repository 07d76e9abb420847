/*
 * Models a container node holding at most one PrivilegeValue and any number of
 * EnforcerGroupPrivilege entries, plus obsolete-item records, with no attributes of its own. The
 * SAX path fills it through initByAttributes and placeSonObject, and importFromElement builds it
 * from a DOM element by calling each entry's own importFromElement. Output through exportToElement
 * or doSerialize walks the children and delegates to each child's matching method, so an entry's
 * required RefEnforcerGroupId is enforced there even though this class's validate checks nothing.
 * The read-only rules match the entry class: after setReadonly, most mutators throw an Error, and
 * the state is pushed down to every child object.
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

public class EnforcerGroupPrivilegeSet extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public EnforcerGroupPrivilegeSet() {
		this(true);
	}

	public EnforcerGroupPrivilegeSet(boolean needInit) {
		nameSpace = "schema";
		// init() runs before the child groups are registered, in the same order as in
		// EnforcerGroupPrivilege.
		if (needInit) { init(); }
		// 113: PrivilegeValue children, 120: EnforcerGroupPrivilege children
		children.put(113, new ChildGroup(0, 1));
		// Key 120 matches EnforcerGroupPrivilege.getObjectType(), and 113 is the same
		// PrivilegeValue key the entry class uses.
		children.put(120, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "EnforcerGroupPrivilegeSet";
	}

	public PrivilegeValue getOptPrivilegeValue() {
		ChildGroup childGroup = children.get(113);
		// Index 0 is the only slot read; an empty group gives null.
		if (childGroup.size() > 0) {
			return (PrivilegeValue) childGroup.get(0);
		}
		return null;
	}

	public void setOptPrivilegeValue(PrivilegeValue value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		// A null argument removes the current PrivilegeValue if one exists; otherwise the value
		// goes to setChild.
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

	public void addEnforcerGroupPrivilege(EnforcerGroupPrivilege value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		addChild(value);
	}

	public void addEnforcerGroupPrivilege(int index, EnforcerGroupPrivilege value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		addChild(index, value);
	}

	public Vector<EnforcerGroupPrivilege> getEnforcerGroupPrivilege() {
		Vector<EnforcerGroupPrivilege> v = new Vector<EnforcerGroupPrivilege>();
		// Returns a new Vector on each call; changing it does not add or remove entries, but the
		// entries are the live objects.
		for (Transportable child : children.get(120)) {
			v.add((EnforcerGroupPrivilege) child);
		}
		return v;
	}

	public int getEnforcerGroupPrivilegeCount() {
		ChildGroup childGroup = children.get(120);
		return childGroup.size();
	}

	public EnforcerGroupPrivilege getEnforcerGroupPrivilege(int index) {
		ChildGroup childGroup = children.get(120);
		return (EnforcerGroupPrivilege) childGroup.get(index);
	}

	public void setEnforcerGroupPrivilege(int index, EnforcerGroupPrivilege value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setChild(index, value);
	}

	public void removeEnforcerGroupPrivilege(EnforcerGroupPrivilege value) {
		removeChild(value);
	}

	public int getObjectType() {
		// 119 tells the set apart from its entries, which report 120.
		return 119;
	}

	/**
	 * There is nothing to check at this level; export and doSerialize still call it, and each
	 * entry runs its own validate when it is written.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// A child of any other type is ignored without an error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof PrivilegeValue) {
			try {
				// A read-only object raises an Error here, which is not an Exception and so passes
				// the catch unwrapped.
				setOptPrivilegeValue((PrivilegeValue) sonObject);
				setClean(false);
				return;
			}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof EnforcerGroupPrivilege) {
			try {
				// Entries are appended in the order the parser delivers them.
				addEnforcerGroupPrivilege((EnforcerGroupPrivilege) sonObject);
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
			// The set has no attributes of its own, so readElement is the only attribute handling.
			readElement(attris);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// The set is marked read-only before the PrivilegeValue, each entry and each obsolete
		// item.
		super.setReadonly();
		if (getOptPrivilegeValue() != null) {
			getOptPrivilegeValue().setReadonly();
		}
		int objCnt = getEnforcerGroupPrivilegeCount();
		for (int i = 0; i < objCnt; i++) {
			getEnforcerGroupPrivilege(i).setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly before anything is read.
		if (!"EnforcerGroupPrivilegeSet".equals(element.getNodeName())) { throw new ValidationException("EnforcerGroupPrivilegeSet: can't import element(" + element.getNodeName() + ")!"); }
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PrivilegeValue");
		// Only the first PrivilegeValue element is used; later ones are ignored.
		if (v.size() > 0) {
			PrivilegeValue privilegeValueObj = new PrivilegeValue();
			privilegeValueObj.importFromElement(v.get(0));
			setOptPrivilegeValue(privilegeValueObj);
		}

		v = XMLHelper.getChildElementByName(element, "EnforcerGroupPrivilege");
		for (int i = 0; i < v.size(); i++) {
			EnforcerGroupPrivilege enforcerGroupPrivilegeObj = new EnforcerGroupPrivilege();
			// A missing RefEnforcerGroupId in any entry throws here, aborting the set import with
			// the earlier entries and PrivilegeValue already added.
			enforcerGroupPrivilegeObj.importFromElement(v.get(i));
			addEnforcerGroupPrivilege(enforcerGroupPrivilegeObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required; a DeletedT that is present must parse as a long, or the
			// failure is rethrown as a ValidationException.
			if (deletedI == null) { throw new ValidationException("EnforcerGroupPrivilegeSet/ObsoleteItem/DeletedI: element is require!"); }
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("EnforcerGroupPrivilegeSet/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// The object is left not clean after an import.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("EnforcerGroupPrivilegeSet");
		// Children are exported in getChildren order, with the ObsoleteItem elements always last.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an absent timestamp, so no DeletedT attribute is written.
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

			// With no attributes of its own, the tag starts directly with NameSpace, which the
			// constructor sets to "schema".
			StringBuffer strAttrs = new StringBuffer("<EnforcerGroupPrivilegeSet ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// export meta attributes
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim drops the trailing space left by the last attribute piece.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is ended with '>' only when children or obsolete items exist; each
			// child then writes its own XML through its own doSerialize.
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
					// Metadata can open the tag even when the set is otherwise empty.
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

			// An empty set without metadata ends up as one self-closing tag.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</EnforcerGroupPrivilegeSet>".getBytes("UTF-8"));
		}
		catch (IOException e) {
			// Keeps only the message of the IOException; failures from a child's validate are not
			// caught here and pass through unchanged.
			throw new ValidationException(e.getMessage());
		}
	}
	// File End
}
