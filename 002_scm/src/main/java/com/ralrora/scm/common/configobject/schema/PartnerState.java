/*
 * Holds replication bookkeeping for one partner as a config object in the "schema" namespace. It
 * has two required values (a database instance id string and a LastUsn number), six optional
 * number or server-string fields, and a list of ObsoleteItem children. Objects are filled either
 * by SAX parsing, where initByAttributes reads attributes and placeSonObject collects ObsoleteItem
 * children, or from a DOM element through importFromElement. Both fill paths assign fields
 * directly and bypass the setters' readonly check. Output goes through exportToElement (DOM) or
 * doSerialize (UTF-8 XML text written by hand), and both call validate first, so a missing
 * required value stops any export.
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
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * represents PartnerState object in schema
 */
public class PartnerState extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Required: validate, initByAttributes and importFromElement all reject an object or input
	 * without it. Written as a raw string on DOM export and escaped through checkXMLContent only
	 * in doSerialize.
	 */
	private String physicalDatabaseInstanceId;
	/**
	 * Required like the instance id and parsed with Long.valueOf, so "42" gives 42, while "4.2",
	 * "abc" or a value past Long.MAX_VALUE such as 9223372036854775808 fails with a
	 * ValidationException.
	 */
	private Long lastUsn;
	/**
	 * This field and the ones below are optional: null means absent, and both export paths then
	 * leave the attribute out rather than writing an empty one.
	 */
	private Long lastLocalUsnForDeletedMetadata;
	private Long lastSuccessfulReplicationTime;
	private String lastSuccessfulReplicationWorkServer;
	private Long lastSuccessfulGetDataTime;
	private Long lastFailedReplicationTime;
	private String lastFailedReplicationWorkServer;

	/**
	 * get name of the object represented
	 */
	public String getObjectTypeName() {
		return "PartnerState";
	}

	/**
	 * @return Returns the physicalDatabaseInstanceId.
	 */
	public String getPhysicalDatabaseInstanceId() {
		return physicalDatabaseInstanceId;
	}

	/**
	 * @param value
	 *            The physicalDatabaseInstanceId to set.
	 */
	public void setPhysicalDatabaseInstanceId(String value) {
		// The readonly check comes before setDirty and the assignment, so a rejected call changes
		// neither the value nor the dirty state. Error is unchecked, so callers need no throws
		// clause. Every setter below repeats these same three steps.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.physicalDatabaseInstanceId = value;
	}

	/**
	 * @return Returns the lastUsn.
	 */
	public Long getLastUsn() {
		return lastUsn;
	}

	/**
	 * @param value
	 *            The lastUsn to set.
	 */
	public void setLastUsn(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastUsn = value;
	}

	/**
	 * @return Returns the optLastLocalUsnForDeletedMetadata.
	 */
	public Long getOptLastLocalUsnForDeletedMetadata() {
		return lastLocalUsnForDeletedMetadata;
	}

	/**
	 * @param value
	 *            The optLastLocalUsnForDeletedMetadata to set.
	 */
	public void setOptLastLocalUsnForDeletedMetadata(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastLocalUsnForDeletedMetadata = value;
	}

	/**
	 * @return Returns the optLastSuccessfulReplicationTime.
	 */
	public Long getOptLastSuccessfulReplicationTime() {
		return lastSuccessfulReplicationTime;
	}

	/**
	 * @param value
	 *            The optLastSuccessfulReplicationTime to set.
	 */
	public void setOptLastSuccessfulReplicationTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastSuccessfulReplicationTime = value;
	}

	/**
	 * @return Returns the optLastSuccessfulReplicationWorkServer.
	 */
	public String getOptLastSuccessfulReplicationWorkServer() {
		return lastSuccessfulReplicationWorkServer;
	}

	/**
	 * @param value
	 *            The optLastSuccessfulReplicationWorkServer to set.
	 */
	public void setOptLastSuccessfulReplicationWorkServer(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastSuccessfulReplicationWorkServer = value;
	}

	/**
	 * @return Returns the optLastSuccessfulGetDataTime.
	 */
	public Long getOptLastSuccessfulGetDataTime() {
		return lastSuccessfulGetDataTime;
	}

	/**
	 * @param value
	 *            The optLastSuccessfulGetDataTime to set.
	 */
	public void setOptLastSuccessfulGetDataTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastSuccessfulGetDataTime = value;
	}

	/**
	 * @return Returns the optLastFailedReplicationTime.
	 */
	public Long getOptLastFailedReplicationTime() {
		return lastFailedReplicationTime;
	}

	/**
	 * @param value
	 *            The optLastFailedReplicationTime to set.
	 */
	public void setOptLastFailedReplicationTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastFailedReplicationTime = value;
	}

	/**
	 * @return Returns the optLastFailedReplicationWorkServer.
	 */
	public String getOptLastFailedReplicationWorkServer() {
		return lastFailedReplicationWorkServer;
	}

	/**
	 * @param value
	 *            The optLastFailedReplicationWorkServer to set.
	 */
	public void setOptLastFailedReplicationWorkServer(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastFailedReplicationWorkServer = value;
	}

	/**
	 * get object type id of the object
	 *
	 */
	public int getObjectType() {
		// Fixed type id returned by every PartnerState instance, whatever its field values.
		return 68;
	}

	/**
	 * Constructor
	 *
	 */
	public PartnerState() {
		// Delegates with needInit true, so the no-argument form always runs init().
		this(true);
	}

	/**
	 * Constructor.
	 *
	 * @param needInit If true init() is called to initialize the object itself
	 */
	public PartnerState(boolean needInit) {
		super();
		// Assigned after super() returns, so this value replaces anything the superclass
		// constructor stored; doSerialize emits it as the NameSpace attribute.
		this.nameSpace = "schema";
		// Passing false skips init() and leaves the object as the superclass constructor made it.
		if (needInit) {
			init();
		}
	}

	/**
	 * validate is made
	 *
	 */
	public void validate() throws ValidationException {
		// Only the two required fields are checked, and the first missing one is the one reported.
		// Optional fields and obsolete items are never inspected.
		if (this.physicalDatabaseInstanceId == null) {
			throw new ValidationException("PartnerState/PhysicalDatabaseInstanceId: attribute is required!");
		}
		if (this.lastUsn == null) {
			throw new ValidationException("PartnerState/LastUsn: attribute is required!");
		}
	}

	/**
	 * place a parsed child object; only obsolete items are accepted
	 *
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Any child that is not an ObsoleteItem falls through and is dropped without error.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			// Parsing added state without going through a setter, so the object is explicitly
			// flagged as not clean.
			setClean(false);
			return;
		}
	}

	/**
	 * text content is ignored for this object
	 *
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * init object's attributes
	 *
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// There is no rollback: fields read before a failure stay assigned. For example, a valid
		// PhysicalDatabaseInstanceId with a missing LastUsn leaves the id set when the
		// SAXException is thrown.
		try {
			String value = null;

			value = attris.getValue("PhysicalDatabaseInstanceId");
			// A missing required attribute is raised as a ValidationException here and rethrown as
			// a SAXException by the outer catch.
			if (value == null) {
				throw new ValidationException("PartnerState/PhysicalDatabaseInstanceId: attribute is required!");
			} else {
				this.physicalDatabaseInstanceId = value;
			}

			value = attris.getValue("LastUsn");
			if (value == null) {
				throw new ValidationException("PartnerState/LastUsn: attribute is required!");
			}
			try {
				// Long.valueOf does not trim, so " 42" is rejected just as "abc" is; the
				// NumberFormatException text is appended to the message.
				this.lastUsn = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("PartnerState/LastUsn: invalid attribute value:" + value + "! "
						+ e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("PartnerState/LastUsn: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}

			// When an optional attribute is absent it is skipped, so the field keeps its current
			// value instead of being reset to null.
			value = attris.getValue("LastLocalUsnForDeletedMetadata");
			if (value != null) {
				try {
					this.lastLocalUsnForDeletedMetadata = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"PartnerState/LastLocalUsnForDeletedMetadata: invalid attribute value:" + value + "! "
									+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"PartnerState/LastLocalUsnForDeletedMetadata: invalid attribute value:" + value + "! "
									+ e.getMessage());
				}
			}

			value = attris.getValue("LastSuccessfulReplicationTime");
			if (value != null) {
				try {
					this.lastSuccessfulReplicationTime = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"PartnerState/LastSuccessfulReplicationTime: invalid attribute value:" + value + "! "
									+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"PartnerState/LastSuccessfulReplicationTime: invalid attribute value:" + value + "! "
									+ e.getMessage());
				}
			}

			// String attributes are stored as given, with no parsing or range check.
			value = attris.getValue("LastSuccessfulReplicationWorkServer");
			if (value != null) {
				this.lastSuccessfulReplicationWorkServer = value;
			}

			value = attris.getValue("LastSuccessfulGetDataTime");
			if (value != null) {
				try {
					this.lastSuccessfulGetDataTime = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("PartnerState/LastSuccessfulGetDataTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("PartnerState/LastSuccessfulGetDataTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("LastFailedReplicationTime");
			if (value != null) {
				try {
					this.lastFailedReplicationTime = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"PartnerState/LastFailedReplicationTime: invalid attribute value:" + value + "! "
									+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"PartnerState/LastFailedReplicationTime: invalid attribute value:" + value + "! "
									+ e.getMessage());
				}
			}

			value = attris.getValue("LastFailedReplicationWorkServer");
			if (value != null) {
				this.lastFailedReplicationWorkServer = value;
			}

			// Hands the same Attributes to the inherited readElement once all typed fields are
			// set.
			readElement(attris);

		} catch (RuntimeException e) {
			// Every exception, checked or unchecked, is wrapped in a SAXException to fit this
			// method's signature; the original is kept inside it.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * mark this object and its obsolete items as readonly
	 *
	 */
	public void setReadonly() {
		// The superclass marks this object first, then each obsolete item is marked as well, so
		// the items' own setters are locked too. Objects from getChildren are not touched in this
		// method.
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * no integrity check is needed for this object
	 *
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * import object from element
	 *
	 */
	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element whose tag is not exactly PartnerState before any field is assigned,
		// so a wrong element leaves the object unchanged.
		if (!"PartnerState".equals(element.getNodeName())) {
			throw new ValidationException("PartnerState: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;

		// Uses the same required and optional rules as initByAttributes, with a null from
		// XMLHelper.getAttribute meaning absent. Failures stay ValidationException instead of
		// being wrapped.
		value = XMLHelper.getAttribute(element, "PhysicalDatabaseInstanceId");
		if (value == null) {
			throw new ValidationException("PartnerState/PhysicalDatabaseInstanceId: attribute is required!");
		} else {
			this.physicalDatabaseInstanceId = value;
		}

		value = XMLHelper.getAttribute(element, "LastUsn");
		if (value == null) {
			throw new ValidationException("PartnerState/LastUsn: attribute is required!");
		}
		try {
			this.lastUsn = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("PartnerState/LastUsn: invalid attribute value:" + value + "! "
					+ e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("PartnerState/LastUsn: invalid attribute value:" + value + "! "
					+ e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "LastLocalUsnForDeletedMetadata");
		if (value != null) {
			try {
				this.lastLocalUsnForDeletedMetadata = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("PartnerState/LastLocalUsnForDeletedMetadata: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LastSuccessfulReplicationTime");
		if (value != null) {
			try {
				this.lastSuccessfulReplicationTime = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("PartnerState/LastSuccessfulReplicationTime: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LastSuccessfulReplicationWorkServer");
		if (value != null) {
			this.lastSuccessfulReplicationWorkServer = value;
		}
		value = XMLHelper.getAttribute(element, "LastSuccessfulGetDataTime");
		if (value != null) {
			try {
				this.lastSuccessfulGetDataTime = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("PartnerState/LastSuccessfulGetDataTime: invalid attribute value:" + value
						+ "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LastFailedReplicationTime");
		if (value != null) {
			try {
				this.lastFailedReplicationTime = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("PartnerState/LastFailedReplicationTime: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LastFailedReplicationWorkServer");
		if (value != null) {
			this.lastFailedReplicationWorkServer = value;
		}

		Element e = null;

		// Items are appended to those the object already holds and nothing is cleared first, so
		// importing the same element twice doubles the list.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required for each item. A failing item stops the import, but items added
			// earlier in this loop stay in the list.
			if (deletedI == null) {
				throw new ValidationException("PartnerState/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional; when it is absent the item keeps whatever the ObsoleteItem
			// constructor set. Long.parseLong follows the same rules as Long.valueOf above.
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("PartnerState/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// The direct field writes above skipped the setters' setDirty, so setClean(false) is what
		// flags the imported object as changed.
		readElement(element);
		setClean(false);
	}

	/**
	 * export object to element
	 *
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means export fails before any element is created when a required field
		// is null; the two null checks below therefore always pass.
		this.validate();
		Element element = doc.createElement("PartnerState");
		if (this.physicalDatabaseInstanceId != null) {
			element.setAttribute("PhysicalDatabaseInstanceId", this.physicalDatabaseInstanceId);
		}
		if (this.lastUsn != null) {
			element.setAttribute("LastUsn", this.lastUsn.toString());
		}
		if (this.lastLocalUsnForDeletedMetadata != null) {
			element.setAttribute("LastLocalUsnForDeletedMetadata", this.lastLocalUsnForDeletedMetadata.toString());
		}
		if (this.lastSuccessfulReplicationTime != null) {
			element.setAttribute("LastSuccessfulReplicationTime", this.lastSuccessfulReplicationTime.toString());
		}
		if (this.lastSuccessfulReplicationWorkServer != null) {
			element.setAttribute("LastSuccessfulReplicationWorkServer", this.lastSuccessfulReplicationWorkServer);
		}
		if (this.lastSuccessfulGetDataTime != null) {
			element.setAttribute("LastSuccessfulGetDataTime", this.lastSuccessfulGetDataTime.toString());
		}
		if (this.lastFailedReplicationTime != null) {
			element.setAttribute("LastFailedReplicationTime", this.lastFailedReplicationTime.toString());
		}
		if (this.lastFailedReplicationWorkServer != null) {
			element.setAttribute("LastFailedReplicationWorkServer", this.lastFailedReplicationWorkServer);
		}
		// Objects from getChildren are cast to Transportable and exported before the obsolete
		// items, so the DOM order is children first, then ObsoleteItem elements.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an item with no deletion time, so DeletedT is left out; an imported
			// DeletedT of -1 is therefore not written back.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// The inherited updateElement receives the finished element last, after all attributes and
		// children are in place.
		updateElement(element);
		return element;
	}

	/**
	 * serialize object to XML format
	 *
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Same as the two-argument form with appendMetadata false, so no Metadata element is
		// written.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * serialize object to XML format, optionally followed by its metadata
	 *
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// The start tag is built in memory with no closing mark and written in one call; the
			// closed flag decides later how it ends. Each attribute is followed by a space, and
			// trim() drops the last one. With id db1 and LastUsn 42 the buffer starts
			// <PartnerState PhysicalDatabaseInstanceId="db1" LastUsn="42" NameSpace="schema"
			// _i=...
			StringBuffer strAttrs = new StringBuffer("<PartnerState ");
			if (this.physicalDatabaseInstanceId != null) {
				// String values pass through checkXMLContent; numeric values are written with
				// toString, which yields only digits and a minus sign.
				strAttrs.append("PhysicalDatabaseInstanceId=\"").append(
						AbstractSchema.checkXMLContent(this.physicalDatabaseInstanceId)).append("\" ");
			}
			if (this.lastUsn != null) {
				strAttrs.append("LastUsn=\"").append(this.lastUsn.toString()).append("\" ");
			}
			if (this.lastLocalUsnForDeletedMetadata != null) {
				strAttrs.append("LastLocalUsnForDeletedMetadata=\"")
						.append(this.lastLocalUsnForDeletedMetadata.toString()).append("\" ");
			}
			if (this.lastSuccessfulReplicationTime != null) {
				strAttrs.append("LastSuccessfulReplicationTime=\"")
						.append(this.lastSuccessfulReplicationTime.toString()).append("\" ");
			}
			if (this.lastSuccessfulReplicationWorkServer != null) {
				strAttrs.append("LastSuccessfulReplicationWorkServer=\"").append(
						AbstractSchema.checkXMLContent(this.lastSuccessfulReplicationWorkServer)).append("\" ");
			}
			if (this.lastSuccessfulGetDataTime != null) {
				strAttrs.append("LastSuccessfulGetDataTime=\"").append(this.lastSuccessfulGetDataTime.toString())
						.append("\" ");
			}
			if (this.lastFailedReplicationTime != null) {
				strAttrs.append("LastFailedReplicationTime=\"").append(this.lastFailedReplicationTime.toString())
						.append("\" ");
			}
			if (this.lastFailedReplicationWorkServer != null) {
				strAttrs.append("LastFailedReplicationWorkServer=\"").append(
						AbstractSchema.checkXMLContent(this.lastFailedReplicationWorkServer)).append("\" ");
			}
			// NameSpace is written only when it is non-blank; a value made only of spaces is
			// skipped.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The four inherited values _i, _t, _d and _v are written every time, whatever their
			// content.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether the start tag has been ended to open a body; at the end it decides
			// between a self-closing tag and an end tag.
			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			// A body is opened only when there is at least one child or obsolete item. With none,
			// the element can still finish as a self-closing tag.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write((byte) 0x3e);
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// Metadata comes after children and obsolete items. If no body is open yet, one is
			// opened here so the Metadata element sits inside PartnerState.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write((byte) 0x3e);
						closed = true;
					}
					// The checksum attribute is always written and Owner only when it is non-null.
					// The Metadata element closes itself.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With nothing inside, the start tag ends as "/>"; otherwise the matching end tag
			// closes the opened body.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</PartnerState>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// An IOException from the stream is reported as a ValidationException that carries
			// only its message text. Bytes already written before the failure stay on the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
