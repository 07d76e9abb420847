/*
 * Models one admin-defined scan setting as a schema object that can be built from SAX attributes
 * or a DOM element and written back out as a DOM element or as raw UTF-8 XML. Scalar attributes
 * are held in fields. Five optional child objects (scan details, security technology, schedule,
 * actions, notification message) live in the inherited children map, one slot each, and each
 * getter reads only element 0 of its slot. Every setter rejects changes once the object is
 * readonly, and setReadonly passes that state down to each present child and obsolete item. Both
 * import paths require Id, Name and ScanType, and both export paths call validate first, so the
 * same three attributes are also required on the way out.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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
 * The Object LinuxAdminDefinedScan implements the schema class "LinuxAdminDefinedScan".
 */

public class LinuxAdminDefinedScan extends TopLevelObject implements NamedObject{
	/** ScanType value QUICK. */
	 public static final Integer QUICK = Integer.valueOf(0);
	/** ScanType value FULL. */
	 public static final Integer FULL = Integer.valueOf(1);
	/** ScanType value CUSTOM. */
	 public static final Integer CUSTOM = Integer.valueOf(2);
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String displayName;
	private String description;
	private String refId;
	/**
	 * Holds one of the codes QUICK (0), FULL (1) or CUSTOM (2). Any other integer is accepted by
	 * setScanType and only fails later, when getScanTypeValue turns it into a token during export.
	 */
	private Integer scanType;
	/**
	 * Null means the attribute is absent and nothing is written for it. getDefDisplayNotification
	 * reports TRUE as the default, but nothing in this class copies that default into the field.
	 */
	private Boolean displayNotification;
	private Boolean lockDisplayNotification;

	/**
	 * Delegates with needInit true, so the inherited init() runs before the child slots are
	 * registered.
	 */
	public LinuxAdminDefinedScan() {
		this(true);
	}

