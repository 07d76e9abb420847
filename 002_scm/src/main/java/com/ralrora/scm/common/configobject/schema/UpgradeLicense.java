/*
 * Holds one UpgradeLicense record, made of a required Id, a required text body and a set of
 * optional attributes, and moves it between XML forms. It can be filled from SAX attributes
 * (initByAttributes, then putTextContent and placeSonObject), or from a DOM element
 * (importFromElement). It can be written out as a DOM element (exportToElement) or as UTF-8 XML
 * text on a stream (doSerialize). The public setters refuse changes once the object is readonly
 * and mark it dirty, but the import paths assign fields directly and skip those checks.
 * ObsoleteItem entries are collected on import and written after the regular children on export.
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

/**
 * 和schema对应的实现类.
 *
 */
public class UpgradeLicense extends ConfigObject {
	static final private long serialVersionUID = 1L;

	/**
	 * Required: validate, initByAttributes and importFromElement each reject a null Id with a
	 * ValidationException.
	 */
	private String id;
	/**
	 * Null means the attribute was absent, and every exporter then omits it; a present value is
	 * written back as the decimal text from Long.toString.
	 */
	private Long startDate;
	private Long endDate;
	/**
	 * Parsed with Integer.valueOf, so text outside int range such as "3000000000" is rejected with
	 * a ValidationException rather than truncated.
	 */
	private Integer meterCount;
	private Integer graceCountPct;
	private String serialNumber;
	private String fulfillmentID;
	private String serialID;
	private Long warnPolicy;
	private String checksum;
	private Long gracePolicy;
	private String productID;
	private String productType;
	private String productName;
	private String version;
	/**
	 * A null value means the attribute is absent, distinct from false; getDefSuspended separately
	 * reports false as the default.
	 */
	private Boolean suspended;

	/**
	 * Body text of the element, required by validate and written as a CDATA section.
	 */
	private String content;
	public UpgradeLicense() {
		// Delegates so that a plain construction always runs init().
		this(true);
	}

	/**
	 * Passing false skips init(); the namespace is set to "schema" either way.
	 */
	public UpgradeLicense(boolean needInit) {
		super();
		// doSerialize writes this inherited value as a NameSpace attribute whenever it is not
		// blank, so output carries NameSpace="schema".
		nameSpace = "schema";

		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		// Matches the element name that importFromElement requires and both exporters write.
		return "UpgradeLicense";
	}

	/**
	 * get the schema atrribute of id
	 *
	 * @return id value
	 */
	public String getId() {
		return id;
	}

	/**
	 * set the schema attribute of id
	 *
	 * @param value
	 * @return void
	 */
	public void setId(String value) {
		// Every setter follows this order: the readonly check throws an Error before anything
		// changes, so a readonly object is neither modified nor marked dirty; setDirty runs only
		// once the change is allowed.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.id = value;
	}
	/**
	 * get the schema atrribute of startDate
	 *
	 * @return startDate value
	 */
	public Long getOptStartDate() {
		return startDate;
	}
	/**
	 * set the schema attribute of startDate
	 *
	 * @param value
	 * @return void
	 */
	public void setOptStartDate(Long value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.startDate = value;
	}

