/*
 * Maps one AdminDefinedScan configuration element to a Java object and back. Its eight attributes
 * live in private fields, and up to five optional child objects live in the inherited children
 * map, keyed by numeric ids. The object is filled either by a SAX parse (initByAttributes, then
 * placeSonObject for each child) or from a DOM element through importFromElement. It is written
 * out either as a DOM element through exportToElement or as UTF-8 XML bytes through doSerialize,
 * and both writers call validate first. Every setX and setOptX setter throws an Error once the
 * object is read-only, and setReadonly passes that state down to the children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class represents the AdminDefinedScan element in the
 * configuration schema.<br>
 *
 * You can use this class to read and write the AdminDefinedScan attributes and child elements to/from XML.<br>
 *
 */
@SuppressWarnings({ "all" })
public class AdminDefinedScan extends TopLevelObject implements NamedObject {

	private static final long serialVersionUID = 1L;

	// QUICK, FULL and CUSTOM are the codes kept in scanType. getScanTypeValue turns 0, 1 and 2
	// back into "QUICK", "FULL" and "CUSTOM" and rejects any other code, so the writers accept
	// only these three values.
	public static final Integer QUICK = 0;

	public static final Integer FULL = 1;

	public static final Integer CUSTOM = 2;


	/**
	 *Constructor.<br>
	 *
	 */
	public AdminDefinedScan() {
		// The no-argument constructor always runs init() before the child groups are registered.
		this(true);
	}

	/**
	 *Constructor.<br>
	 *
	 */
	public AdminDefinedScan(boolean needInit) {
		super();
		// doSerialize writes this value as the NameSpace attribute, and only when it is not blank.
		this.nameSpace = "schema";
		// Only init() depends on needInit. The child groups below are registered either way, so
		// the child getters can always find their group.
		if (needInit) {
			init();
		}
		// child groups keyed by object type: AdminDefinedScanDetails, SecurityTechnology,
		// ScanSchedule, ApActions, NotificationMessage
		this.children.put(667, new ChildGroup(0, 1));
		this.children.put(661, new ChildGroup(0, 1));
		this.children.put(671, new ChildGroup(0, 1));
		this.children.put(607, new ChildGroup(0, 1));
		this.children.put(612, new ChildGroup(0, 1));
	}

	/**
	 * This method returns the element name for this class.<br>
	 * 
	 */
	public String getObjectTypeName() {
		return "AdminDefinedScan";
	}

	/**
	 * This method gets the specified AdminDefinedScan's Id attribute.<br>
	 * 
	 */
	public java.lang.String getId() {
		return this.id;
	}

	/**
	 * This method sets AdminDefinedScan's Id attribute.<br>
	 * 
	 */
	public void setId(java.lang.String value) {
		// This is an Error, not a ValidationException, so it is not caught by the RuntimeException
		// and Exception handlers in placeSonObject and reaches the caller unwrapped.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// setDirty runs only after the read-only check has passed, so a refused change leaves the
		// dirty state as it was.
		setDirty();
		this.id = value;
	}

	/**
	 * This method gets the specified AdminDefinedScan's Name attribute.<br>
	 * 
	 */
	public java.lang.String getName() {
		return this.name;
	}

	/**
	 * This method sets AdminDefinedScan's Name attribute.<br>
	 * 
	 */
	public void setName(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.name = value;
	}

	/**
	 * This method gets the optional AdminDefinedScan's DisplayName attribute.<br>
	 * 
	 */
	public java.lang.String getOptDisplayName() {
		return this.displayName;
	}

	/**
	 * This method sets optional AdminDefinedScan's DisplayName attribute.<br>
	 * 
	 */
	public void setOptDisplayName(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.displayName = value;
	}

	/**
	 * This method gets the optional AdminDefinedScan's Description attribute.<br>
	 * 
	 */
	public java.lang.String getOptDescription() {
		return this.description;
	}

	/**
	 * This method sets optional AdminDefinedScan's Description attribute.<br>
	 * 
	 */
	public void setOptDescription(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.description = value;
	}

	/**
	 * This method gets the optional AdminDefinedScan's RefId attribute.<br>
	 * 
	 */
	public java.lang.String getOptRefId() {
		return this.refId;
	}