	/**
	 * Passing false skips only the init() call; the nameSpace value and the five child slots are
	 * set up either way.
	 */
	public LinuxAdminDefinedScan(boolean needInit) {
		super();
		nameSpace = "schema";	 
		if (needInit) {
			init();
		}
		// Each key gets its own ChildGroup(0, 1), and each key here must match the key read by its
		// getter: 667 details, 661 security technology, 671 schedule, 607 actions, 612
		// notification message. Changing a key in only one place makes that getter see an empty or
		// missing group.
		children.put(new Integer(667), new ChildGroup(0, 1));
		children.put(new Integer(661), new ChildGroup(0, 1));
		children.put(new Integer(671), new ChildGroup(0, 1));
		children.put(new Integer(607), new ChildGroup(0, 1));
		children.put(new Integer(612), new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName() {
		return "LinuxAdminDefinedScan";
	}

	public String getId() {
		return id;
	}
	
	/**
	 * The readonly check throws Error rather than ValidationException, so callers that catch only
	 * checked or runtime exceptions will not intercept it. setDirty runs before the field is
	 * assigned.
	 */
	public void setId(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.id = value;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.name = value;
	}

	public String getOptDisplayName() {
		return displayName;
	}
	
	public void setOptDisplayName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.displayName = value;
	}

	public String getOptDescription() {
		return description;
	}
	
	public void setOptDescription(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.description = value;
	}

	public String getOptRefId() {
		return refId;
	}
	
	public void setOptRefId(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.refId = value;
	}

	/**
	 * Reports QUICK as the default, but scanType is never initialised from it; a fresh object has
	 * a null scanType and fails validate until one is set.
	 */
	public Integer getDefScanType() {
		return QUICK;
	}

	public Integer getScanType() {
		return scanType;
	}
	
	/**
	 * Maps the stored code to its XML token. For example, 1 gives "FULL", while 5 throws a
	 * ValidationException naming the bad value. A null code returns null, which is why both
	 * exporters check for null first.
	 */
	public String getScanTypeValue() throws ValidationException {
		if (this.scanType == null) {
			return null;
		}
		String s = null;
		switch (this.scanType.intValue()) {
			case 0: 
			{
				s = "QUICK";
				break;
			}
			case 1: 
			{
				s = "FULL";
				break;
			}
			case 2: 
			{
				s = "CUSTOM";
				break;
			}
			default: {
				throw new ValidationException("LinuxAdminDefinedScan/ScanType: invalid attribute value:" + scanType.intValue() + "!");
			}
		}
		return s;
	}
	
	/**
	 * Stores any Integer without range checking; an invalid code surfaces only in
	 * getScanTypeValue.
	 */
	public void setScanType(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.scanType = value;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "quick", an empty string or null all throw. Both
	 * import paths go through here, so an unknown token aborts the whole import.
	 */
	public void setScanTypeValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ("QUICK".equals(value)) {
			this.scanType = QUICK;
		}
		else if ("FULL".equals(value)) {
			this.scanType = FULL;
		}
		else if ("CUSTOM".equals(value)) {
			this.scanType = CUSTOM;
		}
		else {
			//Invalid Value
			throw new ValidationException("LinuxAdminDefinedScan/ScanType: invalid attribute value:" + value + "!");
		}
	}

	public Boolean getDefDisplayNotification() {
		return Boolean.TRUE;
	}

	public Boolean getOptDisplayNotification() {
		return displayNotification;
	}
	
	public void setOptDisplayNotification(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.displayNotification = value;
	}

	public Boolean getDefLockDisplayNotification() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDisplayNotification() {
		return lockDisplayNotification;
	}
	
	public void setOptLockDisplayNotification(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDisplayNotification = value;
	}

	/**
	 * Returns null when the slot is empty. The cast assumes only AdminDefinedScanDetails objects
	 * ever reach key 667.
	 */
	public AdminDefinedScanDetails getOptAdminDefinedScanDetails() {
		ChildGroup childGroup = this.children.get(new Integer(667));
		if (childGroup.size() > 0) {
			return (AdminDefinedScanDetails)childGroup.get(0);
		}
		return null;
	}
	
	/**
	 * A null value clears the slot through removeChild, and does nothing if the slot is already
	 * empty. A non-null value is handed to the inherited setChild, which receives no key from this
	 * class.
	 */
	public void setOptAdminDefinedScanDetails(AdminDefinedScanDetails value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			AdminDefinedScanDetails obj = getOptAdminDefinedScanDetails();
			if (obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}

	/**
	 * Returns null when key 661 holds nothing; otherwise returns its first element.
	 */
	public SecurityTechnology getOptSecurityTechnology() {
		ChildGroup childGroup = this.children.get(new Integer(661));
		if (childGroup.size() > 0) {
			return (SecurityTechnology)childGroup.get(0);
		}
		return null;
	}
	
	/**
	 * A null value removes any current security technology; a non-null value goes to setChild.
	 */
	public void setOptSecurityTechnology(SecurityTechnology value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SecurityTechnology obj = getOptSecurityTechnology();
			if (obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}

	/**
	 * Returns null when key 671 is empty.
	 */
	public ScanSchedule getOptScanSchedule() {
		ChildGroup childGroup = this.children.get(new Integer(671));
		if (childGroup.size() > 0) {
			return (ScanSchedule)childGroup.get(0);
		}
		return null;
	}
	
	/**
	 * Same clear-or-set pattern: null removes the current schedule, and anything else is passed to
	 * setChild.
	 */
	public void setOptScanSchedule(ScanSchedule value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ScanSchedule obj = getOptScanSchedule();
			if (obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}

	/**
	 * Returns null when key 607 is empty.
	 */
	public ApActions getOptApActions() {
		ChildGroup childGroup = this.children.get(new Integer(607));
		if (childGroup.size() > 0) {
			return (ApActions)childGroup.get(0);
		}
		return null;
	}
	
	/**
	 * Null removes the present actions object, if there is one; otherwise the value is passed to
	 * setChild.
	 */
	public void setOptApActions(ApActions value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ApActions obj = getOptApActions();
			if (obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}

	/**
	 * Returns null when key 612 is empty.
	 */
	public NotificationMessage getOptNotificationMessage() {
		ChildGroup childGroup = this.children.get(new Integer(612));
		if (childGroup.size() > 0) {
			return (NotificationMessage)childGroup.get(0);
		}
		return null;
	}
	
	/**
	 * Null clears the notification message slot; a non-null value is passed to setChild.
	 */
	public void setOptNotificationMessage(NotificationMessage value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			NotificationMessage obj = getOptNotificationMessage();
			if (obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}

	/** LinuxAdminDefinedScan type flag */
	public int getObjectType() {
		return 660;
	}
	
	/**
	 * Checks only that the three required attributes are non-null. An out-of-range scanType passes
	 * here and fails afterwards inside getScanTypeValue during export.
	 */
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException("LinuxAdminDefinedScan/Id: attribute is required!");
		}
		if (name == null) {
			throw new ValidationException("LinuxAdminDefinedScan/Name: attribute is required!");
		}
		if (scanType == null) {
			throw new ValidationException("LinuxAdminDefinedScan/ScanType: attribute is required!");
		}
	}

	/**
	 * Places a child produced by the parser according to its runtime type. ObsoleteItem objects
	 * are appended, so any number can accumulate, while each other type replaces its single slot
	 * through the matching setter. Unrecognised types are silently ignored, and every accepted
	 * placement marks the object as not clean.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		else if (sonObject instanceof AdminDefinedScanDetails) {
			try {
				this.setOptAdminDefinedScanDetails((AdminDefinedScanDetails)sonObject);
				this.setClean(false);
				return ;
			}
			catch(RuntimeException e) {
				// Runtime and checked exceptions are wrapped in SAXException so the parser sees a
				// single failure type. The readonly Error thrown by the setter is neither, so it
				// propagates unwrapped.
				throw new SAXException(e);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof SecurityTechnology) {
			try {
				this.setOptSecurityTechnology((SecurityTechnology)sonObject);
				this.setClean(false);
				return ;
			}
			catch(RuntimeException e) {
				throw new SAXException(e);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof ScanSchedule) {
			try {
				this.setOptScanSchedule((ScanSchedule)sonObject);
				this.setClean(false);
				return ;
			}
			catch(RuntimeException e) {
				throw new SAXException(e);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof ApActions) {
			try {
				this.setOptApActions((ApActions)sonObject);
				this.setClean(false);
				return ;
			}
			catch(RuntimeException e) {
				throw new SAXException(e);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else if (sonObject instanceof NotificationMessage) {
			try {
				this.setOptNotificationMessage((NotificationMessage)sonObject);
				this.setClean(false);
				return ;
			}
			catch(RuntimeException e) {
				throw new SAXException(e);
			}
			catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		/*not work*/
	}

	/**
	 * SAX import reads the required attributes in the order Id, Name, ScanType, so the first
	 * missing one is the one reported. Fields are assigned directly, bypassing setDirty; only
	 * ScanType goes through setScanTypeValue, which validates the token. readElement receives the
	 * same attributes last. Every Exception is rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException("LinuxAdminDefinedScan/Id: attribute is required!");
			}
			this.id = value;
			value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("LinuxAdminDefinedScan/Name: attribute is required!");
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
				throw new ValidationException("LinuxAdminDefinedScan/ScanType: attribute is required!");
			}
			this.setScanTypeValue(value);
			value = attris.getValue("DisplayNotification");
			if (value != null) {
				// Only the exact string "1" counts as true; "0", "true" or any other present value
				// stores FALSE.
				this.displayNotification = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("LockDisplayNotification");
			if (value != null) {
				this.lockDisplayNotification = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			readElement(attris);
		}
		catch(RuntimeException e) {
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The inherited readonly state is set first, then pushed to each present child and to every
	 * obsolete item, so afterwards the whole subtree rejects setters. The getters used here do no
	 * readonly check, so calling them after the state change works.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (this.getOptAdminDefinedScanDetails() != null) {
			this.getOptAdminDefinedScanDetails().setReadonly();
		}
		if (this.getOptSecurityTechnology() != null) {
			this.getOptSecurityTechnology().setReadonly();
		}
		if (this.getOptScanSchedule() != null) {
			this.getOptScanSchedule().setReadonly();
		}
		if (this.getOptApActions() != null) {
			this.getOptApActions().setReadonly();
		}
		if (this.getOptNotificationMessage() != null) {
			this.getOptNotificationMessage().setReadonly();
		}
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		/* not work sinceNonLeaf*/
	}

	/**
	 * DOM import mirrors initByAttributes, but first requires the element name to be exactly
	 * "LinuxAdminDefinedScan". The checks run in order, so a failure partway through leaves the
	 * fields assigned before it in place.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"LinuxAdminDefinedScan".equals(element.getNodeName())) {
			throw new ValidationException("LinuxAdminDefinedScan: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;
		value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("LinuxAdminDefinedScan/Id: attribute is required!");
		}
		this.id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("LinuxAdminDefinedScan/Name: attribute is required!");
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
			throw new ValidationException("LinuxAdminDefinedScan/ScanType: attribute is required!");
		}
		this.setScanTypeValue(value);
		value = XMLHelper.getAttribute(element, "DisplayNotification");
		if (value != null) {
			this.displayNotification = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "LockDisplayNotification");
		if (value != null) {
			this.lockDisplayNotification = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		// For each child type, only the first matching element is imported and any further ones
		// are ignored. Each child object is fully imported before it is attached, so a failing
		// child throws before its slot changes.
		ArrayList v = XMLHelper.getChildElementByName(element, "AdminDefinedScanDetails");
		if (v.size() > 0) {
			AdminDefinedScanDetails adminDefinedScanDetailsObj = new AdminDefinedScanDetails();
			adminDefinedScanDetailsObj.importFromElement((Element)v.get(0));
			setOptAdminDefinedScanDetails(adminDefinedScanDetailsObj);
		}
		v = XMLHelper.getChildElementByName(element, "SecurityTechnology");
		if (v.size() > 0) {
			SecurityTechnology securityTechnologyObj = new SecurityTechnology();
			securityTechnologyObj.importFromElement((Element)v.get(0));
			setOptSecurityTechnology(securityTechnologyObj);
		}
		v = XMLHelper.getChildElementByName(element, "ScanSchedule");
		if (v.size() > 0) {
			ScanSchedule scanScheduleObj = new ScanSchedule();
			scanScheduleObj.importFromElement((Element)v.get(0));
			setOptScanSchedule(scanScheduleObj);
		}
		v = XMLHelper.getChildElementByName(element, "ApActions");
		if (v.size() > 0) {
			ApActions apActionsObj = new ApActions();
			apActionsObj.importFromElement((Element)v.get(0));
			setOptApActions(apActionsObj);
		}
		v = XMLHelper.getChildElementByName(element, "NotificationMessage");
		if (v.size() > 0) {
			NotificationMessage notificationMessageObj = new NotificationMessage();
			notificationMessageObj.importFromElement((Element)v.get(0));
			setOptNotificationMessage(notificationMessageObj);
		}
		// Every ObsoleteItem element must carry DeletedI. DeletedT is optional and parsed as a
		// long; for example, "12" is stored as 12, while "abc" becomes a ValidationException that
		// includes the parse message.
		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = (Element)obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("LinuxAdminDefinedScan/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("LinuxAdminDefinedScan/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement sees the element after all known attributes and children are handled, and
		// the object is then marked not clean.
		readElement(element);
		setClean(false);
	}
	
	/**
	 * validate runs before any node is created, so a missing Id, Name or ScanType throws without
	 * touching doc. Optional attributes are written only when non-null, and the flags are written
	 * as "1" or "0".
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("LinuxAdminDefinedScan");
		if (id != null) {
			element.setAttribute("Id", id);
		}
		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (displayName != null) {
			element.setAttribute("DisplayName", displayName);
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
		if (refId != null) {
			element.setAttribute("RefId", refId);
		}
		if (scanType != null) {
			element.setAttribute("ScanType", this.getScanTypeValue());
		}
		if (displayNotification != null) {
			element.setAttribute("DisplayNotification", displayNotification.booleanValue() ? "1":"0");
		}
		if (lockDisplayNotification != null) {
			element.setAttribute("LockDisplayNotification", lockDisplayNotification.booleanValue() ? "1":"0");
		}
		// Children are appended in the order getChildren returns them, and obsolete items always
		// follow after all children.
		Vector v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			//needn't output DeletedT if DeletedT is not defined
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// updateElement receives the finished element, with attributes and all nested elements
		// already in place.
		updateElement(element);
		return element;
		
	}
	
	/**
	 * Same as the two-argument form with metadata left out.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Builds the start tag in a buffer, trims its trailing space and writes it as UTF-8 with the
	 * tag still open. The code then decides whether to close it with '>' for nested content or
	 * with "/>". For example, with no children, obsolete items or metadata the output is a single
	 * self-closing element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer str = new StringBuffer();
			str.append("<LinuxAdminDefinedScan ");
			if (id != null) {
				// Free-text attributes go through checkXMLContent; the ScanType token and the
				// "1"/"0" flag values are fixed strings and are appended as they are.
				str.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
			}
			if (name != null) {
				str.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			}
			if (displayName != null) {
				str.append("DisplayName=\"").append(checkXMLContent(this.displayName)).append("\" ");
			}
			if (description != null) {
				str.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			}
			if (refId != null) {
				str.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
			}
			if (scanType != null) {
				str.append("ScanType=\"").append(getScanTypeValue()).append("\" ");
			}
			if (displayNotification != null) {
				str.append("DisplayNotification=").append(displayNotification.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			if (lockDisplayNotification != null) {
				str.append("LockDisplayNotification=").append(lockDisplayNotification.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			// NameSpace is written only when it is non-blank; the constructors set it to "schema".
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				str.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The four inherited values _i, _t, _d and _v are written on every call, whatever else
			// is present.
			str.append("_i=\"").append(getI()).append("\" ");
			str.append("_t=\"").append(getT()).append("\" ");
			str.append("_d=\"").append(getD()).append("\" ");
			str.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(str.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag is closed with '>' only when there are children or obsolete items. closed
			// records this, so the end of the method picks between the closing tag and "/>".
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written as the last nested element. If nothing else has opened the tag
			// yet, this block writes the '>' itself. Owner is added only when non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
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
			}
			else {
				os_for_xml_generating.write("</LinuxAdminDefinedScan>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// An IOException from the stream becomes a ValidationException carrying only its
			// message, and any bytes already written stay written.
			throw new ValidationException(e.getMessage());
		}
		
	}
}