	/**
	 * get the schema atrribute of endDate
	 *
	 * @return endDate value
	 */
	public Long getOptEndDate() {
		return endDate;
	}
	/**
	 * set the schema attribute of endDate
	 *
	 * @param value
	 * @return void
	 */
	public void setOptEndDate(Long value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.endDate = value;
	}
	/**
	 * get the schema atrribute of meterCount
	 *
	 * @return meterCount value
	 */
	public Integer getOptMeterCount() {
		return meterCount;
	}
	/**
	 * set the schema attribute of meterCount
	 *
	 * @param value
	 * @return void
	 */
	public void setOptMeterCount(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.meterCount = value;
	}
	/**
	 * get the schema atrribute of graceCountPct
	 *
	 * @return graceCountPct value
	 */
	public Integer getOptGraceCountPct() {
		return graceCountPct;
	}
	/**
	 * set the schema attribute of graceCountPct
	 *
	 * @param value
	 * @return void
	 */
	public void setOptGraceCountPct(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.graceCountPct = value;
	}
	/**
	 * get the schema atrribute of serialNumber
	 *
	 * @return serialNumber value
	 */
	public String getOptSerialNumber() {
		return serialNumber;
	}
	/**
	 * set the schema attribute of serialNumber
	 *
	 * @param value
	 * @return void
	 */
	public void setOptSerialNumber(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.serialNumber = value;
	}
	/**
	 * get the schema atrribute of fulfillmentID
	 *
	 * @return fulfillmentID value
	 */
	public String getOptFulfillmentID() {
		return fulfillmentID;
	}
	/**
	 * set the schema attribute of fulfillmentID
	 *
	 * @param value
	 * @return void
	 */
	public void setOptFulfillmentID(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.fulfillmentID = value;
	}
	/**
	 * get the schema atrribute of serialID
	 *
	 * @return serialID value
	 */
	public String getOptSerialID() {
		return serialID;
	}
	/**
	 * set the schema attribute of serialID
	 *
	 * @param value
	 * @return void
	 */
	public void setOptSerialID(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.serialID = value;
	}
	/**
	 * get the schema atrribute of warnPolicy
	 *
	 * @return warnPolicy value
	 */
	public Long getOptWarnPolicy() {
		return warnPolicy;
	}
	/**
	 * set the schema attribute of warnPolicy
	 *
	 * @param value
	 * @return void
	 */
	public void setOptWarnPolicy(Long value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.warnPolicy = value;
	}
	/**
	 * get the schema atrribute of checksum
	 *
	 * @return checksum value
	 */
	public String getOptChecksum() {
		return checksum;
	}
	/**
	 * set the schema attribute of checksum
	 *
	 * @param value
	 * @return void
	 */
	public void setOptChecksum(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.checksum = value;
	}
	/**
	 * get the schema atrribute of gracePolicy
	 *
	 * @return gracePolicy value
	 */
	public Long getOptGracePolicy() {
		return gracePolicy;
	}
	/**
	 * set the schema attribute of gracePolicy
	 *
	 * @param value
	 * @return void
	 */
	public void setOptGracePolicy(Long value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.gracePolicy = value;
	}
	/**
	 * get the schema atrribute of productID
	 *
	 * @return productID value
	 */
	public String getOptProductID() {
		return productID;
	}
	/**
	 * set the schema attribute of productID
	 *
	 * @param value
	 * @return void
	 */
	public void setOptProductID(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.productID = value;
	}
	/**
	 * get the schema atrribute of productType
	 *
	 * @return productType value
	 */
	public String getOptProductType() {
		return productType;
	}
	/**
	 * set the schema attribute of productType
	 *
	 * @param value
	 * @return void
	 */
	public void setOptProductType(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.productType = value;
	}
	/**
	 * get the schema atrribute of productName
	 *
	 * @return productName value
	 */
	public String getOptProductName() {
		return productName;
	}
	/**
	 * set the schema attribute of productName
	 *
	 * @param value
	 * @return void
	 */
	public void setOptProductName(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.productName = value;
	}
	/**
	 * get the schema atrribute of version
	 *
	 * @return version value
	 */
	public String getOptVersion() {
		return version;
	}
	/**
	 * set the schema attribute of version
	 *
	 * @param value
	 * @return void
	 */
	public void setOptVersion(String value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.version = value;
	}
	/**
	 * get the schema atrribute of suspended
	 *
	 * @return suspended's default value
	 */
	public Boolean getDefSuspended() {
		// A fixed default of false, independent of the current suspended field, which may still be
		// null.
		return false;
	}
	/**
	 * get the schema atrribute of suspended
	 *
	 * @return suspended value
	 */
	public Boolean getOptSuspended() {
		return suspended;
	}
	/**
	 * set the schema attribute of suspended
	 *
	 * @param value
	 * @return void
	 */
	public void setOptSuspended(Boolean value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.suspended = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		// Same guard as the attribute setters, unlike putTextContent, which assigns the body with
		// no readonly check and no dirty marking.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.content = value;
	}

	/**
	 * get the type of UpgradeLicense
	 *
	 * @return int value
	 */
	public int getObjectType() {
		// A fixed numeric type code, the same for every instance.
		return 17;
	}

