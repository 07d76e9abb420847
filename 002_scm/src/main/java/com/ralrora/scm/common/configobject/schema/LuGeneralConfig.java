/*
 * Holds eight optional on/off settings as nullable Booleans, each paired with a getDef method
 * returning a fixed default, and moves them in and out of XML. Values arrive either from SAX
 * attributes through initByAttributes or from a DOM element through importFromElement; both read
 * "1" as true and any other present value as false, and leave a field untouched when its attribute
 * is absent. Values leave either through exportToElement into a DOM tree or through doSerialize as
 * hand-built UTF-8 text; both write only non-null fields as "1"/"0", then generic children, then
 * ObsoleteItem records. Setters refuse changes once setReadonly has run, and setReadonly also
 * passes that state to every held ObsoleteItem.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LuGeneralConfig extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Each of these eight fields stays null until a setter or an import assigns it, and null
	 * fields are left out of both export paths; nothing in this class substitutes the getDef value
	 * for a null.
	 */
	private java.lang.Boolean allowLocalScheduleChange;
	private java.lang.Boolean allowManualLiveUpdate;
	private java.lang.Boolean allowLocalProxySettingChange;
	private java.lang.Boolean allowPatchByLiveUpdate;
	private java.lang.Boolean standardHttpHeaders;
	private java.lang.Boolean allowSecurityUpdatesDownload;
	private java.lang.Boolean allowClientPatchDownload;
	private java.lang.Boolean useLiveUpdateServerForSmallerAVContentPackages;

	public LuGeneralConfig() {
		// Passing true means a plain construction always runs init().
		this(true);
	}

	public LuGeneralConfig(boolean needInit) {
		// nameSpace is assigned whether or not init() runs, and doSerialize writes it as the
		// NameSpace attribute when it is non-blank.
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
	}
	
	public java.lang.String getObjectTypeName() {
		return "LuGeneralConfig";
	}

	/**
	 * The first four settings default to FALSE and the last four to TRUE; these getters ignore the
	 * field entirely.
	 */
	public java.lang.Boolean getDefAllowLocalScheduleChange() {
		return Boolean.FALSE;
	}

	/**
	 * Returns null when the setting was never set or imported, so callers must handle null before
	 * unboxing.
	 */
	public java.lang.Boolean getOptAllowLocalScheduleChange() {
		return this.allowLocalScheduleChange;
	}

	public void setOptAllowLocalScheduleChange(java.lang.Boolean value) {
		// The readonly check comes before setDirty, so a rejected call changes neither the dirty
		// state nor the field; it throws Error, which catch (Exception) blocks do not catch.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.setDirty();
		}
		// Null is accepted here and removes the attribute from later exports.
		this.allowLocalScheduleChange = value;
	}

	public java.lang.Boolean getDefAllowManualLiveUpdate() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptAllowManualLiveUpdate() {
		return this.allowManualLiveUpdate;
	}

	public void setOptAllowManualLiveUpdate(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.setDirty();
		}
		this.allowManualLiveUpdate = value;
	}

	public java.lang.Boolean getDefAllowLocalProxySettingChange() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptAllowLocalProxySettingChange() {
		return this.allowLocalProxySettingChange;
	}

	public void setOptAllowLocalProxySettingChange(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.setDirty();
		}
		this.allowLocalProxySettingChange = value;
	}

	public java.lang.Boolean getDefAllowPatchByLiveUpdate() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptAllowPatchByLiveUpdate() {
		return this.allowPatchByLiveUpdate;
	}

	public void setOptAllowPatchByLiveUpdate(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.setDirty();
		}
		this.allowPatchByLiveUpdate = value;
	}

	/**
	 * From here on, the settings default to TRUE instead of FALSE.
	 */
	public java.lang.Boolean getDefStandardHttpHeaders() {
		return Boolean.TRUE;
	}

	public java.lang.Boolean getOptStandardHttpHeaders() {
		return this.standardHttpHeaders;
	}

	public void setOptStandardHttpHeaders(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.setDirty();
		}
		this.standardHttpHeaders = value;
	}

	public java.lang.Boolean getDefAllowSecurityUpdatesDownload() {
		return Boolean.TRUE;
	}

	public java.lang.Boolean getOptAllowSecurityUpdatesDownload() {
		return this.allowSecurityUpdatesDownload;
	}

	public void setOptAllowSecurityUpdatesDownload(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.setDirty();
		}
		this.allowSecurityUpdatesDownload = value;
	}

	public java.lang.Boolean getDefAllowClientPatchDownload() {
		return Boolean.TRUE;
	}

	public java.lang.Boolean getOptAllowClientPatchDownload() {
		return this.allowClientPatchDownload;
	}

	public void setOptAllowClientPatchDownload(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.setDirty();
		}
		this.allowClientPatchDownload = value;
	}

	public java.lang.Boolean getDefUseLiveUpdateServerForSmallerAVContentPackages() {
		return Boolean.TRUE;
	}

	public java.lang.Boolean getOptUseLiveUpdateServerForSmallerAVContentPackages() {
		return this.useLiveUpdateServerForSmallerAVContentPackages;
	}

	public void setOptUseLiveUpdateServerForSmallerAVContentPackages(
			java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.setDirty();
		}
		this.useLiveUpdateServerForSmallerAVContentPackages = value;
	}

	public int getObjectType() {
		return 726;
	}

	/**
	 * Empty, so the validate() calls at the start of both export paths never fail for this class.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are kept; any other child object passed in is silently
		// dropped, and in that case setClean(false) is not called.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}

	}

	/**
	 * Text content inside the element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try {
			//+ BEGIN: init the self attributes of the object
			value = attris.getValue("AllowLocalScheduleChange");
			if (value != null) {
				// Only the exact string "1" gives true: "1" -> true, while "0", "true" or "yes"
				// all give false, so a value written as "true" elsewhere reads back as false here.
				this.allowLocalScheduleChange = "1".equals(value);
			}
			value = attris.getValue("AllowManualLiveUpdate");
			if (value != null) {
				this.allowManualLiveUpdate = "1".equals(value);
			}
			value = attris.getValue("AllowLocalProxySettingChange");
			if (value != null) {
				this.allowLocalProxySettingChange = "1".equals(value);
			}
			value = attris.getValue("AllowPatchByLiveUpdate");
			if (value != null) {
				this.allowPatchByLiveUpdate = "1".equals(value);
			}
			value = attris.getValue("StandardHttpHeaders");
			if (value != null) {
				this.standardHttpHeaders = "1".equals(value);
			}
			value = attris.getValue("AllowSecurityUpdatesDownload");
			if (value != null) {
				this.allowSecurityUpdatesDownload = "1".equals(value);
			}

			value = attris.getValue("AllowClientPatchDownload");
			if (value != null) {
				this.allowClientPatchDownload = "1".equals(value);
			}
			value = attris
					.getValue("UseLiveUpdateServerForSmallerAVContentPackages");
			if (value != null) {
				this.useLiveUpdateServerForSmallerAVContentPackages = "1"
						.equals(value);
			}
			//- END: init the self attributes of the object.
			this.readElement(attris);
		} catch (RuntimeException e) {
			// Both runtime and checked failures, including those from readElement, are wrapped so
			// the SAX parse aborts with the original cause attached.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// The object itself is marked first, then each ObsoleteItem, so their setters also refuse
		// later changes.
		super.setReadonly();

		//+ BEGIN: set children sub-objects readonly.
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
		//- END: set children sub-objects readonly.
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		//+ BEGIN: importFromElement for the object.
		if (!"LuGeneralConfig".equals(element.getNodeName())) {
			// The name check runs before any field is touched, so a mismatched element leaves this
			// object unchanged.
			throw new ValidationException(
					"LuGeneralConfig: can't import element("
							+ element.getNodeName() + ")!");
		}
		String value = null;
		// Same "1"-only rule as initByAttributes, but reading through XMLHelper from a DOM element
		// instead of SAX attributes.
		value = XMLHelper.getAttribute(element, "AllowLocalScheduleChange");
		if (value != null) {
			this.allowLocalScheduleChange = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "AllowManualLiveUpdate");
		if (value != null) {
			this.allowManualLiveUpdate = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "AllowLocalProxySettingChange");
		if (value != null) {
			this.allowLocalProxySettingChange = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "AllowPatchByLiveUpdate");
		if (value != null) {
			this.allowPatchByLiveUpdate = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "StandardHttpHeaders");
		if (value != null) {
			this.standardHttpHeaders = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "AllowSecurityUpdatesDownload");
		if (value != null) {
			this.allowSecurityUpdatesDownload = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "AllowClientPatchDownload");
		if (value != null) {
			this.allowClientPatchDownload = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,
				"UseLiveUpdateServerForSmallerAVContentPackages");
		if (value != null) {
			this.useLiveUpdateServerForSmallerAVContentPackages = "1"
					.equals(value);
		}
		//+ BEGIN: getObsoleteItem for ObsoleteItem.
		java.util.ArrayList<Element> obsoleteItems = XMLHelper
				.getChildElementByName(element, "ObsoleteItem");
		// Fields are already assigned before this loop, so a bad ObsoleteItem throws after the
		// settings and any earlier items have been taken in; the import is not all-or-nothing.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required; an ObsoleteItem element without it aborts the whole import.
			if (deletedI == null) {
				throw new ValidationException(
						"LuGeneralConfig/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional; when present it must parse as a long, e.g. "12a" raises
			// NumberFormatException, which is rethrown as ValidationException with its message
			// appended.
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"LuGeneralConfig/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		//- END: getObsoleteItem for ObsoleteItem.

		this.readElement(element);
		// Marked not clean only after the obsolete items and readElement have succeeded; any
		// earlier throw skips this.
		this.setClean(false);
		//- END: importFromElement for the object.
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
			throws ValidationException {
		// Runs before the element is created, so a failure leaves the document without a new
		// element.
		this.validate();
		//+ BEGIN: exportToElement of the object
		org.w3c.dom.Element element = doc.createElement("LuGeneralConfig");
		// A null field produces no attribute at all, so importing the result elsewhere leaves that
		// target's field as it was rather than setting false.
		if (this.allowLocalScheduleChange != null) {
			element.setAttribute("AllowLocalScheduleChange",
					this.allowLocalScheduleChange.booleanValue() ? "1" : "0");
		}
		if (this.allowManualLiveUpdate != null) {
			element.setAttribute("AllowManualLiveUpdate",
					this.allowManualLiveUpdate.booleanValue() ? "1" : "0");
		}
		if (this.allowLocalProxySettingChange != null) {
			element.setAttribute("AllowLocalProxySettingChange",
					this.allowLocalProxySettingChange.booleanValue() ? "1"
							: "0");
		}
		if (this.allowPatchByLiveUpdate != null) {
			element.setAttribute("AllowPatchByLiveUpdate",
					this.allowPatchByLiveUpdate.booleanValue() ? "1" : "0");
		}
		if (this.standardHttpHeaders != null) {
			element.setAttribute("StandardHttpHeaders",
					this.standardHttpHeaders.booleanValue() ? "1" : "0");
		}
		if (this.allowSecurityUpdatesDownload != null) {
			element.setAttribute("AllowSecurityUpdatesDownload",
					this.allowSecurityUpdatesDownload.booleanValue() ? "1" : "0");
		}
		if (this.allowClientPatchDownload != null) {
			element.setAttribute("AllowClientPatchDownload",
					this.allowClientPatchDownload.booleanValue() ? "1" : "0");
		}
		if (this.useLiveUpdateServerForSmallerAVContentPackages != null) {
			element.setAttribute("UseLiveUpdateServerForSmallerAVContentPackages",
					this.useLiveUpdateServerForSmallerAVContentPackages.booleanValue() ? "1" : "0");
		}
		//- END: exportToElement of the object

		//+ BEGIN: exportToElement of the children
		java.util.Vector<?> v = this.getChildren();
		// Generic children come before the ObsoleteItem elements, the same order doSerialize
		// writes them in.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//- END: exportToElement of the children

		//+ BEGIN: exportToElement of the sub-object - ObsoleteItem
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is treated as no deletion time, so the DeletedT attribute is omitted and a later
			// import leaves the new item's DeletedT at whatever ObsoleteItem assigns by default.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		//- END: exportToElement of the sub-object - ObsoleteItem
		this.updateElement(element);
		// updateElement has already run on the element, after all children were appended.
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// The one-argument form never writes the Metadata element.
		this.doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// The opening tag is built with a trailing space after every attribute and left
			// unclosed; the trim before writing drops the last space.
			StringBuffer strAttrs = new StringBuffer("<LuGeneralConfig ");
			if (this.allowLocalScheduleChange != null) {
				strAttrs
						.append("AllowLocalScheduleChange=")
						.append(
								this.allowLocalScheduleChange.booleanValue() ? "\"1\" "
										: "\"0\" ");
			}
			if (this.allowManualLiveUpdate != null) {
				strAttrs
						.append("AllowManualLiveUpdate=")
						.append(
								this.allowManualLiveUpdate.booleanValue() ? "\"1\" "
										: "\"0\" ");
			}
			if (this.allowLocalProxySettingChange != null) {
				strAttrs
						.append("AllowLocalProxySettingChange=")
						.append(
								this.allowLocalProxySettingChange
										.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.allowPatchByLiveUpdate != null) {
				strAttrs.append("AllowPatchByLiveUpdate=")
						.append(
								this.allowPatchByLiveUpdate.booleanValue() ? "\"1\" "
										: "\"0\" ");
			}
			if (this.standardHttpHeaders != null) {
				strAttrs
						.append("StandardHttpHeaders=")
						.append(
								this.standardHttpHeaders.booleanValue() ? "\"1\" "
										: "\"0\" ");
			}
			if (this.allowSecurityUpdatesDownload != null) {
				strAttrs
						.append("AllowSecurityUpdatesDownload=")
						.append(
								this.allowSecurityUpdatesDownload.booleanValue() ? "\"1\" "
										: "\"0\" ");
			}
			if (this.allowClientPatchDownload != null) {
				strAttrs
						.append("AllowClientPatchDownload=")
						.append(
								this.allowClientPatchDownload.booleanValue() ? "\"1\" "
										: "\"0\" ");
			}
			if (this.useLiveUpdateServerForSmallerAVContentPackages != null) {
				strAttrs
						.append("UseLiveUpdateServerForSmallerAVContentPackages=")
						.append(
								this.useLiveUpdateServerForSmallerAVContentPackages
										.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			// NameSpace is skipped when null or only whitespace, e.g. "  " writes nothing.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace)
						.append("\" ");
			}
			// These four attributes are written on every call, whatever their values.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// After trim the stream holds e.g. <LuGeneralConfig StandardHttpHeaders="1" _i="x"
			// _t="y" _d="z" _v="w" with no closing bracket yet; the code below decides between '>'
			// and "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// closed records whether '>' has been written; with no children, no obsolete items and
			// no metadata, the tag ends as a self-closing "/>".
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			} else {
				closed = false;
			}
			// Children and obsolete items write their own markup directly to the same stream, in
			// that order.
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
			}

			for (int i = 0; i < this.getObsoleteItemCount(); i++) {
				ObsoleteItem o = this.getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}

			// Metadata can be the only content, so it may be what forces the '>' to be written
			// late.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (closed == false) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			// Exactly one of the two endings is written, matching whether '>' was emitted earlier.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LuGeneralConfig>".getBytes(
						"UTF-8"));
			}

		} catch (IOException e) {
			// Only the message of the IOException is carried over; the exception itself is not
			// attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
