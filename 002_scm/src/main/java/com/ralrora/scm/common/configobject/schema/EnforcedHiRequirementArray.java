/*
 * Holds an open-ended, ordered list of HiRequirement children and an optional Enable flag, and
 * moves that state between three forms. The forms are SAX parsing (initByAttributes for the
 * attribute, then placeSonObject for each parsed child), DOM import and export, and direct XML
 * writing to a stream. The child list lives in the inherited children map under key 388, which the
 * constructor registers and every list accessor reads back. The public setters and add methods
 * throw an Error once setReadonly has run, and setReadonly passes that state down to every held
 * child. The flag round-trips as a "1" or "0" attribute and is left out while unset.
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

public class EnforcedHiRequirementArray extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Tri-state: null means no Enable attribute was read or set; getDefEnable reports TRUE
	 * separately, and only a non-null value is written out.
	 */
	private Boolean enable;

	public EnforcedHiRequirementArray() {
		this(true);
	}

	/**
	 * needInit false only skips init(); group 388 is registered either way, since every
	 * HiRequirement accessor looks it up by that key.
	 */
	public EnforcedHiRequirementArray(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
		children.put(388, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "EnforcedHiRequirementArray";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return this.enable;
	}

	public void setOptEnable(Boolean value) {
		// Throws Error rather than an Exception, so callers catching Exception do not intercept
		// it; setDirty runs only after the check passes.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	public void addHiRequirement(HiRequirement value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addHiRequirement(int index, HiRequirement value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on every call by casting each member of group 388, so changing the
	 * returned Vector does not change the held children.
	 */
	public Vector<HiRequirement> getHiRequirement() {
		Vector<HiRequirement> v = new Vector<HiRequirement>();
		ChildGroup childGroup = children.get(388);
		for (Transportable child : childGroup) {
			v.add((HiRequirement) child);
		}
		return v;
	}

	public int getHiRequirementCount() {
		ChildGroup childGroup = children.get(388);
		return childGroup.size();
	}

	public HiRequirement getHiRequirement(int index) {
		ChildGroup childGroup = children.get(388);
		return (HiRequirement) childGroup.get(index);
	}

	public void setHiRequirement(int index, HiRequirement value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeHiRequirement(HiRequirement value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 387;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Receives each finished child during SAX parsing: ObsoleteItem and HiRequirement are stored
	 * and the object marked not clean, other types are dropped without error, and exceptions from
	 * the add are rethrown as SAXException so parsing stops.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof HiRequirement)
			try {
				this.addHiRequirement((HiRequirement) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Only the exact text "1" gives true; any other present value, such as "true", gives
			// false, and an absent attribute leaves the field as it was.
			String value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value);
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks itself first, then each HiRequirement and ObsoleteItem, so the readonly state reaches
	 * everything this object holds.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getHiRequirementCount();
		for (int i = 0; i < objCnt; i++) {
			HiRequirement o = getHiRequirement(i);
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
	 * Rejects an element with any other name before touching state; nothing held is cleared, so
	 * HiRequirement children are added through addHiRequirement on top of any already present.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"EnforcedHiRequirementArray".equals(element.getNodeName()))
			throw new ValidationException("EnforcedHiRequirementArray: can't import element("
					+ element.getNodeName() + ")!");

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiRequirement");
		for (int i = 0; i < v.size(); i++) {
			HiRequirement hiRequirementObj = new HiRequirement();
			hiRequirementObj.importFromElement(v.get(i));
			this.addHiRequirement(hiRequirementObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// A missing DeletedI aborts the import, but the flag and children already added by
			// this call stay in place.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"EnforcedHiRequirementArray/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
				try {
					// A DeletedT that is not a valid long, such as "12a", turns the parse failure
					// into a ValidationException carrying its message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"EnforcedHiRequirementArray/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			addObsoleteItem(obItem);
		}

		// Runs only after every child and obsolete item has been added, and the object is then
		// marked not clean.
		readElement(element);
		setClean(false);
	}

	/**
	 * Calls validate, writes Enable only when set, then appends each child's own element in
	 * getChildren order, followed by one ObsoleteItem element per obsolete item.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("EnforcedHiRequirementArray");

		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

		Vector<?> v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Same output as the two-argument form, without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();
			boolean closed;
			// write begin tag
			StringBuffer strAttrs = new StringBuffer("<EnforcedHiRequirementArray ");

			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The trim drops the trailing space and leaves the start tag open without '>'. For
			// example, with enable TRUE and namespace "schema" it writes
			// <EnforcedHiRequirementArray Enable="1" NameSpace="schema" _i="…" … _v="…", and the
			// steps below decide how it closes.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Tracks whether '>' has been written; the first content written sets it, children and
			// obsolete items first, then the Metadata element.
			closed = false;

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
					// Metadata is written after all children and obsolete items, inside the same
					// element; Owner is added only when non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With no children, no obsolete items and no metadata written, the tag self-closes
			// with "/>"; otherwise the matching end tag follows the content.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</EnforcedHiRequirementArray>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures surface as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
