/*
 * Holds an ordered list of Entitlement objects plus inherited obsolete items, and has no
 * attributes of its own. Entitlements are stored in the inherited children map under key 322, the
 * code Entitlement.getObjectType returns, and the typed accessors read and write that group. The
 * list is filled by SAX callbacks or by importFromElement, and written by exportToElement or
 * doSerialize, which hand each entitlement to its own export or serialize method. setReadonly
 * cascades to every entitlement and obsolete item, after which the add and set methods throw
 * Error.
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

public class EntitlementList extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public EntitlementList() {
		this(true);
	}

	public EntitlementList(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// The getters below look this group up by 322, so it is registered in both constructors
		// after init() runs.
		children.put(Integer.valueOf(322), new ChildGroup(0, Integer.MAX_VALUE));
	}

	@Override
	public String getObjectTypeName() {
		return "EntitlementList";
	}

	public void addEntitlement(Entitlement value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addEntitlement(int index, Entitlement value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Returns a new Vector filled from the 322 group, so adding to it or removing from it leaves
	 * the list unchanged; the elements themselves are the same objects.
	 */
	public Vector<Entitlement> getEntitlement() {
		Vector<Entitlement> v = new Vector<Entitlement>();
		for (Transportable child : children.get(Integer.valueOf(322))) {
			v.add((Entitlement) child);
		}
		return v;
	}

	public int getEntitlementCount() {
		ChildGroup childGroup = children.get(Integer.valueOf(322));
		return childGroup.size();
	}

	/**
	 * Casts whatever the 322 group holds at index to Entitlement.
	 */
	public Entitlement getEntitlement(int index) {
		ChildGroup childGroup = children.get(Integer.valueOf(322));
		return (Entitlement) childGroup.get(index);
	}

	public void setEntitlement(int index, Entitlement value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeEntitlement(Entitlement value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 323;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Obsolete items go to the inherited obsolete list, and Entitlement sons go through
	 * addEntitlement; other sons are ignored. The Error that addEntitlement throws for a readonly
	 * list is not caught here, because Error is neither an Exception nor a RuntimeException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof Entitlement) {
			try {
				addEntitlement((Entitlement) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads only the inherited base attributes through readElement; any failure is rethrown as
	 * SAXException.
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
	 * Cascades readonly first to every entitlement, then to every obsolete item.
	 */
	@Override
    public void setReadonly() {
		super.setReadonly();
		int objCnt = getEntitlementCount();
		for (int i = 0; i < objCnt; i++) {
			getEntitlement(i).setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		if (!"EntitlementList".equals(element.getNodeName())) {
			throw new ValidationException(
					"EntitlementList: can't import element("
							+ element.getNodeName() + ")!");
		}
		ArrayList<Element> v = XMLHelper
				.getChildElementByName(element, "Entitlement");
		for (int i = 0; i < v.size(); i++) {
			Entitlement entitlementObj = new Entitlement();
			entitlementObj.importFromElement(v.get(i));
			addEntitlement(entitlementObj);
		}
		// The rules match Entitlement: DeletedI is required, and DeletedT, when present, must
		// parse as a long.
		ArrayList<Element> obsoleteItems = XMLHelper
				.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"EntitlementList/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"EntitlementList/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("EntitlementList");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Same layout as Entitlement.doSerialize but without FeatureName or State. For two
	 * entitlements it writes <EntitlementList NameSpace="schema" _i="..." _t="..." _d="..."
	 * _v="...">, then each entitlement's XML, then the obsolete items, then </EntitlementList>. An
	 * empty list without metadata self-closes.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<EntitlementList ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");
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
					Transportable t = (Transportable) v.get(i);
					// Children are written through the one-argument doSerialize, which for
					// Entitlement passes false, so their metadata is never included.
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
					// Opens the tag only if no child or obsolete item has already done so, so > is
					// written at most once.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(
								metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating
						.write("</EntitlementList>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