	/**
	 * void validate()
	 *
	 * @return void
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException {
		// Only Id and content are checked; every other field may be null. Both exporters call this
		// first, so a missing Id or body stops output before anything is written.
		if (id == null) {
			throw new ValidationException("UpgradeLicense/Id: attribute is required!");
		}
		if (content == null) {
			throw new ValidationException("UpgradeLicense: content is required!");
		}
	}
	/**
	 * void placeSonObject(AbstractSchema)
	 *
	 * @param sonObject
	 *            AbstractSchema
	 * @return void
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// obsolete item
		if (sonObject instanceof ObsoleteItem) {
			// An ObsoleteItem son is stored in the obsolete list and the object is marked not
			// clean; any other son type falls through with no effect.
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * void putTextContent(String)
	 *
	 * @param tContent
	 *            String
	 * @return void
	 * @throws SAXException
	 */
	public void putTextContent(String tContent) throws SAXException {
		// Assigns directly, so each call replaces the previous body rather than appending to it,
		// and no readonly check or dirty marking happens.
		this.content = tContent;
	}

	/**
	 * void initByAttributes(Attributes)
	 *
	 * @param attris
	 *            Attributes
	 * @return void
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Attributes are read in a fixed order and the first failure stops the method, so fields
		// read before the failing one keep their new values.
		try {
			String value;
			value = attris.getValue("Id");
			if (value == null) {
				// This ValidationException does not escape as such; the outer catch wraps it in a
				// SAXException.
				throw new ValidationException("UpgradeLicense/Id: attribute is required!");
			} else {
				this.id = value;
			}
			value = attris.getValue("StartDate");
			if (value != null) {
				try {
					// For example "1700" becomes 1700L, while "12a" raises NumberFormatException,
					// caught by the RuntimeException branch and rethrown naming StartDate and the
					// bad text.
					this.startDate = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("UpgradeLicense/StartDate: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("UpgradeLicense/StartDate: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}
			value = attris.getValue("EndDate");
			if (value != null) {
				try {
					this.endDate = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("UpgradeLicense/EndDate: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("UpgradeLicense/EndDate: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}
			value = attris.getValue("MeterCount");
			if (value != null) {
				try {
					this.meterCount = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("UpgradeLicense/MeterCount: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("UpgradeLicense/MeterCount: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}
			value = attris.getValue("GraceCountPct");
			if (value != null) {
				try {
					this.graceCountPct = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("UpgradeLicense/GraceCountPct: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("UpgradeLicense/GraceCountPct: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("SerialNumber");
			if (value != null) {
				// Text attributes are taken as given with no parsing; an absent attribute leaves
				// the field at its previous value.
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
			value = attris.getValue("WarnPolicy");
			if (value != null) {
				try {
					this.warnPolicy = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("UpgradeLicense/WarnPolicy: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("UpgradeLicense/WarnPolicy: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}
			value = attris.getValue("Checksum");
			if (value != null) {
				this.checksum = value;
			}
			value = attris.getValue("GracePolicy");
			if (value != null) {
				try {
					this.gracePolicy = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("UpgradeLicense/GracePolicy: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("UpgradeLicense/GracePolicy: invalid attribute value:" + value
							+ "! " + e.getMessage());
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
				// Only the exact text "1" gives true; any other present value, for example "true"
				// or "0", gives false.
				this.suspended = "1".equals(value) ? true : false;
			}

			// Runs after this class's own attributes are set, passing the same attribute list to
			// the inherited readElement.
			readElement(attris);
		} catch (RuntimeException e) {
			// Every failure, including the ValidationExceptions thrown above, reaches the SAX
			// caller as a SAXException wrapping the original.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// Marks this object readonly, then calls setReadonly on each collected ObsoleteItem as
		// well.
		super.setReadonly();

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Performs no checks; validate is the only rule check this class applies.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * void importFromElement(Element)
	 *
	 * @param element
	 *            Element
	 * @return void
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must be exactly "UpgradeLicense"; any other element is refused before any
		// field is touched.
		if (!"UpgradeLicense".equals(element.getNodeName())) {
			throw new ValidationException("UpgradeLicense: can't import element(" + element.getNodeName()
					+ ")!");
		}
		// get all attributes directly
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("UpgradeLicense/Id: attribute is required!");
		} else {
			this.id = value;
		}
		value = XMLHelper.getAttribute(element, "StartDate");
		if (value != null) {
			try {
				// Unlike the SAX path, one catch covers every parse failure here; for example "-5"
				// gives -5L and "" fails.
				this.startDate = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("UpgradeLicense/StartDate: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "EndDate");
		if (value != null) {
			try {
				this.endDate = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("UpgradeLicense/EndDate: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MeterCount");
		if (value != null) {
			try {
				this.meterCount = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("UpgradeLicense/MeterCount: invalid attribute value:" + value
						+ "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "GraceCountPct");
		if (value != null) {
			try {
				this.graceCountPct = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("UpgradeLicense/GraceCountPct: invalid attribute value:" + value
						+ "! " + e.getMessage());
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
		value = XMLHelper.getAttribute(element, "WarnPolicy");
		if (value != null) {
			try {
				this.warnPolicy = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("UpgradeLicense/WarnPolicy: invalid attribute value:" + value
						+ "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Checksum");
		if (value != null) {
			this.checksum = value;
		}
		value = XMLHelper.getAttribute(element, "GracePolicy");
		if (value != null) {
			try {
				this.gracePolicy = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("UpgradeLicense/GracePolicy: invalid attribute value:" + value
						+ "! " + e.getMessage());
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
			this.suspended = "1".equals(value) ? true : false;
		}

		// simple PC data
		this.content = XMLHelper.getCDATASection(element);
		if (this.content == null) {
			throw new ValidationException("UpgradeLicense: content is require!");
		}

		// special processing to obsolete item
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem child must carry DeletedI. DeletedT is optional and parsed with
		// Long.parseLong, so DeletedT="abc" rejects the import.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("UpgradeLicense/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"UpgradeLicense/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			// Added to this object's obsolete list after any items it already holds.
			addObsoleteItem(obItem);
		}

		// The inherited readElement sees the element only after attributes, body and obsolete
		// items are in place, and the object is marked not clean last.
		readElement(element);
		setClean(false);
	}

	/**
	 * Element exportToElement(Document)
	 *
	 * @param doc
	 *            Document
	 * @return Element
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation comes first, so an object missing Id or content yields no element at all.
		validate();

		Element element = doc.createElement("UpgradeLicense");
		if (id != null) {
			element.setAttribute("Id", id);
		}
		if (startDate != null) {
			element.setAttribute("StartDate", startDate.toString());
		}
		if (endDate != null) {
			element.setAttribute("EndDate", endDate.toString());
		}
		if (meterCount != null) {
			element.setAttribute("MeterCount", meterCount.toString());
		}
		if (graceCountPct != null) {
			element.setAttribute("GraceCountPct", graceCountPct.toString());
		}
		if (serialNumber != null) {
			element.setAttribute("SerialNumber", serialNumber);
		}
		if (fulfillmentID != null) {
			element.setAttribute("FulfillmentID", fulfillmentID);
		}
		if (serialID != null) {
			element.setAttribute("SerialID", serialID);
		}
		if (warnPolicy != null) {
			element.setAttribute("WarnPolicy", warnPolicy.toString());
		}
		if (checksum != null) {
			element.setAttribute("Checksum", checksum);
		}
		if (gracePolicy != null) {
			element.setAttribute("GracePolicy", gracePolicy.toString());
		}
		if (productID != null) {
			element.setAttribute("ProductID", productID);
		}
		if (productType != null) {
			element.setAttribute("ProductType", productType);
		}
		if (productName != null) {
			element.setAttribute("ProductName", productName);
		}
		if (version != null) {
			element.setAttribute("Version", version);
		}
		if (suspended != null) {
			// Written as "1" or "0", the form both import paths read back as true or false.
			element.setAttribute("Suspended", suspended ? "1" : "0");
		}

		if (content != null) {
			// The body goes in as a CDATA node, so markup characters in it are not escaped.
			Node n = doc.createCDATASection(content);
			element.appendChild(n);
		}

		// son elements
		Vector<?> v = getChildren();
		// Each child exports itself through its own exportToElement and is appended in vector
		// order, ahead of the obsolete items.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// ObsoleteItem
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element, so an item imported without DeletedT
			// exports without one.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Called last, so the inherited updateElement sees the complete element with attributes
		// and children.
		updateElement(element);
		return element;
	}

	/**
	 * void doSerialize(OutputStream)
	 *
	 * @param os_for_xml_generating
	 *            OutputStream
	 * @return void
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// The plain form never appends metadata.
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
			try {
			validate();

			// The start tag is built as text. String attributes pass through checkXMLContent,
			// while numeric ones are written straight from toString.
			StringBuffer strAttrs = new StringBuffer("<UpgradeLicense ");

			if (id != null) {
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			}
			if (startDate != null) {
				strAttrs.append("StartDate=\"").append(startDate.toString()).append("\" ");
			}
			if (endDate != null) {
				strAttrs.append("EndDate=\"").append(endDate.toString()).append("\" ");
			}
			if (meterCount != null) {
				strAttrs.append("MeterCount=\"").append(meterCount.toString()).append("\" ");
			}
			if (graceCountPct != null) {
				strAttrs.append("GraceCountPct=\"").append(graceCountPct.toString()).append("\" ");
			}
			if (serialNumber != null) {
				strAttrs.append("SerialNumber=\"").append(checkXMLContent(serialNumber)).append("\" ");
			}
			if (fulfillmentID != null) {
				strAttrs.append("FulfillmentID=\"").append(checkXMLContent(fulfillmentID)).append("\" ");
			}
			if (serialID != null) {
				strAttrs.append("SerialID=\"").append(checkXMLContent(serialID)).append("\" ");
			}
			if (warnPolicy != null) {
				strAttrs.append("WarnPolicy=\"").append(warnPolicy.toString()).append("\" ");
			}
			if (checksum != null) {
				strAttrs.append("Checksum=\"").append(checkXMLContent(checksum)).append("\" ");
			}
			if (gracePolicy != null) {
				strAttrs.append("GracePolicy=\"").append(gracePolicy.toString()).append("\" ");
			}
			if (productID != null) {
				strAttrs.append("ProductID=\"").append(checkXMLContent(productID)).append("\" ");
			}
			if (productType != null) {
				strAttrs.append("ProductType=\"").append(checkXMLContent(productType)).append("\" ");
			}
			if (productName != null) {
				strAttrs.append("ProductName=\"").append(checkXMLContent(productName)).append("\" ");
			}
			if (version != null) {
				strAttrs.append("Version=\"").append(checkXMLContent(version)).append("\" ");
			}
			if (suspended != null) {
				// The quotes are part of the literal, giving Suspended="1" or Suspended="0".
				strAttrs.append("Suspended=").append(suspended ? "\"1\" " : "\"0\" ");
			}
			// Skipped when the namespace is null or only whitespace.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// These four underscore attributes are always written, from getI, getT, getD and getV,
			// whatever the other fields hold.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim removes the trailing space after the last attribute; the tag is still open
			// here, with no '>' written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			StringBuffer strSimple = new StringBuffer(">");
			// When a body is present the element is finished here with the CDATA section and end
			// tag, and the method returns. The child, obsolete item and metadata steps below run
			// only when content is null.
			if (content != null) {
					strSimple.append("<![CDATA[").append(content).append("]]>");
					strSimple.append("</UpgradeLicense>");
					os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
					return;
			}

			// Records whether '>' has been written, which decides between a self-closing "/>" and
			// a full end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// For example, with no children, no obsolete items and no metadata the output is
			// <UpgradeLicense .../>; one child gives ">", the child's XML, then </UpgradeLicense>.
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
			// Metadata is written only when requested and present. It opens the tag first if no
			// child did, and it follows any children and obsolete items.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The checksum value is written without escaping, and Owner is added only when
					// it is not null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() !=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// The element closes to match what was written: self-closing if nothing followed the
			// start tag, otherwise an explicit end tag.
			if (!closed) {
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else
					os_for_xml_generating.write("</UpgradeLicense>".getBytes("UTF-8"));

		} catch (IOException e) {
				// A stream failure surfaces as a ValidationException that carries only the I/O
				// message.
				throw new ValidationException(e.getMessage());
		}
	}

}
