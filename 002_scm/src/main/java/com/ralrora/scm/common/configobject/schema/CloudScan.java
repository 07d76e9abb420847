/*
 * Holds three optional cloud-scan settings (an enabled flag, an apply mode and a threshold) and
 * converts them to and from XML attributes. Each field stays null until it is set, and a null
 * field is left out of the output. The getDef methods return fixed defaults (TRUE, ADMIN, 500)
 * without touching the fields. The apply mode is stored as an Integer but read and written as the
 * text ADMIN or USER. Values arrive through initByAttributes or importFromElement and leave
 * through exportToElement or doSerialize. The constructor registers no child groups, and
 * placeSonObject keeps only obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CloudScan extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * These match the switch cases 0 and 1 in getOptApplyModeEnabledCloudScanValue and the texts
	 * accepted by its string setter.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;

	/**
	 * Null means unset. The XML value "1" reads as true and any other text reads as false.
	 */
	private Boolean enabledCloudScan;
	private Integer applyModeEnabledCloudScan;
	private Integer cloudScanThreshold;

	/**
	 * Create in a default mode
	 */
	public CloudScan() {

		this(true);
	}

	/**
	 * 
	 * @param needInit
	 *            true - initialize the CloudScanObject in default mode , false - initialize the CloudScan in empty mode
	 */
	public CloudScan(boolean needInit) {

		super();
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	@Override
	public String getObjectTypeName() {

		return "CloudScan";
	}

	public Boolean getDefEnabledCloudScan() {

		// Returns a constant and never stores it, so getOptEnabledCloudScan still returns null
		// until a value is set.
		return Boolean.TRUE;
	}

	public Boolean getOptEnabledCloudScan() {

		return enabledCloudScan;
	}

	public void setOptEnabledCloudScan(Boolean value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enabledCloudScan = value;
	}

	public Integer getDefApplyModeEnabledCloudScan() {

		return ADMIN;
	}

	public Integer getOptApplyModeEnabledCloudScan() {

		return applyModeEnabledCloudScan;
	}

	public String getOptApplyModeEnabledCloudScanValue() throws com.ralrora.scm.common.configobject.ValidationException {

		// The null check comes before the switch, because switching on a null Integer would throw
		// a NullPointerException when it is unboxed.
		if (applyModeEnabledCloudScan == null) return null;
		String mode = null;
		// For example, 1 gives "USER", while 2 throws "invalid attribute value:2!". That exception
		// also stops exportToElement and doSerialize.
		switch (applyModeEnabledCloudScan) {

			case 0:
				mode = "ADMIN";
				break;
			case 1:
				mode = "USER";
				break;
			default:
				throw new com.ralrora.scm.common.configobject.ValidationException("CloudScan/ApplyModeEnabledCloudScan: invalid attribute value:" + applyModeEnabledCloudScan.intValue() + "!");
		}
		return mode;
	}

	public void setOptApplyModeEnabledCloudScan(Integer value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// No range check is made here, so an Integer other than 0 or 1 is stored and only fails
		// later, when it is converted to text.
		setDirty();
		this.applyModeEnabledCloudScan = value;
	}

	public void setOptApplyModeEnabledCloudScanValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Null clears the mode. Matching is case-sensitive, so "admin" throws a
		// ValidationException.
		if (value == null) {

			applyModeEnabledCloudScan = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			applyModeEnabledCloudScan = ADMIN;
		}
		else if ("USER".equals(value)) {
			applyModeEnabledCloudScan = USER;
		}
		else {

			throw new com.ralrora.scm.common.configobject.ValidationException("CloudScan/ApplyModeEnabledCloudScan: invalid attribute value:" + value + "!");
		}
	}

	public Integer getDefCloudScanThreshold() {

		return 500;
	}

	public Integer getOptCloudScanThreshold() {

		return cloudScanThreshold;
	}

	public void setOptCloudScanThreshold(Integer value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.cloudScanThreshold = value;
	}

	public int getObjectType() {

		return 666;
	}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// Obsolete items are the only nested objects kept; any other son object is ignored.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {

		try {

			String value = attris.getValue("EnabledCloudScan");
			if (value != null) {

				// Only "1" gives true, so "true" and "0" both store false without any error.
				enabledCloudScan = "1".equals(value);
			}

			value = attris.getValue("ApplyModeEnabledCloudScan");
			if (value != null) {

				// Goes through the string setter, so an unknown mode text throws a
				// ValidationException, which the outer handlers rethrow as SAXException.
				setOptApplyModeEnabledCloudScanValue(value);
			}

			value = attris.getValue("CloudScanThreshold");
			if (value != null) {

				try {
					// Text that is not a number, or that is outside the int range such as
					// "3000000000", becomes a ValidationException. The outer catch blocks then
					// wrap that in a SAXException.
					cloudScanThreshold = Integer.valueOf(value);
				}
				catch (RuntimeException e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("CloudScan/CloudScanThreshold: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch (Exception e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("CloudScan/CloudScanThreshold: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			readElement(attris);

		}
		catch (RuntimeException re) {
			throw new SAXException(re);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {

		// The base state is set first. Only the obsolete items are then made read-only, as no
		// other children are held here.
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {

		// The node name must be exactly "CloudScan".
		if (!"CloudScan".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("CloudScan: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "EnabledCloudScan");
		if (value != null) {
			// Uses the same rule as the SAX path, so a document read either way gives the same
			// flag.
			enabledCloudScan = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeEnabledCloudScan");
		if (value != null) {
			setOptApplyModeEnabledCloudScanValue(value);
		}
		value = XMLHelper.getAttribute(element, "CloudScanThreshold");
		if (value != null) {
			try {
				cloudScanThreshold = Integer.valueOf(value);
			}
			catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("CloudScan/CloudScanThreshold: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		//Import Obsolete Items;
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem element needs DeletedI. DeletedT is parsed as a long when present, and
		// any parse failure aborts the import.
		for (int i = 0; i < obsoleteItems.size(); i++) {

			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {

				throw new com.ralrora.scm.common.configobject.ValidationException("CloudScan/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {

				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("CloudScan/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);

		// The object is marked not clean only after every attribute and item has been read without
		// error.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException {

		validate();
		Element element = doc.createElement("CloudScan");

		if (enabledCloudScan != null) {

			// Written as "1" or "0", which importFromElement reads back to the same Boolean.
			element.setAttribute("EnabledCloudScan", enabledCloudScan.booleanValue() ? "1" : "0");

		}
		if (applyModeEnabledCloudScan != null) {

			// Converts the stored Integer back to ADMIN or USER, and throws here for any other
			// value.
			element.setAttribute("ApplyModeEnabledCloudScan", getOptApplyModeEnabledCloudScanValue());

		}
		if (cloudScanThreshold != null) {

			element.setAttribute("CloudScanThreshold", cloudScanThreshold.toString());

		}

		// Exports each inherited child as a Transportable, followed by the obsolete items.
		Vector<?> items = this.getChildren();
		for (int i = 0; i < items.size(); i++) {

			Transportable child = (Transportable) items.get(i);
			element.appendChild(child.exportToElement(doc));
		}

		// Export Obosolete Items
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {

			ObsoleteItem item = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", item.getDeletedI());
			if (item.getDeletedT() != -1L) {

				e.setAttribute("DeletedT", String.valueOf(item.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Runs after all of this object's own attributes and children are in place.
		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {

		try {
			validate();

			StringBuffer strAttrs = new StringBuffer();

			strAttrs.append("<CloudScan ");
			if (enabledCloudScan != null) {

				// For enabled false, mode 1 and threshold 500, the tag starts `<CloudScan
				// EnabledCloudScan="0" ApplyModeEnabledCloudScan="USER" CloudScanThreshold="500"
				// NameSpace="schema"`.
				strAttrs.append("EnabledCloudScan=").append(enabledCloudScan.booleanValue() ? "\"1\" " : "\"0\" ");

			}
			if (applyModeEnabledCloudScan != null) {

				strAttrs.append("ApplyModeEnabledCloudScan=\"").append(getOptApplyModeEnabledCloudScanValue()).append("\" ");

			}
			if (cloudScanThreshold != null) {

				strAttrs.append("CloudScanThreshold=\"").append(cloudScanThreshold.toString()).append("\" ");

			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim drops the trailing space after _v, so an empty object ends in `"/>` with no
			// space before it.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> items = this.getChildren();
			int childCount = items.size();
			int obsoleteCount = this.getObsoleteItemCount();
			// The start tag is closed only when there is nested content to write, and closed then
			// selects "</CloudScan>" over "/>".
			if (childCount > 0 || obsoleteCount > 0) {

				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < items.size(); i++) {

					Transportable child = (Transportable) items.get(i);
					child.doSerialize(os_for_xml_generating);
				}
				//Obsolete items to XML
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {

					ObsoleteItem item = this.getObsoleteItem(i);
					item.doSerialize(os_for_xml_generating);
				}
			}

			//Write Metadata if necessary
			if (appendMetadata) {

				MetadataAttributes metadata = getMetadataAttributes();
				// Metadata is written only when appendMetadata is true and getMetadataAttributes
				// returns a value. The Owner attribute is added only when it is not null.
				if (metadata != null) {

					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"");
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
			}
			else {
				os_for_xml_generating.write("</CloudScan>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Any IOException from the stream ends serialization as a ValidationException carrying
			// its message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
