/*
 * Holds one administrator's account-state record: required Id and OwnerId strings, optional lock,
 * password, login, usage-count and risk-window attributes, and at most one NotificationState
 * child. Objects are filled in one of two ways: a SAX parser calls initByAttributes and then
 * placeSonObject for each nested object, or importFromElement walks a DOM element. They are
 * written back out either as a DOM element through exportToElement or as raw UTF-8 XML through
 * doSerialize. Both output paths call validate first, and they turn the integer status fields back
 * into their symbolic names. Every public setter refuses to run once setReadonly has been called,
 * and setReadonly also reaches down into the child objects.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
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
 * 
 * <p>
 * Description:This class provide the JavaBean APIs for all characters in schema
 * </p>
 */
public class AdministratorState extends TopLevelObject {

	/**
	 * Each status attribute has its own small set of codes, and the sets reuse the same integers:
	 * UNLOCKED, INACTIVE, OFFLINE and NOT_READ are all 0. A stored number only has meaning
	 * together with the field it sits in, and each Value getter decodes it using that field's own
	 * names.
	 */
	public static final Integer UNLOCKED = Integer.valueOf(0);
	public static final Integer LOCKED = Integer.valueOf(1);
	public static final Integer INACTIVE = Integer.valueOf(0);
	public static final Integer ACTIVE = Integer.valueOf(1);
	public static final Integer OFFLINE = Integer.valueOf(0);
	public static final Integer ONLINE = Integer.valueOf(1);
	/**
	 * NotifyLatestSepNews is the only three-valued status, with codes 0, 1 and 2; the other status
	 * attributes accept only 0 and 1.
	 */
	public static final Integer NOT_READ = Integer.valueOf(0);
	public static final Integer READ = Integer.valueOf(1);
	public static final Integer DISMISSED = Integer.valueOf(2);
	private static final long serialVersionUID = 1L;
	/**
	 * Id and ownerId are the only attributes that validate requires. Both loaders throw when
	 * either is missing, so an object built by parsing always has them set.
	 */
	private String id;
	private String ownerId;
	/**
	 * Stores UNLOCKED or LOCKED. The Integer setter accepts any number, and an out-of-range value
	 * is only rejected later, when getOptLockStatusValue runs during export or serialization.
	 */
	private Integer lockStatus;
	private Integer randomPasswordStatus;
	private Integer passwordStatus;
	private String resetPasswordTransactionID;
	/**
	 * Time and count attributes are nullable wrappers. Null means the attribute is absent, and the
	 * export and serialize paths leave absent attributes out of the XML.
	 */
	private Long lockTime;
	private String lastLoginIpAddress;
	private Long lastLoginTime;
	private String lastLoginDomain;
	private Long lastLogoffTime;
	private Long lastCheckpointTime;
	private Integer onlineStatus;
	private Integer failedLoginAttemptNumber;
	private Integer failedPasswordVerificationAttemptNumber;
	private Long lastPasswordChangeTime;
	/**
	 * Six separate counters, one per console kind. Each is parsed, exported and serialized on its
	 * own, with no summing or cross-checks between them.
	 */
	private Long consoleUsageCountThick;
	private Long consoleUsageCountPortal1;
	private Long consoleUsageCountPortal2;
	private Long consoleUsageCountSSO;
	private Long consoleUsageCountReporting;
	private Long consoleUsageCountElse;
	private Long riskWindowStartTime;
	private Integer lockDurationInMinutes;
	private Integer lockCountWithinRiskWindow;
	/**
	 * Holds NOT_READ, READ or DISMISSED, mapped to and from the names with the same spelling.
	 */
	private Integer notifyLatestSepNews;

	/**
	 * Equivalent to AdministratorState(true), so the superclass init step runs.
	 */
	public AdministratorState() {
		this(true);
	}

	/**
	 * Passing false skips init(). The namespace and the child-group slot are set up either way,
	 * because the notification getter and doSerialize depend on them.
	 */
	public AdministratorState(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			this.init();
		}
		// Key 200 is the slot that getOptNotificationState reads. Every instance registers it
		// here, so later children.get(200) calls never see a missing group.
		children.put(200, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "AdministratorState";
	}

	public String getId() {
		return id;
	}

	/**
	 * All plain setters follow one pattern. When the object is readonly they throw an Error rather
	 * than a checked exception, so callers cannot catch it by accident; otherwise they mark the
	 * object dirty before storing the new value.
	 */
	public void setId(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.id = value;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.ownerId = value;
	}

	public Integer getOptLockStatus() {
		return lockStatus;
	}

	/**
	 * Turns the stored code into its attribute name, for example 1 becomes "LOCKED". It returns
	 * null when unset and throws ValidationException for any other number, such as 5.
	 */
	public String getOptLockStatusValue() throws ValidationException {
		if (lockStatus == null) {
			return null;
		}
		String s = null;
		switch (lockStatus.intValue()) {
		case 0:
			s = "UNLOCKED";
			break;
		case 1:
			s = "LOCKED";
			break;
		default:
			throw new ValidationException("AdministratorState/LockStatus: invalid attribute value:"
					+ lockStatus + "!");
		}
		return s;
	}

