/*
 * Maps one AppProtectionRuleSystem configuration node, an optional Enable flag plus an enforced
 * and a baseline block-array child each kept in its own child group, to and from XML. Data comes
 * in either through the SAX callbacks (initByAttributes reads attributes, placeSonObject attaches
 * each parsed child) or through importFromElement on a DOM element. It goes out either as a DOM
 * element from exportToElement or as UTF-8 bytes written straight to a stream by doSerialize. The
 * three setters check isReadonly, so after setReadonly has cascaded through the children, setter
 * calls on this object throw an Error.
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

public class AppProtectionRuleSystem extends ConfigObject {
	private static final long serialVersionUID = 1;
	/**
	 * Null means the Enable attribute was never set or parsed; both exporters then leave it out.
	 */
	private Boolean enable;

	public AppProtectionRuleSystem() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but both child groups are still registered, because
	 * every getter below fetches its group by key and calls size() on it.
	 */
	public AppProtectionRuleSystem(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		this.children.put(Integer.valueOf(474), new ChildGroup(0, 1));
		this.children.put(Integer.valueOf(476), new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "AppProtectionRuleSystem";
	}

	/**
	 * Reports the default only; nothing in this class falls back to it when enable is null.
	 */
	public Boolean getDefEnable() {
		return Boolean.valueOf(true);
	}

	public Boolean getOptEnable() {
		return this.enable;
	}

	/**
	 * A read-only object throws Error rather than an exception; setDirty runs before the store,
	 * and storing null makes both exporters drop the Enable attribute.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enable = value;
	}

	/**
	 * Returns the first entry of group 474, or null when the group is empty.
	 */
	public EnforcedAppProtectionBlockArray getOptEnforcedAppProtectionBlockArray() {
		ChildGroup childGroup = this.children
				.get(Integer.valueOf(474));
		if (childGroup.size() > 0)
			return (EnforcedAppProtectionBlockArray) childGroup.get(0);
		return null;
	}

	public void setOptEnforcedAppProtectionBlockArray(
			EnforcedAppProtectionBlockArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Null means clear: the existing child, if any, is removed, so clearing an absent child
		// does nothing; a non-null value is passed to setChild.
		if (value == null) {
			EnforcedAppProtectionBlockArray obj = getOptEnforcedAppProtectionBlockArray();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public BaselineAppProtectionBlockArray getOptBaselineAppProtectionBlockArray() {
		ChildGroup childGroup = this.children
				.get(Integer.valueOf(476));
		if (childGroup.size() > 0)
			return (BaselineAppProtectionBlockArray) childGroup.get(0);
		return null;
	}

	public void setOptBaselineAppProtectionBlockArray(BaselineAppProtectionBlockArray value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			BaselineAppProtectionBlockArray obj = getOptBaselineAppProtectionBlockArray();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 473;
	}

	/**
	 * No checks yet, but exportToElement and doSerialize both call this before writing anything,
	 * so a rule added here gates both outputs.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Receives each child built during SAX parsing; obsolete items are appended without a
	 * read-only check, the block arrays go through their setters, and any other type is dropped
	 * silently. The read-only Error is not an Exception, so it is not wrapped in SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if ((sonObject instanceof EnforcedAppProtectionBlockArray)) {
			try {
				setOptEnforcedAppProtectionBlockArray((EnforcedAppProtectionBlockArray) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if ((sonObject instanceof BaselineAppProtectionBlockArray)) {
			try {
				setOptBaselineAppProtectionBlockArray((BaselineAppProtectionBlockArray) sonObject);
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

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Only the exact value "1" gives true, so "0" or "true" both give false; an absent
			// attribute leaves enable untouched.
			String value = attris.getValue("Enable");
			if (value != null) {
				this.enable = Boolean.valueOf("1".equals(value));
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object, then each present block array and every obsolete item, read-only.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptEnforcedAppProtectionBlockArray() != null) {
			getOptEnforcedAppProtectionBlockArray().setReadonly();
		}
		if (getOptBaselineAppProtectionBlockArray() != null) {
			getOptBaselineAppProtectionBlockArray().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// A mismatched name is rejected before any field is touched.
		if (!"AppProtectionRuleSystem".equals(element.getNodeName())) {
			throw new ValidationException("AppProtectionRuleSystem: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = Boolean.valueOf("1".equals(value));
		}

		// Only the first matching child element is imported and further ones are ignored; the
		// setter throws Error if this object is already read-only.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"EnforcedAppProtectionBlockArray");
		if (v.size() > 0) {
			EnforcedAppProtectionBlockArray enforcedAppProtectionBlockArrayObj = new EnforcedAppProtectionBlockArray();
			enforcedAppProtectionBlockArrayObj.importFromElement(v.get(0));
			setOptEnforcedAppProtectionBlockArray(enforcedAppProtectionBlockArrayObj);
		}

		v = XMLHelper.getChildElementByName(element, "BaselineAppProtectionBlockArray");
		if (v.size() > 0) {
			BaselineAppProtectionBlockArray baselineAppProtectionBlockArrayObj = new BaselineAppProtectionBlockArray();
			baselineAppProtectionBlockArrayObj.importFromElement(v.get(0));
			setOptBaselineAppProtectionBlockArray(baselineAppProtectionBlockArrayObj);
		}

		// Each ObsoleteItem needs DeletedI; DeletedT is optional but must parse as a long, so
		// DeletedT="abc" ends in a ValidationException, and items added in earlier iterations stay
		// added.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"AppProtectionRuleSystem/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AppProtectionRuleSystem/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("AppProtectionRuleSystem");
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the output rather than written as "-1".
			if (o.getDeletedT() != -1L) {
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
	 * Builds the tag by hand as UTF-8. With enable true, no children, no obsolete items and no
	 * metadata it writes <AppProtectionRuleSystem Enable="1" NameSpace="schema" _i=".." _t=".."
	 * _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<AppProtectionRuleSystem ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the space left after the last attribute, so either "/>" or ">" can follow
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Byte 62 is the ASCII '>' ending the opening tag; closed records this so the final
			// step chooses between "/>" and a full end tag.
			if ((cNum > 0) || (oNum > 0)) {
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
			// Metadata is written only when requested and present; with no children the opening
			// tag is still unclosed, so '>' is written first.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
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

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else
				os_for_xml_generating.write("</AppProtectionRuleSystem>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