	/**
	 * This method sets optional AdminDefinedScan's RefId attribute.<br>
	 * 
	 */
	public void setOptRefId(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.refId = value;
	}

	/**
	 * This method gets the default ScanType'value of AdminDefinedScan.<br>
	 * 
	 */
	public Integer getDefScanType() {
		// Returns the QUICK constant, not the field. The field stays null until it is set,
		// validate still rejects a null ScanType, and nothing in this class substitutes this
		// default.
		return QUICK;
	}

	/**
	 * This method gets the ScanType's numeral-value of AdminDefinedScan.<br>
	 * 
	 */
	public java.lang.Integer getScanType() {
		// This is the raw code: any Integer given to setScanType, including values outside 0 to 2.
		return this.scanType;
	}

	/**
	 * This method gets the ScanType's string-value of AdminDefinedScan.<br>
	 * 
	 */
	public java.lang.String getScanTypeValue() throws ValidationException {
		if (this.scanType == null)
			return null;

		String s = null;
		// Example: a scanType of 2 returns "CUSTOM", while a scanType of 7 throws a
		// ValidationException that names 7.
		switch (this.scanType.intValue()) {
		case 0:
			s = "QUICK";
			break;

		case 1:
			s = "FULL";
			break;

		case 2:
			s = "CUSTOM";
			break;

		default:
			// exportToElement and doSerialize both call this method when scanType is non-null, so
			// an out-of-range code makes both writers fail.
			throw new ValidationException("AdminDefinedScan/ScanType: invalid attribute value:" + this.scanType.intValue() + "!");
		}

		return s;
	}

	/**
	 * This method sets AdminDefinedScan's ScanType attribute.<br>
	 * 
	 */
	public void setScanType(java.lang.Integer value) {
		// Any Integer is accepted here without a range check; the range is enforced only later,
		// when getScanTypeValue is called.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.scanType = value;
	}

