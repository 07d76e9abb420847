/*
 * Holds one license record: a required Id, optional numeric and text attributes, a required block
 * of text content, and a list of ObsoleteItem entries, all on top of the shared ConfigObject
 * state. Two readers fill the fields. initByAttributes takes SAX attributes and leaves content to
 * putTextContent, while importFromElement reads a DOM element, including its CDATA content and
 * ObsoleteItem children. Two writers read the same fields back out. exportToElement builds a DOM
 * element, and doSerialize streams UTF-8 XML bytes. Both call validate first, so an object without
 * Id or content can never be written. Every setter refuses changes once setReadonly has been
 * called and marks the object dirty.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TrialwareLicense extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Date and policy values are kept as boxed Longs so that null can mean the attribute was
	 * absent. Parsing goes through Long.valueOf and writing through toString, so an input of
	 * "0012" comes back out as "12".
	 */
	private Long startDate;
	private Long endDate;
	private Integer meterCount;
	private Integer graceCountPct;
	private String serialNumber;
	private String fulfillmentID;
	private String serialID;
	private Long warmPolicy;
	private String checksum;
	private Long gracePoicy;
	private String productID;
	private String productType;
	private String productName;
	private String version;
	/**
	 * Null means no Suspended attribute was seen, which is kept apart from an explicit FALSE. Both
	 * writers emit the attribute only when this is non-null.
	 */
	private Boolean suspended;
	/**
	 * Text body of the element. It is read from and written as a CDATA section, and validate
	 * requires it.
	 */
	private String content;

	public TrialwareLicense() {
		this(true);
	}

	/**
	 * Passing false skips init(). The namespace is set either way, and doSerialize writes it as
	 * the NameSpace attribute.
	 */
	public TrialwareLicense(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit) {
			this.init();
		}
	}

	public String getObjectTypeName() {
		return "TrialwareLicense";
	}

	public String getId() {
		return this.id;
	}

	/**
	 * Every setter follows this pattern. It throws java.lang.Error, not an Exception, on a
	 * readonly object, so catch(Exception) blocks do not stop it. setDirty runs before the field
	 * changes. Null is accepted here, and only validate or the writers reject a null Id or content
	 * later.
	 */
	public void setId(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.id = value;
	}

	public Long getOptStartDate() {
		return this.startDate;
	}

	public void setOptStartDate(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.startDate = value;
	}

	public Long getOptEndDate() {
		return this.endDate;
	}

	public void setOptEndDate(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.endDate = value;
	}

	public Integer getOptMeterCount() {
		return this.meterCount;
	}

	public void setOptMeterCount(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.meterCount = value;
	}

	public Integer getOptGraceCountPct() {
		return this.graceCountPct;
	}

	public void setOptGraceCountPct(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.graceCountPct = value;
	}

	public String getOptSerialNumber() {
		return this.serialNumber;
	}

	public void setOptSerialNumber(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.serialNumber = value;
	}

	public String getOptFulfillmentID() {
		return this.fulfillmentID;
	}

	public void setOptFulfillmentID(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.fulfillmentID = value;
	}

	public String getOptSerialID() {
		return this.serialID;
	}

	public void setOptSerialID(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.serialID = value;
	}

	public Long getOptWarmPolicy() {
		return this.warmPolicy;
	}

	public void setOptWarmPolicy(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.warmPolicy = value;
	}

	public String getOptChecksum() {
		return this.checksum;
	}

	public void setOptChecksum(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.checksum = value;
	}

	public Long getOptGracePoicy() {
		return this.gracePoicy;
	}

	public void setOptGracePoicy(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.gracePoicy = value;
	}

	public String getOptProductID() {
		return this.productID;
	}

	public void setOptProductID(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.productID = value;
	}

	public String getOptProductType() {
		return this.productType;
	}

	public void setOptProductType(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.productType = value;
	}

	public String getOptProductName() {
		return this.productName;
	}

	public void setOptProductName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.productName = value;
	}

	public String getOptVersion() {
		return this.version;
	}

	public void setOptVersion(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.version = value;
	}

	/**
	 * Returns a fixed FALSE whatever the stored field holds. Callers wanting the actual attribute
	 * use getOptSuspended, which may return null.
	 */
	public Boolean getDefSuspended() {
		return Boolean.FALSE;
	}

	public Boolean getOptSuspended() {
		return this.suspended;
	}

	public void setOptSuspended(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.suspended = value;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.content = value;
	}

	public int getObjectType() {
		return 16;
	}

	/**
	 * Only Id and content are checked. Every optional field may stay null, and the checks run in
	 * this order, so a missing Id is reported even when content is also missing.
	 */
	public void validate() throws ValidationException {
		if (this.id == null) {
			throw new ValidationException("TrialwareLicense/Id: attribute is required!");
		}

		if (this.content == null) {
			throw new ValidationException("TrialwareLicense: content is required!");
		}
	}

	/**
	 * Only ObsoleteItem children are kept. Any other child type returns silently without being
	 * stored. Adding an item calls setClean(false) so the change is not treated as clean.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Replaces any earlier content with the given text as is. It skips the readonly check and the
	 * dirty marking that setContent does.
	 */
	public void putTextContent(String tContent) throws SAXException {
		this.content = tContent;
	}

	/**
	 * Parses each known attribute by name into its field. Attributes that are absent leave the
	 * field unchanged rather than clearing it. Every failure, including the ValidationExceptions
	 * raised inside, is wrapped in a SAXException by the outer catch blocks.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Id");
			// Id is checked first, so a missing Id aborts before any optional field is touched.
			if (value == null) {
				throw new ValidationException("TrialwareLicense/Id: attribute is required!");
			}
			this.id = value;

			value = attris.getValue("StartDate");
			if (value != null) {
				// For example, StartDate="1700" stores 1700L. StartDate="12x" or "" makes
				// Long.valueOf throw NumberFormatException, which becomes a ValidationException
				// naming the attribute and value.
				try {
					this.startDate = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"TrialwareLicense/StartDate: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"TrialwareLicense/StartDate: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("EndDate");
			if (value != null) {
				try {
					this.endDate = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"TrialwareLicense/EndDate: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"TrialwareLicense/EndDate: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("MeterCount");
			if (value != null) {
				try {
					// MeterCount and GraceCountPct are Integers, so a value beyond the int range,
					// such as "3000000000", fails here even though it would fit a Long field.
					this.meterCount = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"TrialwareLicense/MeterCount: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"TrialwareLicense/MeterCount: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("GraceCountPct");
			if (value != null) {
				try {
					this.graceCountPct = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"TrialwareLicense/GraceCountPct: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"TrialwareLicense/GraceCountPct: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("SerialNumber");
			if (value != null) {
				this.serialNumber = value;
			}

			value = attris.getValue("FulfillmentID");
			if (value != null) {
				this.fulfillmentID = value;
			}

			value = attris.getValue("SerialID");
			if (value != null) {
				this.serialID = value;
			}

			value = attris.getValue("WarmPolicy");
			if (value != null) {
				try {
					this.warmPolicy = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"TrialwareLicense/WarmPolicy: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"TrialwareLicense/WarmPolicy: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("Checksum");
			if (value != null) {
				this.checksum = value;
			}

			value = attris.getValue("GracePoicy");
			if (value != null) {
				try {
					this.gracePoicy = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"TrialwareLicense/GracePoicy: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"TrialwareLicense/GracePoicy: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("ProductID");
			if (value != null) {
				this.productID = value;
			}

			value = attris.getValue("ProductType");
			if (value != null) {
				this.productType = value;
			}

			value = attris.getValue("ProductName");
			if (value != null) {
				this.productName = value;
			}

			value = attris.getValue("Version");
			if (value != null) {
				this.version = value;
			}

			value = attris.getValue("Suspended");
			if (value != null) {
				// Only the exact string "1" gives TRUE. "0", "true", "TRUE" and any other value
				// all give FALSE, which matches the "1"/"0" form the writers produce.
				this.suspended = Boolean.valueOf("1".equals(value));
			}

			// The inherited readElement sees the attributes only after every schema attribute has
			// parsed, so a bad value stops before it runs.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The base object is made readonly first, then each ObsoleteItem held in the list, so later
	 * changes through those items are refused too.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Fills fields from a DOM element that must be named TrialwareLicense. As in initByAttributes,
	 * attributes that are absent keep the previous field values. ObsoleteItem children are
	 * appended to any items already held, not swapped in.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The name is compared exactly, so a prefixed or differently cased element name is
		// rejected.
		if (!"TrialwareLicense".equals(element.getNodeName())) {
			throw new ValidationException("TrialwareLicense: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("TrialwareLicense/Id: attribute is required!");
		}
		this.id = value;

		value = XMLHelper.getAttribute(element, "StartDate");
		if (value != null) {
			try {
				// The single catch covers the NumberFormatException from bad digits. For example,
				// EndDate="abc" raises ValidationException with the value in its message.
				this.startDate = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"TrialwareLicense/StartDate: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "EndDate");
		if (value != null) {
			try {
				this.endDate = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"TrialwareLicense/EndDate: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "MeterCount");
		if (value != null) {
			try {
				this.meterCount = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"TrialwareLicense/MeterCount: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "GraceCountPct");
		if (value != null) {
			try {
				this.graceCountPct = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"TrialwareLicense/GraceCountPct: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "SerialNumber");
		if (value != null) {
			this.serialNumber = value;
		}

		value = XMLHelper.getAttribute(element, "FulfillmentID");
		if (value != null) {
			this.fulfillmentID = value;
		}

		value = XMLHelper.getAttribute(element, "SerialID");
		if (value != null) {
			this.serialID = value;
		}

		value = XMLHelper.getAttribute(element, "WarmPolicy");
		if (value != null) {
			try {
				this.warmPolicy = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"TrialwareLicense/WarmPolicy: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "Checksum");
		if (value != null) {
			this.checksum = value;
		}

		value = XMLHelper.getAttribute(element, "GracePoicy");
		if (value != null) {
			try {
				this.gracePoicy = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"TrialwareLicense/GracePoicy: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "ProductID");
		if (value != null) {
			this.productID = value;
		}

		value = XMLHelper.getAttribute(element, "ProductType");
		if (value != null) {
			this.productType = value;
		}

		value = XMLHelper.getAttribute(element, "ProductName");
		if (value != null) {
			this.productName = value;
		}

		value = XMLHelper.getAttribute(element, "Version");
		if (value != null) {
			this.version = value;
		}

		value = XMLHelper.getAttribute(element, "Suspended");
		if (value != null) {
			this.suspended = Boolean.valueOf("1".equals(value));
		}

		// Content must come from a CDATA section of the element. An element with no CDATA section
		// is rejected, since the null result throws below. By then every attribute field has
		// already been assigned.
		this.content = XMLHelper.getCDATASection(element);
		if (this.content == null) {
			throw new ValidationException("TrialwareLicense: content is require!");
		}

		// Each ObsoleteItem child needs a DeletedI attribute. A DeletedT attribute is optional,
		// and when present must parse as a long.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("TrialwareLicense/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// Long.parseLong fails on text like "x1", and that failure is reported as an
					// invalid DeletedT with the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"TrialwareLicense/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}

		// The inherited readElement runs only after all own attributes, the content and the
		// obsolete items have been read. setClean(false) then marks the import as a change.
		readElement(element);
		setClean(false);
	}

	/**
	 * Builds a new element from the current fields, then its children, then one ObsoleteItem
	 * element per stored item. The inherited updateElement gets the finished element last.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing Id or content throws before the document is touched.
		// The null check on id below can then never be false.
		validate();
		Element element = doc.createElement("TrialwareLicense");
		if (this.id != null) {
			element.setAttribute("Id", this.id);
		}

		if (this.startDate != null) {
			element.setAttribute("StartDate", this.startDate.toString());
		}

		if (this.endDate != null) {
			element.setAttribute("EndDate", this.endDate.toString());
		}

		if (this.meterCount != null) {
			element.setAttribute("MeterCount", this.meterCount.toString());
		}

		if (this.graceCountPct != null) {
			element.setAttribute("GraceCountPct", this.graceCountPct.toString());
		}

		if (this.serialNumber != null) {
			element.setAttribute("SerialNumber", this.serialNumber);
		}

		if (this.fulfillmentID != null) {
			element.setAttribute("FulfillmentID", this.fulfillmentID);
		}

		if (this.serialID != null) {
			element.setAttribute("SerialID", this.serialID);
		}

		if (this.warmPolicy != null) {
			element.setAttribute("WarmPolicy", this.warmPolicy.toString());
		}

		if (this.checksum != null) {
			element.setAttribute("Checksum", this.checksum);
		}

		if (this.gracePoicy != null) {
			element.setAttribute("GracePoicy", this.gracePoicy.toString());
		}

		if (this.productID != null) {
			element.setAttribute("ProductID", this.productID);
		}

		if (this.productType != null) {
			element.setAttribute("ProductType", this.productType);
		}

		if (this.productName != null) {
			element.setAttribute("ProductName", this.productName);
		}

		if (this.version != null) {
			element.setAttribute("Version", this.version);
		}

		if (this.suspended != null) {
			// Written as "1" or "0", the only form that initByAttributes and importFromElement
			// read back to the same Boolean.
			element.setAttribute("Suspended", this.suspended.booleanValue() ? "1" : "0");
		}

		if (this.content != null) {
			Node n = doc.createCDATASection(this.content);
			element.appendChild(n);
		}

		// Children from the base list are exported before the ObsoleteItem entries. Each child
		// must implement Transportable, or the cast throws ClassCastException.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left off the element. Any other value, including 0, is written
			// as a decimal string.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}

			element.appendChild(e);
		}
		// Runs after all attributes and children are in place, so the inherited code sees the
		// complete element.
		updateElement(element);
		return element;
	}

	/**
	 * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the element as UTF-8 bytes straight to the stream, attribute by attribute, in the
	 * same order as exportToElement. A failure partway leaves the bytes already written in the
	 * stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute fragment ends with a space. The buffer is trimmed before writing, so
			// the last one leaves no trailing space before '>' or '/>'.
			StringBuffer strAttrs = new StringBuffer("<TrialwareLicense ");
			if (this.id != null) {
				// String fields pass through AbstractSchema.checkXMLContent before going inside
				// quotes. Numeric fields are written with toString and carry only digits and a
				// sign.
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
			}

			if (this.startDate != null) {
				strAttrs.append("StartDate=\"").append(this.startDate.toString()).append("\" ");
			}

			if (this.endDate != null) {
				strAttrs.append("EndDate=\"").append(this.endDate.toString()).append("\" ");
			}

			if (this.meterCount != null) {
				strAttrs.append("MeterCount=\"").append(this.meterCount.toString()).append("\" ");
			}

			if (this.graceCountPct != null) {
				strAttrs.append("GraceCountPct=\"").append(this.graceCountPct.toString()).append("\" ");
			}

			if (this.serialNumber != null) {
				strAttrs.append("SerialNumber=\"").append(AbstractSchema.checkXMLContent(this.serialNumber))
						.append("\" ");
			}

			if (this.fulfillmentID != null) {
				strAttrs.append("FulfillmentID=\"").append(AbstractSchema.checkXMLContent(this.fulfillmentID))
						.append("\" ");
			}

			if (this.serialID != null) {
				strAttrs.append("SerialID=\"").append(AbstractSchema.checkXMLContent(this.serialID)).append("\" ");
			}

			if (this.warmPolicy != null) {
				strAttrs.append("WarmPolicy=\"").append(this.warmPolicy.toString()).append("\" ");
			}

			if (this.checksum != null) {
				strAttrs.append("Checksum=\"").append(AbstractSchema.checkXMLContent(this.checksum)).append("\" ");
			}

			if (this.gracePoicy != null) {
				strAttrs.append("GracePoicy=\"").append(this.gracePoicy.toString()).append("\" ");
			}

			if (this.productID != null) {
				strAttrs.append("ProductID=\"").append(AbstractSchema.checkXMLContent(this.productID)).append("\" ");
			}

			if (this.productType != null) {
				strAttrs.append("ProductType=\"").append(AbstractSchema.checkXMLContent(this.productType))
						.append("\" ");
			}

			if (this.productName != null) {
				strAttrs.append("ProductName=\"").append(AbstractSchema.checkXMLContent(this.productName))
						.append("\" ");
			}

			if (this.version != null) {
				strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(this.version)).append("\" ");
			}

			if (this.suspended != null) {
				strAttrs.append("Suspended=").append(this.suspended.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// The NameSpace attribute is left out when the namespace is null or only whitespace.
			// The constructors set it to "schema".
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// Four inherited values follow as _i, _t, _d and _v, always written whatever the
			// schema fields hold.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// At this point the start tag is still open. Each branch below writes either '>' or
			// '/>' to finish it.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple = new StringBuffer(">");
			// With content present, the tag is closed with '>', the text is wrapped in CDATA, and
			// the end tag follows. The method returns right away, so nothing after this block is
			// written.
			if (this.content != null) {
				strSimple.append("<![CDATA[").append(this.content).append("]]>");

				strSimple.append("</TrialwareLicense>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}

			// Records whether '>' has already gone out, so that it is written at most once and the
			// right closing form is chosen at the end.
			boolean closed = false;

			Vector<?> v = getChildren();

			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0)) {
				// Writes the single byte 62, which is '>' in UTF-8, before the child elements and
				// obsolete items.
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

			// Metadata is written only when requested and when the inherited getMetadataAttributes
			// returns non-null. It opens the tag with '>' first if no children did so.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}

			}

			// With nothing written inside, the tag is self-closed as '/>'. Otherwise the matching
			// end tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else
				os_for_xml_generating.write("</TrialwareLicense>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
