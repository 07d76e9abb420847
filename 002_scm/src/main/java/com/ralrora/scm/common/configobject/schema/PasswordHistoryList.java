/*
 * Keeps an ordered collection of PasswordHistory entries, each stored in the child group
 * registered under type code 104, and carries obsolete items alongside them. Entries arrive
 * through the add methods, through SAX via placeSonObject, or through DOM import, which builds a
 * PasswordHistory for each matching element. Export and streaming emit every child and then every
 * obsolete item; the list itself has no attributes of its own. Making the list read-only cascades
 * to each entry and each obsolete item.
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

public class PasswordHistoryList extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public PasswordHistoryList() {
		this(true);
	}

	public PasswordHistoryList(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}

		// Registered after init() and even when init() is skipped; every count, get and iteration
		// over type 104 relies on this entry existing, and it allows zero to Integer.MAX_VALUE
		// entries.
		children.put(104, new ChildGroup(0, Integer.MAX_VALUE));
	}

	@Override
	public String getObjectTypeName() {
		return "PasswordHistoryList";
	}

	/**
	 * Throws an Error once read-only; otherwise addChild from ConfigObject stores the value.
	 */
	public void addPasswordHistory(PasswordHistory value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.addChild(value);
	}

	public void addPasswordHistory(int index, PasswordHistory value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * the list, though the entries are the same objects.
	 */
	public Vector<PasswordHistory> getPasswordHistory() {
		Vector<PasswordHistory> v = new Vector<PasswordHistory>();

		for (Transportable child : children.get(104)) {
			v.add((PasswordHistory) child);
		}

		return v;
	}

	public int getPasswordHistoryCount() {
		ChildGroup childGroup = children.get(104);
		return childGroup.size();
	}

	public PasswordHistory getPasswordHistory(int index) {
		ChildGroup childGroup = children.get(104);
		return (PasswordHistory) childGroup.get(index);
	}

	public void setPasswordHistory(int index, PasswordHistory value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	public void removePasswordHistory(PasswordHistory value) {
		this.removeChild(value);
	}

	/**
	 * The list's own type code is 103, distinct from the 104 used for its entries.
	 */
	public int getObjectType() {
		return 103;
	}

	/**
	 * Imposes no rules of its own; each entry is validated when it exports or serializes itself.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Accepts ObsoleteItem and PasswordHistory sons and ignores any other type; the read-only
	 * Error from addPasswordHistory is not an Exception, so it propagates unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}

		if (sonObject instanceof PasswordHistory) {

			try {
				this.addPasswordHistory((PasswordHistory) sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * The list has no attributes of its own, so only readElement runs; any failure is wrapped in a
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {

		try {

			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);

		} catch (Exception ee) {
			throw new SAXException(ee);
		}
	}

	/**
	 * Each entry's own setReadonly also marks that entry's obsolete items, so the whole tree
	 * becomes read-only.
	 */
	public void setReadonly() {
		super.setReadonly();

		int objCnt = getPasswordHistoryCount();
		for (int i = 0; i < objCnt; i++) {
			this.getPasswordHistory(i).setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The element name must be exactly "PasswordHistoryList", otherwise nothing is imported.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"PasswordHistoryList".equals(element.getNodeName())) {
			throw new ValidationException("PasswordHistoryList: can't import element(" + element.getNodeName() + ")!");
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PasswordHistory");
		for (int i = 0; i < v.size(); i++) {
			// The no-argument constructor runs init() for each entry; if one entry fails to
			// import, the exception aborts the method and entries added before it stay in the
			// list.
			PasswordHistory passwordHistoryObj = new PasswordHistory();
			passwordHistoryObj.importFromElement(v.get(i));
			this.addPasswordHistory(passwordHistoryObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			// Same ObsoleteItem rules as in PasswordHistory: DeletedI required, and DeletedT
			// optional but numeric when present.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("PasswordHistoryList/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ee) {
					throw new ValidationException("PasswordHistoryList/ObsoleteItem/DeletedT: invalid attribute value! " + ee.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// Clears the clean flag so the imported content is treated as modified.
		readElement(element);
		this.setClean(false);
	}

	/**
	 * validate() does nothing here, so export fails only when a child's own exportToElement
	 * throws, for example an entry missing its hash.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("PasswordHistoryList");

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means no time and is left out of the element.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		this.updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Uses the same open, self-closing or closing-tag layout as PasswordHistory, with only
	 * NameSpace and the four inherited markers as attributes.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

		try {

			this.validate();

			StringBuffer strAttrs = new StringBuffer("<PasswordHistoryList ");

			if (this.nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = this.getChildren();

			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children use the one-argument doSerialize, so metadata is written only for
					// this outer element and never for individual entries.
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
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

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// For example, an empty list with no metadata is written as one self-closing
			// `<PasswordHistoryList ... />` tag.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</PasswordHistoryList>".getBytes("UTF-8"));
			}
		} catch (IOException ie) {
			throw new ValidationException(ie.getMessage());
		}
	}
}