	/**
	 * This method sets AdminDefinedScan's ScanType attribute.<br>
	 * 
	 */
	public void setScanTypeValue(java.lang.String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Matching is exact and case-sensitive: "FULL" stores 1, but "full" or null throws. Unlike
		// setScanType, this method does not call setDirty itself.
		if ("QUICK".equals(value)) {
			this.scanType = QUICK;
		} else if ("FULL".equals(value)) {
			this.scanType = FULL;
		} else if ("CUSTOM".equals(value)) {
			this.scanType = CUSTOM;
		} else {
			throw new ValidationException("AdminDefinedScan/ScanType: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * This method gets the default DisplayNotification'value of AdminDefinedScan.<br>
	 * 
	 */
	public Boolean getDefDisplayNotification() {
		// The field is not consulted. A null displayNotification means the attribute is absent,
		// and then neither writer emits it.
		return Boolean.TRUE;
	}

	/**
	 * This method gets the optional DisplayNotification'value of AdminDefinedScan.<br>
	 * 
	 */
	public java.lang.Boolean getOptDisplayNotification() {
		// Returns null when the attribute was never set or read; the default from
		// getDefDisplayNotification is not substituted.
		return this.displayNotification;
	}

	/**
	 * This method sets optional AdminDefinedScan's DisplayNotification attribute.<br>
	 * 
	 */
	public void setOptDisplayNotification(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.displayNotification = value;
	}

	/**
	 * This method gets the default LockDisplayNotification'value of AdminDefinedScan.<br>
	 * 
	 */
	public Boolean getDefLockDisplayNotification() {
		// As with DisplayNotification, this is only the stated default; the field stays null and
		// the attribute is left out of the output when unset.
		return Boolean.FALSE;
	}

	/**
	 * This method gets the optional LockDisplayNotification'value of AdminDefinedScan.<br>
	 * 
	 */
	public java.lang.Boolean getOptLockDisplayNotification() {
		return this.lockDisplayNotification;
	}

	/**
	 * This method sets optional AdminDefinedScan's LockDisplayNotification attribute.<br>
	 * 
	 */
	public void setOptLockDisplayNotification(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDisplayNotification = value;
	}

	/**
	 * This method gets optional AdminDefinedScanDetails element of AdminDefinedScan.<br>
	 * 
	 */
	public com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails getOptAdminDefinedScanDetails() {
		// The group is never null because the constructor registers it. The method returns the
		// entry at index 0, or null when the group is empty; the other four child getters work the
		// same way with their own ids.
		ChildGroup childGroup = this.children.get(667);
		if (childGroup.size() > 0) {
			return (com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails) childGroup.get(0);
		} else
			return null;
	}

	/**
	 * This method sets optional AdminDefinedScanDetails element of AdminDefinedScan.<br>
	 * 
	 */
	public void setOptAdminDefinedScanDetails(com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current child, if there is one, so this is how the element is
		// dropped; a non-null value goes to the inherited setChild. The four other child setters
		// follow the same pattern.
		if (value == null) {
			AdminDefinedScanDetails obj = getOptAdminDefinedScanDetails();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * This method gets optional SecurityTechnology element of AdminDefinedScan.<br>
	 * 
	 */
	public com.ralrora.scm.common.configobject.schema.SecurityTechnology getOptSecurityTechnology() {
		ChildGroup childGroup = this.children.get(661);
		if (childGroup.size() > 0) {
			return (com.ralrora.scm.common.configobject.schema.SecurityTechnology) childGroup.get(0);
		} else
			return null;
	}

	/**
	 * This method sets optional SecurityTechnology element of AdminDefinedScan.<br>
	 * 
	 */
	public void setOptSecurityTechnology(com.ralrora.scm.common.configobject.schema.SecurityTechnology value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SecurityTechnology obj = getOptSecurityTechnology();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * This method gets optional ScanSchedule element of AdminDefinedScan.<br>
	 * 
	 */
	public com.ralrora.scm.common.configobject.schema.ScanSchedule getOptScanSchedule() {
		ChildGroup childGroup = this.children.get(671);
		if (childGroup.size() > 0) {
			return (com.ralrora.scm.common.configobject.schema.ScanSchedule) childGroup.get(0);
		} else
			return null;
	}

	/**
	 * This method sets optional ScanSchedule element of AdminDefinedScan.<br>
	 * 
	 */
	public void setOptScanSchedule(com.ralrora.scm.common.configobject.schema.ScanSchedule value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ScanSchedule obj = getOptScanSchedule();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * This method gets optional ApActions element of AdminDefinedScan.<br>
	 * 
	 */
	public com.ralrora.scm.common.configobject.schema.ApActions getOptApActions() {
		ChildGroup childGroup = this.children.get(607);
		if (childGroup.size() > 0) {
			return (com.ralrora.scm.common.configobject.schema.ApActions) childGroup.get(0);
		} else
			return null;
	}

	/**
	 * This method sets optional ApActions element of AdminDefinedScan.<br>
	 * 
	 */
	public void setOptApActions(com.ralrora.scm.common.configobject.schema.ApActions value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ApActions obj = getOptApActions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * This method gets optional NotificationMessage element of AdminDefinedScan.<br>
	 * 
	 */
	public com.ralrora.scm.common.configobject.schema.NotificationMessage getOptNotificationMessage() {
		ChildGroup childGroup = this.children.get(612);
		if (childGroup.size() > 0) {
			return (com.ralrora.scm.common.configobject.schema.NotificationMessage) childGroup.get(0);
		} else
			return null;
	}

	/**
	 * This method sets optional NotificationMessage element of AdminDefinedScan.<br>
	 * 
	 */
	public void setOptNotificationMessage(com.ralrora.scm.common.configobject.schema.NotificationMessage value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			NotificationMessage obj = getOptNotificationMessage();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * This method gets the object type ID.<br>
	 * 
	 */
	public int getObjectType() {
		// A fixed numeric type id, the same for every instance of this class.
		return 659;
	}

	/**
	 * This method is called after the object has been populated with data using SAX and performs any
	 * necessary validation on the data.<br>
	 * 
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 * 
	 */
	public void validate() throws ValidationException {
		// Checks run in the order Id, Name, ScanType and stop at the first one missing. Optional
		// attributes, the children and the ScanType range are not checked here.
		if (this.id == null) {
			throw new ValidationException("AdminDefinedScan/Id: attribute is required!");
		}
		if (this.name == null) {
			throw new ValidationException("AdminDefinedScan/Name: attribute is required!");
		}
		if (this.scanType == null) {
			throw new ValidationException("AdminDefinedScan/ScanType: attribute is required!");
		}
	}

	/**
	 * This method constructs the child Object and add it into parent Object's child list.<br>
	 *
	 * sonObject Son Object Object<br>
	 * @exception SAXException
	 *
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// ObsoleteItem is tested first. Each later branch casts to one child type, calls that
		// child's optional setter and marks the object not clean. An object that matches none of
		// the six types is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails) {
			try {
				setOptAdminDefinedScanDetails((com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.SecurityTechnology) {
			try {
				setOptSecurityTechnology((com.ralrora.scm.common.configobject.schema.SecurityTechnology) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.ScanSchedule) {
			try {
				setOptScanSchedule((com.ralrora.scm.common.configobject.schema.ScanSchedule) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.ApActions) {
			try {
				setOptApActions((com.ralrora.scm.common.configobject.schema.ApActions) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.NotificationMessage) {
			try {
				setOptNotificationMessage((com.ralrora.scm.common.configobject.schema.NotificationMessage) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
	}

	/**
	 * This method handles any characters for this element <br>
	 *
	 * @exception SAXException
	 *
	 */
	public void putTextContent(java.lang.String tContent) throws SAXException {
		// Character content is ignored; this element carries its data only in attributes and child
		// elements.
		return;
	}

	/**
	 * This method handles any attributes for this element <br>
	 *
	 * @exception SAXException
	 *
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			// Id and Name are required, and a missing one throws before any later attribute is
			// read. Fields read earlier stay assigned: if Name is missing, id has already been
			// set.
			value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException("AdminDefinedScan/Id: attribute is required!");
			}
			// Attributes are written straight into the fields, with no read-only check and no
			// setDirty, unlike the public setters.
			this.id = value;

			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("AdminDefinedScan/Name: attribute is required!");
			}
			this.name = value;

			value = attris.getValue("DisplayName");
			if (value != null) {
				this.displayName = value;
			}

			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}

			value = attris.getValue("RefId");
			if (value != null) {
				this.refId = value;
			}

			value = attris.getValue("ScanType");
			if (value == null) {
				throw new ValidationException("AdminDefinedScan/ScanType: attribute is required!");
			}
			// ScanType goes through setScanTypeValue, so its name is validated here, and this is
			// the only step on this path that checks isReadonly.
			setScanTypeValue(value);

			value = attris.getValue("DisplayNotification");
			if (value != null) {
				// Only the exact text "1" gives TRUE; "0", "true" or any other text gives FALSE.
				this.displayNotification = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("LockDisplayNotification");
			if (value != null) {
				this.lockDisplayNotification = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}

			// readElement runs after every attribute of this class has been taken.
			readElement(attris);
		} catch (RuntimeException ex) {
			// ValidationExceptions thrown above fall into the Exception clause and are also
			// wrapped in SAXException.
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
	}

	/**
	 * This method is called after all of this object's children have been loaded, to check data
	 * integrity.<br>
	 * 
	 * @exception SAXException
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Populates this AdminDefinedScan from an AdminDefinedScan XML DOM Element.<br>
	 *
	 * @param element
	 *            AdminDefinedScan element
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 * 
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must be exactly "AdminDefinedScan", compared case-sensitively.
		if (!"AdminDefinedScan".equals((element.getNodeName()))) {
			throw new ValidationException("AdminDefinedScan: can't import element(" + element.getNodeName() + ")!");
		}
		// The attribute steps mirror initByAttributes, including the order of the required checks
		// and the rule that only "1" means true, but they read from the DOM through XMLHelper.
		String value = null;
		value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("AdminDefinedScan/Id: attribute is required!");
		}
		this.id = value;

		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("AdminDefinedScan/Name: attribute is required!");
		}
		this.name = value;

		value = XMLHelper.getAttribute(element, "DisplayName");
		if (value != null) {
			this.displayName = value;
		}

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}

		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			this.refId = value;
		}

		value = XMLHelper.getAttribute(element, "ScanType");
		if (value == null) {
			throw new ValidationException("AdminDefinedScan/ScanType: attribute is required!");
		}
		setScanTypeValue(value);

		value = XMLHelper.getAttribute(element, "DisplayNotification");
		if (value != null) {
			this.displayNotification = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "LockDisplayNotification");
		if (value != null) {
			this.lockDisplayNotification = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		// Only the first matching child element is imported, and further ones with the same name
		// are ignored. Each child is built with its default constructor (so init runs), filled
		// from its own element, then attached through the optional setter, which throws an Error
		// if this object is read-only.
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AdminDefinedScanDetails");
		if (v.size() > 0) {
			AdminDefinedScanDetails adminDefinedScanDetailsObj = new AdminDefinedScanDetails();
			adminDefinedScanDetailsObj.importFromElement(v.get(0));
			setOptAdminDefinedScanDetails(adminDefinedScanDetailsObj);
		}
		v = XMLHelper.getChildElementByName(element, "SecurityTechnology");
		if (v.size() > 0) {
			SecurityTechnology securityTechnologyObj = new SecurityTechnology();
			securityTechnologyObj.importFromElement(v.get(0));
			setOptSecurityTechnology(securityTechnologyObj);
		}
		v = XMLHelper.getChildElementByName(element, "ScanSchedule");
		if (v.size() > 0) {
			ScanSchedule scanScheduleObj = new ScanSchedule();
			scanScheduleObj.importFromElement(v.get(0));
			setOptScanSchedule(scanScheduleObj);
		}
		v = XMLHelper.getChildElementByName(element, "ApActions");
		if (v.size() > 0) {
			ApActions apActionsObj = new ApActions();
			apActionsObj.importFromElement(v.get(0));
			setOptApActions(apActionsObj);
		}
		v = XMLHelper.getChildElementByName(element, "NotificationMessage");
		if (v.size() > 0) {
			NotificationMessage notificationMessageObj = new NotificationMessage();
			notificationMessageObj.importFromElement(v.get(0));
			setOptNotificationMessage(notificationMessageObj);
		}
		java.util.ArrayList<Element> u = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < u.size(); i++) {
			Element e = u.get(i);
			// Each ObsoleteItem needs DeletedI, while DeletedT is an optional long. For example,
			// DeletedT="12x" fails Long.parseLong and is reported as a ValidationException
			// carrying the parse message. Items are added in document order.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("AdminDefinedScan/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AdminDefinedScan/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		readElement(element);

		// The DOM path marks the object not clean once everything is read. initByAttributes does
		// not, and on the SAX path only placeSonObject calls setClean(false).
		setClean(false);
	}

	/**
	 * This method returns a element containing the AdminDefinedScan object.<br>
	 *
	 * @return Element Returns the XML DOM Element corresponding to this AdminDefinedScan.
	 * @exception ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs first, so Id, Name and ScanType are non-null and their null checks below
		// always pass.
		validate();
		Element element = doc.createElement("AdminDefinedScan");
		if (this.id != null) {
			element.setAttribute("Id", this.id);
		}
		if (this.name != null) {
			element.setAttribute("Name", this.name);
		}
		if (this.displayName != null) {
			element.setAttribute("DisplayName", this.displayName);
		}
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}
		if (this.refId != null) {
			element.setAttribute("RefId", this.refId);
		}
		if (this.scanType != null) {
			// ScanType is written as its name, so code 1 becomes "FULL".
			element.setAttribute("ScanType", this.getScanTypeValue());
		}
		if (this.displayNotification != null) {
			// The booleans are written as "1" or "0", the same form both readers parse, so a round
			// trip keeps the value.
			element.setAttribute("DisplayNotification", (this.displayNotification.booleanValue() ? "1" : "0"));
		}
		if (this.lockDisplayNotification != null) {
			element.setAttribute("LockDisplayNotification", (this.lockDisplayNotification.booleanValue() ? "1" : "0"));
		}
		// Children are exported in the order getChildren returns them, each through its own
		// exportToElement, and obsolete items follow after all children.
		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		{
			for (int i = 0; i < getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				Element e = doc.createElement("ObsoleteItem");
				e.setAttribute("DeletedI", o.getDeletedI());
				// DeletedT is left out when getDeletedT returns -1, so a re-import of such an item
				// does not call setDeletedT.
				if (o.getDeletedT() != -1)
					e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
				element.appendChild(e);
			}
		}
		// updateElement is applied to the finished element, after all attributes and children have
		// been added.
		updateElement(element);
		return element;
	}

	/**
	 * This method searializes this object to a output stream.<br>
	 * 
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 * 
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Delegates with appendMetadata false, so no Metadata element is written.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * This method searializes this object to a output stream.<br>
	 * 
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 * 
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			// validate runs before any byte is written, so a missing required attribute leaves the
			// stream untouched.
			validate();
			// The start tag is built in a buffer, with a space after each attribute. Free-text
			// attributes pass through checkXMLContent, while ScanType is always one of three fixed
			// names.
			StringBuffer strAttrs = new StringBuffer("<AdminDefinedScan ");
			if (this.id != null) {
				strAttrs.append("Id=").append("\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
			}
			if (this.name != null) {
				strAttrs.append("Name=").append("\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if (this.displayName != null) {
				strAttrs.append("DisplayName=").append("\"").append(AbstractSchema.checkXMLContent(this.displayName)).append("\" ");
			}
			if (this.description != null) {
				strAttrs.append("Description=").append("\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			if (this.refId != null) {
				strAttrs.append("RefId=").append("\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
			}
			if (this.scanType != null) {
				strAttrs.append("ScanType=").append("\"").append(this.getScanTypeValue()).append("\" ");
			}
			if (this.displayNotification != null) {
				strAttrs.append("DisplayNotification=").append((this.displayNotification.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.lockDisplayNotification != null) {
				strAttrs.append("LockDisplayNotification=").append((this.lockDisplayNotification.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace").append("=").append("\"").append(this.nameSpace).append("\" ");
			}
			// The four attributes _i, _t, _d and _v are always written, with values from getI,
			// getT, getD and getV.
			strAttrs.append("_i").append("=").append("\"").append(this.getI()).append("\" ");
			strAttrs.append("_t").append("=").append("\"").append(this.getT()).append("\" ");
			strAttrs.append("_d").append("=").append("\"").append(this.getD()).append("\" ");
			strAttrs.append("_v").append("=").append("\"").append(this.getV()).append("\" ");
			// trim drops the trailing space and the tag is left unterminated, so later steps
			// choose between ">" and "/>". Example: an object with no children writes
			// `<AdminDefinedScan Id="s1" Name="n" ScanType="QUICK" ... _v="..."` here.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// ">" is written only when there are children or obsolete items. closed records that
			// the tag is open, so the end must be a closing tag rather than "/>".
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				{
					for (int i = 0; i < this.getObsoleteItemCount(); i++) {
						ObsoleteItem o = getObsoleteItem(i);
						o.doSerialize(os_for_xml_generating);
					}
				}
			}
			// Metadata is written only when requested and present. It may be the first content,
			// which is why ">" is written here if the tag is still open. Its attribute names stand
			// as written: ChechSum always, Owner only when non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<");
					metaStr.append("Metadata").append(" ");
					metaStr.append("ChechSum").append("=").append("\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" ").append("Owner").append("=").append("\"").append(metadata.getOwner()).append(
								"\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// Example: with no children, obsolete items or metadata, the element ends as `...
			// _v="..."/>`; otherwise it ends with `</AdminDefinedScan>`.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AdminDefinedScan>".getBytes("UTF-8"));
		} catch (java.io.IOException ioe) {
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(ioe.getMessage());
		}
	}

	/**
	 * This method set the object read only, so it can't be updated any more.<br>
	 * 
	 */
	public void setReadonly() {
		// The base object is marked first, then each child that is present and every obsolete
		// item, so the whole subtree refuses changes through its setters.
		super.setReadonly();
		if (this.getOptAdminDefinedScanDetails() != null)
			this.getOptAdminDefinedScanDetails().setReadonly();
		if (this.getOptSecurityTechnology() != null)
			this.getOptSecurityTechnology().setReadonly();
		if (this.getOptScanSchedule() != null)
			this.getOptScanSchedule().setReadonly();
		if (this.getOptApActions() != null)
			this.getOptApActions().setReadonly();
		if (this.getOptNotificationMessage() != null)
			this.getOptNotificationMessage().setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	// id and name are required by validate and by both readers.
	private String id;

	private String name;

	private String displayName;

	private String description;

	private String refId;

	// Holds the ScanType code: null until set, and accepted by the writers only when it is 0, 1 or
	// 2.
	private Integer scanType;

	// The Boolean fields use null to mean "attribute absent", which is distinct from FALSE.
	private Boolean displayNotification;

	private Boolean lockDisplayNotification;

}