	/**
	 * Stores the integer without checking its range, so a value like 7 is accepted here and only
	 * fails later, when the Value getter is called.
	 */
	public void setOptLockStatus(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockStatus = value;
	}

	/**
	 * Parses the symbolic name with an exact, case-sensitive match, so "locked" throws
	 * ValidationException. Unlike the Integer setter it does not call setDirty, which is why the
	 * loaders can use it while filling a fresh object. A null argument clears the field.
	 */
	public void setOptLockStatusValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			lockStatus = null;
			return;
		}
		if ("UNLOCKED".equals(value)) {
			lockStatus = UNLOCKED;
		} else if ("LOCKED".equals(value)) {
			lockStatus = LOCKED;
		} else {
			throw new ValidationException("AdministratorState/LockStatus: invalid attribute value:"
					+ value + "!");
		}
	}

	/**
	 * Reports the schema default only. The matching getOpt getter still returns null until a value
	 * is stored, and nothing in this class copies this default into the field.
	 */
	public Integer getDefRandomPasswordStatus() {
		return INACTIVE;
	}

	/**
	 * Returns the raw stored code, or null when the attribute was never set or loaded.
	 */
	public Integer getOptRandomPasswordStatus() {
		return randomPasswordStatus;
	}

	public String getOptRandomPasswordStatusValue() throws ValidationException {
		if (randomPasswordStatus == null) {
			return null;
		}
		String s = null;
		switch (randomPasswordStatus.intValue()) {
		case 0:
			s = "INACTIVE";
			break;
		case 1:
			s = "ACTIVE";
			break;
		default:
			throw new ValidationException(
					"AdministratorState/RandomPasswordStatus: invalid attribute value:"
							+ randomPasswordStatus + "!");
		}
		return s;
	}

	public void setOptRandomPasswordStatus(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.randomPasswordStatus = value;
	}

	public void setOptRandomPasswordStatusValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			randomPasswordStatus = null;
			return;
		}
		if ("INACTIVE".equals(value)) {
			randomPasswordStatus = INACTIVE;
		} else if ("ACTIVE".equals(value)) {
			randomPasswordStatus = ACTIVE;
		} else {
			throw new ValidationException(
					"AdministratorState/RandomPasswordStatus: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * The default is ACTIVE, unlike the INACTIVE default reported for RandomPasswordStatus, even
	 * though both use the same two names.
	 */
	public Integer getDefPasswordStatus() {
		return ACTIVE;
	}

	public Integer getOptPasswordStatus() {
		return passwordStatus;
	}

	public String getOptPasswordStatusValue() throws ValidationException {
		if (passwordStatus == null) {
			return null;
		}
		String s = null;
		switch (passwordStatus.intValue()) {
		case 0:
			s = "INACTIVE";
			break;
		case 1:
			s = "ACTIVE";
			break;
		default:
			throw new ValidationException("AdministratorState/PasswordStatus: invalid attribute value:"
					+ passwordStatus + "!");
		}
		return s;
	}

	public void setOptPasswordStatus(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.passwordStatus = value;
	}

	/**
	 * Accepts only "INACTIVE" or "ACTIVE". Like the other Value setters it checks readonly but
	 * does not mark the object dirty.
	 */
	public void setOptPasswordStatusValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			passwordStatus = null;
			return;
		}
		if ("INACTIVE".equals(value)) {
			passwordStatus = INACTIVE;
		} else if ("ACTIVE".equals(value)) {
			passwordStatus = ACTIVE;
		} else {
			throw new ValidationException("AdministratorState/PasswordStatus: invalid attribute value:"
					+ value + "!");
		}
	}

	/**
	 * String attributes such as this one go into the XML as text. doSerialize passes them through
	 * AbstractSchema.checkXMLContent, while numbers are written directly.
	 */
	public String getOptResetPasswordTransactionID() {
		return resetPasswordTransactionID;
	}

	public void setOptResetPasswordTransactionID(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.resetPasswordTransactionID = value;
	}

	public Long getOptLockTime() {
		return lockTime;
	}

	public void setOptLockTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockTime = value;
	}

	public String getOptLastLoginIpAddress() {
		return lastLoginIpAddress;
	}

	public void setOptLastLoginIpAddress(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastLoginIpAddress = value;
	}

	public Long getOptLastLoginTime() {
		return lastLoginTime;
	}

	public void setOptLastLoginTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastLoginTime = value;
	}

	public String getOptLastLoginDomain() {
		return lastLoginDomain;
	}

	public void setOptLastLoginDomain(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastLoginDomain = value;
	}

	public Long getOptLastLogoffTime() {
		return lastLogoffTime;
	}

	public void setOptLastLogoffTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastLogoffTime = value;
	}

	public Long getOptLastCheckpointTime() {
		return lastCheckpointTime;
	}

	public void setOptLastCheckpointTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastCheckpointTime = value;
	}

	/**
	 * The default is OFFLINE (0). As with the other defaults, it is not applied to the stored
	 * field automatically.
	 */
	public Integer getDefOnlineStatus() {
		return OFFLINE;
	}

	public Integer getOptOnlineStatus() {
		return onlineStatus;
	}

	/**
	 * Maps 0 to "OFFLINE" and 1 to "ONLINE". Any other stored number makes export and
	 * serialization fail with ValidationException.
	 */
	public String getOptOnlineStatusValue() throws ValidationException {
		if (onlineStatus == null) {
			return null;
		}
		String s = null;
		switch (onlineStatus.intValue()) {
		case 0:
			s = "OFFLINE";
			break;
		case 1:
			s = "ONLINE";
			break;
		default:
			throw new ValidationException("AdministratorState/OnlineStatus: invalid attribute value:"
					+ onlineStatus + "!");
		}
		return s;
	}

	public void setOptOnlineStatus(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.onlineStatus = value;
	}

	public void setOptOnlineStatusValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			onlineStatus = null;
			return;
		}
		if ("OFFLINE".equals(value)) {
			onlineStatus = OFFLINE;
		} else if ("ONLINE".equals(value)) {
			onlineStatus = ONLINE;
		} else {
			throw new ValidationException("AdministratorState/OnlineStatus: invalid attribute value:"
					+ value + "!");
		}
	}

	public Integer getOptFailedLoginAttemptNumber() {
		return failedLoginAttemptNumber;
	}

	public void setOptFailedLoginAttemptNumber(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.failedLoginAttemptNumber = value;
	}

	/**
	 * The default here is a fresh Integer 0 rather than one of the named constants, because this
	 * field is a counter and not a status code.
	 */
	public Integer getDefFailedPasswordVerificationAttemptNumber() {
		return Integer.valueOf(0);
	}

	public Integer getOptFailedPasswordVerificationAttemptNumber() {
		return failedPasswordVerificationAttemptNumber;
	}

	public void setOptFailedPasswordVerificationAttemptNumber(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.failedPasswordVerificationAttemptNumber = value;
	}

	public Long getOptLastPasswordChangeTime() {
		return lastPasswordChangeTime;
	}

	public void setOptLastPasswordChangeTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastPasswordChangeTime = value;
	}

	public Long getOptConsoleUsageCountThick() {
		return consoleUsageCountThick;
	}

	public void setOptConsoleUsageCountThick(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.consoleUsageCountThick = value;
	}

	public Long getOptConsoleUsageCountPortal1() {
		return consoleUsageCountPortal1;
	}

	public void setOptConsoleUsageCountPortal1(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.consoleUsageCountPortal1 = value;
	}

	public Long getOptConsoleUsageCountPortal2() {
		return consoleUsageCountPortal2;
	}

	public void setOptConsoleUsageCountPortal2(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.consoleUsageCountPortal2 = value;
	}

	public Long getOptConsoleUsageCountSSO() {
		return consoleUsageCountSSO;
	}

	public void setOptConsoleUsageCountSSO(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.consoleUsageCountSSO = value;
	}

	public Long getOptConsoleUsageCountReporting() {
		return consoleUsageCountReporting;
	}

	public void setOptConsoleUsageCountReporting(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.consoleUsageCountReporting = value;
	}

	public Long getOptConsoleUsageCountElse() {
		return consoleUsageCountElse;
	}

	public void setOptConsoleUsageCountElse(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.consoleUsageCountElse = value;
	}

	public Long getOptRiskWindowStartTime() {
		return riskWindowStartTime;
	}

	public void setOptRiskWindowStartTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.riskWindowStartTime = value;
	}

	public Integer getOptLockDurationInMinutes() {
		return lockDurationInMinutes;
	}

	public void setOptLockDurationInMinutes(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDurationInMinutes = value;
	}

	public Integer getOptLockCountWithinRiskWindow() {
		return lockCountWithinRiskWindow;
	}

	public void setOptLockCountWithinRiskWindow(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockCountWithinRiskWindow = value;
	}

	public Integer getDefNotifyLatestSepNews() {
		return NOT_READ;
	}

	public Integer getOptNotifyLatestSepNews() {
		return notifyLatestSepNews;
	}

	/**
	 * Decodes all three codes: 0 gives "NOT_READ", 1 gives "READ" and 2 gives "DISMISSED". A value
	 * of 3 or more, or a negative one, throws ValidationException.
	 */
	public String getOptNotifyLatestSepNewsValue() throws ValidationException {
		if (notifyLatestSepNews == null) {
			return null;
		}
		String s = null;
		switch (notifyLatestSepNews.intValue()) {
		case 0:
			s = "NOT_READ";
			break;
		case 1:
			s = "READ";
			break;
		case 2:
			s = "DISMISSED";
			break;
		default:
			throw new ValidationException(
					"AdministratorState/NotifyLatestSepNews: invalid attribute value:"
							+ notifyLatestSepNews + "!");
		}
		return s;
	}

	public void setOptNotifyLatestSepNews(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.notifyLatestSepNews = value;
	}

	/**
	 * Checks the three names in order and throws for anything else, including an empty string. A
	 * null argument clears the field without a dirty mark.
	 */
	public void setOptNotifyLatestSepNewsValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			notifyLatestSepNews = null;
			return;
		}
		if ("NOT_READ".equals(value)) {
			notifyLatestSepNews = NOT_READ;
		} else if ("READ".equals(value)) {
			notifyLatestSepNews = READ;
		} else if ("DISMISSED".equals(value)) {
			notifyLatestSepNews = DISMISSED;
		} else {
			throw new ValidationException(
					"AdministratorState/NotifyLatestSepNews: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * Reads the single child group registered in the constructor and returns its first element, or
	 * null when the group is empty. The cast assumes only NotificationState objects are ever
	 * placed under key 200.
	 */
	public NotificationState getOptNotificationState() {
		ChildGroup childGroup = children.get(200);
		if (childGroup.size() > 0) {
			return (NotificationState) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Null removes the current child if there is one, and does nothing when there is none. A
	 * non-null value is handed to setChild. The method itself does not call setDirty.
	 */
	public void setOptNotificationState(NotificationState value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			NotificationState obj = getOptNotificationState();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * The fixed type code for this object kind, used by shared code in the superclass hierarchy.
	 */
	public int getObjectType() {
		return 199;
	}

	/**
	 * Checks only the two required strings, in order Id then OwnerId, and stops at the first one
	 * missing. Status codes are checked separately, by the Value getters during output.
	 */
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException("AdministratorState/Id: attribute is required!");
		}
		if (ownerId == null) {
			throw new ValidationException("AdministratorState/OwnerId: attribute is required!");
		}
	}

	/**
	 * Called by the SAX-driven loader for each nested object that has been parsed. Obsolete items
	 * are appended, a NotificationState is attached through its setter, and any other type is
	 * ignored without error. Failures while attaching are wrapped as SAXException so the parser
	 * can report them.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			// Marks the object as not clean after a child is added, so it is no longer treated as
			// unchanged.
			setClean(false);
			return;
		} else if (sonObject instanceof NotificationState) {
			try {
				setOptNotificationState((NotificationState) sonObject);
				setClean(false);
				return;
			} catch (java.lang.RuntimeException e) {
				throw new SAXException(e);
			} catch (java.lang.Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * This element carries no text content, so any character data passed in is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Fills fields straight from SAX start-tag attributes. Any failure, whether
	 * ValidationException, NumberFormatException or the Error a readonly status setter throws,
	 * goes to the outer catch, and the Exception and RuntimeException cases are rethrown there as
	 * SAXException. Fields assigned before the failing attribute keep their new values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Id is read first, and a missing Id aborts before anything else is assigned. Plain
			// string and numeric fields are written directly, which skips both the readonly check
			// and setDirty.
			String value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException("AdministratorState/Id: attribute is required!");
			} else {
				id = value;
			}
			value = attris.getValue("OwnerId");
			if (value == null) {
				throw new ValidationException("AdministratorState/OwnerId: attribute is required!");
			} else {
				ownerId = value;
			}
			// Status attributes go through the Value setters, so a name outside the allowed set,
			// for example LockStatus="OPEN", fails the whole parse.
			value = attris.getValue("LockStatus");
			if (value != null) {
				setOptLockStatusValue(value);
			}
			value = attris.getValue("RandomPasswordStatus");
			if (value != null) {
				setOptRandomPasswordStatusValue(value);
			}
			value = attris.getValue("PasswordStatus");
			if (value != null) {
				setOptPasswordStatusValue(value);
			}
			value = attris.getValue("ResetPasswordTransactionID");
			if (value != null) {
				resetPasswordTransactionID = value;
			}
			// Numeric attributes are parsed with Long.valueOf or Integer.valueOf. For
			// LockTime="12ab" the NumberFormatException is caught and rethrown as
			// ValidationException with the field name, the bad text and the parser's message. The
			// outer catch then wraps that in SAXException.
			value = attris.getValue("LockTime");
			if (value != null) {
				try {
					lockTime = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/LockTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/LockTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("LastLoginIpAddress");
			if (value != null) {
				lastLoginIpAddress = value;
			}
			value = attris.getValue("LastLoginTime");
			if (value != null) {
				try {
					lastLoginTime = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/LastLoginTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/LastLoginTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("LastLoginDomain");
			if (value != null) {
				lastLoginDomain = value;
			}
			value = attris.getValue("LastLogoffTime");
			if (value != null) {
				try {
					lastLogoffTime = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/LastLogoffTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/LastLogoffTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("LastCheckpointTime");
			if (value != null) {
				try {
					lastCheckpointTime = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/LastCheckpointTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/LastCheckpointTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("OnlineStatus");
			if (value != null) {
				setOptOnlineStatusValue(value);
			}
			// Integer fields reject values outside the int range. For example "3000000000"
			// overflows Integer.valueOf and is reported as an invalid attribute value.
			value = attris.getValue("FailedLoginAttemptNumber");
			if (value != null) {
				try {
					failedLoginAttemptNumber = Integer.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/FailedLoginAttemptNumber: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/FailedLoginAttemptNumber: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("FailedPasswordVerificationAttemptNumber");
			if (value != null) {
				try {
					failedPasswordVerificationAttemptNumber = Integer.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/FailedPasswordVerificationAttemptNumber: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/FailedPasswordVerificationAttemptNumber: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("LastPasswordChangeTime");
			if (value != null) {
				try {
					lastPasswordChangeTime = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/LastPasswordChangeTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/LastPasswordChangeTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("ConsoleUsageCountThick");
			if (value != null) {
				try {
					consoleUsageCountThick = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountThick: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountThick: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("ConsoleUsageCountPortal1");
			if (value != null) {
				try {
					consoleUsageCountPortal1 = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountPortal1: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountPortal1: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("ConsoleUsageCountPortal2");
			if (value != null) {
				try {
					consoleUsageCountPortal2 = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountPortal2: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountPortal2: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("ConsoleUsageCountSSO");
			if (value != null) {
				try {
					consoleUsageCountSSO = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountSSO: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountSSO: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("ConsoleUsageCountReporting");
			if (value != null) {
				try {
					consoleUsageCountReporting = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountReporting: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountReporting: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("ConsoleUsageCountElse");
			if (value != null) {
				try {
					consoleUsageCountElse = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountElse: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/ConsoleUsageCountElse: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("RiskWindowStartTime");
			if (value != null) {
				try {
					riskWindowStartTime = Long.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/RiskWindowStartTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/RiskWindowStartTime: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("LockDurationInMinutes");
			if (value != null) {
				try {
					lockDurationInMinutes = Integer.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/LockDurationInMinutes: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/LockDurationInMinutes: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("LockCountWithinRiskWindow");
			if (value != null) {
				try {
					lockCountWithinRiskWindow = Integer.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException("AdministratorState/LockCountWithinRiskWindow: invalid attribute value:"
							+ value + "! " + e.getMessage());
				} catch (java.lang.Exception e) {
					throw new ValidationException("AdministratorState/LockCountWithinRiskWindow: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("NotifyLatestSepNews");
			if (value != null) {
				setOptNotifyLatestSepNewsValue(value);
			}
			// Runs after every known attribute has been handled, so it sees the full attribute set
			// once this object's fields are filled.
			readElement(attris);
		} catch (java.lang.RuntimeException e) {
			throw new SAXException(e);
		} catch (java.lang.Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object readonly first, then cascades to the NotificationState child and to each
	 * obsolete item, so none of them can be changed through a reference kept from before.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (this.getOptNotificationState() != null) {
			this.getOptNotificationState().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Nothing is cross-checked after parsing; required attributes are checked during loading and
	 * again in validate.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The DOM counterpart of initByAttributes: the same attribute rules, plus explicit handling of
	 * child elements. Errors are thrown as ValidationException and are not wrapped.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element not named AdministratorState before any field is touched, so the
		// wrong element leaves the object unchanged.
		if (!"AdministratorState".equals(element.getNodeName())) {
			throw new ValidationException("AdministratorState: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("AdministratorState/Id: attribute is required!");
		} else {
			id = value;
		}
		value = XMLHelper.getAttribute(element, "OwnerId");
		if (value == null) {
			throw new ValidationException("AdministratorState/OwnerId: attribute is required!");
		} else {
			ownerId = value;
		}
		value = XMLHelper.getAttribute(element, "LockStatus");
		if (value != null) {
			setOptLockStatusValue(value);
		}
		value = XMLHelper.getAttribute(element, "RandomPasswordStatus");
		if (value != null) {
			setOptRandomPasswordStatusValue(value);
		}
		value = XMLHelper.getAttribute(element, "PasswordStatus");
		if (value != null) {
			setOptPasswordStatusValue(value);
		}
		value = XMLHelper.getAttribute(element, "ResetPasswordTransactionID");
		if (value != null) {
			resetPasswordTransactionID = value;
		}
		// Each numeric parse has a single catch for Exception, which covers NumberFormatException,
		// and produces the same message format as the SAX path.
		value = XMLHelper.getAttribute(element, "LockTime");
		if (value != null) {
			try {
				lockTime = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/LockTime: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LastLoginIpAddress");
		if (value != null) {
			lastLoginIpAddress = value;
		}
		value = XMLHelper.getAttribute(element, "LastLoginTime");
		if (value != null) {
			try {
				lastLoginTime = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/LastLoginTime: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LastLoginDomain");
		if (value != null) {
			lastLoginDomain = value;
		}
		value = XMLHelper.getAttribute(element, "LastLogoffTime");
		if (value != null) {
			try {
				lastLogoffTime = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/LastLogoffTime: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LastCheckpointTime");
		if (value != null) {
			try {
				lastCheckpointTime = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/LastCheckpointTime: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "OnlineStatus");
		if (value != null) {
			setOptOnlineStatusValue(value);
		}
		value = XMLHelper.getAttribute(element, "FailedLoginAttemptNumber");
		if (value != null) {
			try {
				failedLoginAttemptNumber = Integer.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/FailedLoginAttemptNumber: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "FailedPasswordVerificationAttemptNumber");
		if (value != null) {
			try {
				failedPasswordVerificationAttemptNumber = Integer.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/FailedPasswordVerificationAttemptNumber: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LastPasswordChangeTime");
		if (value != null) {
			try {
				lastPasswordChangeTime = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/LastPasswordChangeTime: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ConsoleUsageCountThick");
		if (value != null) {
			try {
				consoleUsageCountThick = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/ConsoleUsageCountThick: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ConsoleUsageCountPortal1");
		if (value != null) {
			try {
				consoleUsageCountPortal1 = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/ConsoleUsageCountPortal1: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ConsoleUsageCountPortal2");
		if (value != null) {
			try {
				consoleUsageCountPortal2 = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/ConsoleUsageCountPortal2: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ConsoleUsageCountSSO");
		if (value != null) {
			try {
				consoleUsageCountSSO = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/ConsoleUsageCountSSO: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ConsoleUsageCountReporting");
		if (value != null) {
			try {
				consoleUsageCountReporting = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/ConsoleUsageCountReporting: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ConsoleUsageCountElse");
		if (value != null) {
			try {
				consoleUsageCountElse = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/ConsoleUsageCountElse: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "RiskWindowStartTime");
		if (value != null) {
			try {
				riskWindowStartTime = Long.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/RiskWindowStartTime: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LockDurationInMinutes");
		if (value != null) {
			try {
				lockDurationInMinutes = Integer.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/LockDurationInMinutes: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LockCountWithinRiskWindow");
		if (value != null) {
			try {
				lockCountWithinRiskWindow = Integer.valueOf(value);
			} catch (java.lang.Exception e) {
				throw new ValidationException("AdministratorState/LockCountWithinRiskWindow: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "NotifyLatestSepNews");
		if (value != null) {
			setOptNotifyLatestSepNewsValue(value);
		}
		// Only the first NotificationState child element is imported; any further ones are
		// ignored. The child is built with the default constructor and imported recursively before
		// being attached.
		ArrayList v = XMLHelper.getChildElementByName(element, "NotificationState");
		if (v.size() > 0) {
			NotificationState notificationStateObj = new NotificationState();
			notificationStateObj.importFromElement((Element) v.get(0));
			setOptNotificationState(notificationStateObj);
		}
		// Rebuilds obsolete-item markers from ObsoleteItem child elements. DeletedI is required,
		// and DeletedT is optional.
		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			ObsoleteItem obItem;
			Element e = (Element) obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("AdministratorState/ObsoleteItem/DeletedI: element is require!");
			} else {
				obItem = new ObsoleteItem(deletedI);
			}
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// Long.parseLong rejects text such as "x", and that failure is reported as an
					// invalid DeletedT. When DeletedT is absent, the ObsoleteItem keeps whatever
					// value its constructor set.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AdministratorState/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Runs after the attributes and children are loaded, then the object is marked not clean
		// so it counts as changed.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any element is created, so a missing Id or OwnerId throws and the
		// Document is left untouched.
		this.validate();
		Element element = doc.createElement("AdministratorState");
		if (id != null) {
			element.setAttribute("Id", id);
		}
		if (ownerId != null) {
			element.setAttribute("OwnerId", ownerId);
		}
		// Status codes are written as names, for example lockStatus 0 becomes
		// LockStatus="UNLOCKED". An out-of-range code throws here, part-way through building the
		// element.
		if (lockStatus != null) {
			element.setAttribute("LockStatus", getOptLockStatusValue());
		}
		if (randomPasswordStatus != null) {
			element.setAttribute("RandomPasswordStatus", getOptRandomPasswordStatusValue());
		}
		if (passwordStatus != null) {
			element.setAttribute("PasswordStatus", getOptPasswordStatusValue());
		}
		if (resetPasswordTransactionID != null) {
			element.setAttribute("ResetPasswordTransactionID", resetPasswordTransactionID);
		}
		if (lockTime != null) {
			element.setAttribute("LockTime", lockTime.toString());
		}
		if (lastLoginIpAddress != null) {
			element.setAttribute("LastLoginIpAddress", lastLoginIpAddress);
		}
		if (lastLoginTime != null) {
			element.setAttribute("LastLoginTime", lastLoginTime.toString());
		}
		if (lastLoginDomain != null) {
			element.setAttribute("LastLoginDomain", lastLoginDomain);
		}
		if (lastLogoffTime != null) {
			element.setAttribute("LastLogoffTime", lastLogoffTime.toString());
		}
		if (lastCheckpointTime != null) {
			element.setAttribute("LastCheckpointTime", lastCheckpointTime.toString());
		}
		if (onlineStatus != null) {
			element.setAttribute("OnlineStatus", getOptOnlineStatusValue());
		}
		if (failedLoginAttemptNumber != null) {
			element.setAttribute("FailedLoginAttemptNumber", failedLoginAttemptNumber.toString());
		}
		if (failedPasswordVerificationAttemptNumber != null) {
			element.setAttribute("FailedPasswordVerificationAttemptNumber", failedPasswordVerificationAttemptNumber.toString());
		}
		if (lastPasswordChangeTime != null) {
			element.setAttribute("LastPasswordChangeTime", lastPasswordChangeTime.toString());
		}
		if (consoleUsageCountThick != null) {
			element.setAttribute("ConsoleUsageCountThick", consoleUsageCountThick.toString());
		}
		if (consoleUsageCountPortal1 != null) {
			element.setAttribute("ConsoleUsageCountPortal1", consoleUsageCountPortal1.toString());
		}
		if (consoleUsageCountPortal2 != null) {
			element.setAttribute("ConsoleUsageCountPortal2", consoleUsageCountPortal2.toString());
		}
		if (consoleUsageCountSSO != null) {
			element.setAttribute("ConsoleUsageCountSSO", consoleUsageCountSSO.toString());
		}
		if (consoleUsageCountReporting != null) {
			element.setAttribute("ConsoleUsageCountReporting", consoleUsageCountReporting.toString());
		}
		if (consoleUsageCountElse != null) {
			element.setAttribute("ConsoleUsageCountElse", consoleUsageCountElse.toString());
		}
		if (riskWindowStartTime != null) {
			element.setAttribute("RiskWindowStartTime", riskWindowStartTime.toString());
		}
		if (lockDurationInMinutes != null) {
			element.setAttribute("LockDurationInMinutes", lockDurationInMinutes.toString());
		}
		if (lockCountWithinRiskWindow != null) {
			element.setAttribute("LockCountWithinRiskWindow", lockCountWithinRiskWindow.toString());
		}
		if (notifyLatestSepNews != null) {
			element.setAttribute("NotifyLatestSepNews", getOptNotifyLatestSepNewsValue());
		}
		// All children returned by getChildren, including the NotificationState, are exported
		// recursively and appended in the order the Vector holds them, before the obsolete items.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means no deletion time, so that attribute is left out. Any other
			// value, including 0, is written as decimal text.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// Final hook on the finished element, after every attribute and child has been added.
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Same as the two-argument form with appendMetadata false, so no Metadata element is
		// written.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Streams this object as UTF-8 XML straight to the stream: the start tag with its attributes,
	 * then any children and obsolete items, an optional Metadata element, and finally a
	 * self-closing or explicit end tag. The stream is not flushed or closed here.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			// validate runs first, so a missing required attribute throws before any bytes are
			// written.
			this.validate();
			// Each attribute is appended with a trailing space, and the whole buffer is trimmed
			// before writing. The result is, for example, <AdministratorState Id="a" OwnerId="b"
			// NameSpace="schema" _i=".." _t=".." _d=".." _v=".." with no space before the closing
			// character.
			StringBuffer strAttrs = new StringBuffer("<AdministratorState ");
			if (id != null) {
				// Free-text strings go through AbstractSchema.checkXMLContent. Enum names and
				// numbers are appended directly, since they are produced by this class.
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if (ownerId != null) {
				strAttrs.append("OwnerId=\"").append(AbstractSchema.checkXMLContent(ownerId)).append("\" ");
			}
			if (lockStatus != null) {
				strAttrs.append("LockStatus=\"").append(getOptLockStatusValue()).append("\" ");
			}
			if (randomPasswordStatus != null) {
				strAttrs.append("RandomPasswordStatus=\"").append(getOptRandomPasswordStatusValue()).append("\" ");
			}
			if (passwordStatus != null) {
				strAttrs.append("PasswordStatus=\"").append(getOptPasswordStatusValue()).append("\" ");
			}
			if (resetPasswordTransactionID != null) {
				strAttrs.append("ResetPasswordTransactionID=\"").append(AbstractSchema.checkXMLContent(resetPasswordTransactionID)).append("\" ");
			}
			if (lockTime != null) {
				strAttrs.append("LockTime=\"").append(lockTime.toString()).append("\" ");
			}
			if (lastLoginIpAddress != null) {
				strAttrs.append("LastLoginIpAddress=\"").append(AbstractSchema.checkXMLContent(lastLoginIpAddress)).append("\" ");
			}
			if (lastLoginTime != null) {
				strAttrs.append("LastLoginTime=\"").append(lastLoginTime.toString()).append("\" ");
			}
			if (lastLoginDomain != null) {
				strAttrs.append("LastLoginDomain=\"").append(AbstractSchema.checkXMLContent(lastLoginDomain)).append("\" ");
			}
			if (lastLogoffTime != null) {
				strAttrs.append("LastLogoffTime=\"").append(lastLogoffTime.toString()).append("\" ");
			}
			if (lastCheckpointTime != null) {
				strAttrs.append("LastCheckpointTime=\"").append(lastCheckpointTime.toString()).append("\" ");
			}
			if (onlineStatus != null) {
				strAttrs.append("OnlineStatus=\"").append(getOptOnlineStatusValue()).append("\" ");
			}
			if (failedLoginAttemptNumber != null) {
				strAttrs.append("FailedLoginAttemptNumber=\"").append(failedLoginAttemptNumber.toString()).append("\" ");
			}
			if (failedPasswordVerificationAttemptNumber != null) {
				strAttrs.append("FailedPasswordVerificationAttemptNumber=\"").append(failedPasswordVerificationAttemptNumber.toString()).append("\" ");
			}
			if (lastPasswordChangeTime != null) {
				strAttrs.append("LastPasswordChangeTime=\"").append(lastPasswordChangeTime.toString()).append("\" ");
			}
			if (consoleUsageCountThick != null) {
				strAttrs.append("ConsoleUsageCountThick=\"").append(consoleUsageCountThick.toString()).append("\" ");
			}
			if (consoleUsageCountPortal1 != null) {
				strAttrs.append("ConsoleUsageCountPortal1=\"").append(consoleUsageCountPortal1.toString()).append("\" ");
			}
			if (consoleUsageCountPortal2 != null) {
				strAttrs.append("ConsoleUsageCountPortal2=\"").append(consoleUsageCountPortal2.toString()).append("\" ");
			}
			if (consoleUsageCountSSO != null) {
				strAttrs.append("ConsoleUsageCountSSO=\"").append(consoleUsageCountSSO.toString()).append("\" ");
			}
			if (consoleUsageCountReporting != null) {
				strAttrs.append("ConsoleUsageCountReporting=\"").append(consoleUsageCountReporting.toString()).append("\" ");
			}
			if (consoleUsageCountElse != null) {
				strAttrs.append("ConsoleUsageCountElse=\"").append(consoleUsageCountElse.toString()).append("\" ");
			}
			if (riskWindowStartTime != null) {
				strAttrs.append("RiskWindowStartTime=\"").append(riskWindowStartTime.toString()).append("\" ");
			}
			if (lockDurationInMinutes != null) {
				strAttrs.append("LockDurationInMinutes=\"").append(lockDurationInMinutes.toString()).append("\" ");
			}
			if (lockCountWithinRiskWindow != null) {
				strAttrs.append("LockCountWithinRiskWindow=\"").append(lockCountWithinRiskWindow.toString()).append("\" ");
			}
			if (notifyLatestSepNews != null) {
				strAttrs.append("NotifyLatestSepNews=\"").append(getOptNotifyLatestSepNewsValue()).append("\" ");
			}
			// NameSpace is written only when it is non-blank; the constructor sets it to "schema".
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four internal attributes from the superclass getters are always written, whether
			// or not they were set.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The start tag is written without its closing character; what ends it depends on
			// whether nested content follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();

			int v_size = v.size();

			int obs_count = this.getObsoleteItemCount();

			// When there are children or obsolete items, the tag is closed with '>' and they are
			// written inside it. With neither, the tag stays open for now and is either closed for
			// Metadata below or self-closed at the end.
			if ((v_size > 0) || (obs_count > 0)) {
				// need a closed xml tag:>
				os_for_xml_generating.write('>');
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
			// Metadata is written only on request and only when the object has it. If no '>' has
			// been written yet, it is written here first, so the Metadata element lands inside
			// this element.
			if (appendMetadata == true) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (closed == false) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// Writes the checksum attribute under the name ChechSum exactly as spelled,
					// and Owner only when it is non-null. The values are appended without passing
					// through checkXMLContent.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// the </AdministratorState> xml closing tag
			if (closed == false) {
				// close the current tag
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				// An explicit end tag is needed because a '>' was already written. With no
				// children, obsolete items or metadata, the else branch above ends the element
				// with /> instead.
				os_for_xml_generating.write("</AdministratorState>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures are reported as ValidationException with only the IOException's
			// message, and any bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
