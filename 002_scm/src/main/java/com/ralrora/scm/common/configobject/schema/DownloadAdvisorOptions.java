/*
 * Holds one set of download-advisor policy options as nullable fields, most paired with a Lock
 * flag and a fixed default, and moves them between memory and XML. Values come in through the
 * setters, through initByAttributes and placeSonObject during SAX parsing, or through
 * importFromElement from a DOM element. They go out through exportToElement or doSerialize, and
 * both write only the fields that are not null. Booleans are written as "1" or "0" and the two
 * enumerated options as their constant names. An optional NotificationMessage child and any
 * ObsoleteItem records are nested inside the element, and setReadonly freezes the object together
 * with those nested parts.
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

/**
 * Each option is a boxed field where null means "not set". Every setter first rejects changes on a
 * read-only object by throwing java.lang.Error, which the catch (Exception) blocks in this class
 * do not trap. It then marks the object dirty before storing the value.
 */
public class DownloadAdvisorOptions extends ConfigObject {
	/**
	 * Codes for DAGrayFirstAction. getOptDAGrayFirstActionValue and setOptDAGrayFirstActionValue
	 * map them to and from the names QUARANTINE_THREAT through IGNORE, so a new code also needs a
	 * case in both methods.
	 */
	public static final Integer QUARANTINE_THREAT = 0;
	public static final Integer DELETE_THREAT = 1;
	public static final Integer LEAVE_ALONE = 2;
	public static final Integer PROMPT = 3;
	public static final Integer IGNORE = 4;
	/**
	 * Codes for DAPrevalenceThreshold. They form a separate scale that also starts at 0, so
	 * UNKNOWN equals QUARANTINE_THREAT numerically and the two sets must not be mixed. A new code
	 * needs a case in getOptDAPrevalenceThresholdValue and a branch in
	 * setOptDAPrevalenceThresholdValue.
	 */
	public static final Integer UNKNOWN = 0;
	public static final Integer FEWER5 = 1;
	public static final Integer FEWER50 = 2;
	public static final Integer FEWER100 = 3;
	public static final Integer HUNDREDS = 4;
	public static final Integer THOUSANDS = 5;
	public static final Integer TEN_THOUSANDS = 6;
	public static final Integer HUN_THOUSANDS = 7;
	public static final Integer MILLIONS = 8;
	private static final long serialVersionUID = 1L;
	/**
	 * Option fields start null and are filled only by setters or the readers. A null field is
	 * skipped by both exporters, so the XML carries only the options that were set.
	 */
	private Boolean enableDA;
	private Boolean lockEnableDA;
	private Boolean dAProgress;
	private Boolean lockDAProgress;
	private Integer dAThreshold;
	private Boolean lockDAThreshold;
	private Boolean dAGrayPrompt;
	private Boolean lockDAGrayPrompt;
	private Integer dAGrayFirstAction;
	private Boolean lockDAGrayFirstAction;
	private Boolean dAPrevalenceThresholdEnable;
	private Integer dAPrevalenceThreshold;
	private Boolean dAFirstSeenThresholdEnable;
	private Integer dAFirstSeenDaysThreshold;
	private Boolean displayNotification;
	private Boolean lockDisplayNotification;
	private Boolean displayBusinessReason;
	private String businessMessageText;
	private Boolean dATrustIntranet;
	private Boolean lockDATrustIntranet;

	/**
	 * Same as DownloadAdvisorOptions(true), so init() runs.
	 */
	public DownloadAdvisorOptions() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped. The namespace is assigned and the child group is
	 * registered either way.
	 */
	public DownloadAdvisorOptions(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		// getOptNotificationMessage calls size() on this group without a null check, so the group
		// must be registered on every constructor path.
		this.children.put(new Integer(612), new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "DownloadAdvisorOptions";
	}

	/**
	 * The getDef methods only return a value; nothing in this class copies it into the field. An
	 * option that was never set therefore stays null and is left out of the XML rather than
	 * written as its default.
	 */
	public Boolean getDefEnableDA() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnableDA() {
		return this.enableDA;
	}

	/**
	 * Every plain setter follows the same pattern: reject when read-only, call setDirty, then
	 * store. Null is accepted and clears the option, which drops its attribute from later exports.
	 */
	public void setOptEnableDA(Boolean nEnableDA) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enableDA = nEnableDA;
	}

	public Boolean getDefLockEnableDA() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockEnableDA() {
		return this.lockEnableDA;
	}

	public void setOptLockEnableDA(Boolean nLockEnableDA) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockEnableDA = nLockEnableDA;
	}

	public Boolean getDefDAProgress() {
		return Boolean.FALSE;
	}

	public Boolean getOptDAProgress() {
		return this.dAProgress;
	}

	public void setOptDAProgress(Boolean nDAProgress) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.dAProgress = nDAProgress;
	}

	public Boolean getDefLockDAProgress() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDAProgress() {
		return this.lockDAProgress;
	}

	public void setOptLockDAProgress(Boolean nLockDAProgress) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDAProgress = nLockDAProgress;
	}

	/**
	 * The default is 500. Unlike the enumerated options, DAThreshold accepts any Integer, with no
	 * range check anywhere in this class.
	 */
	public Integer getDefDAThreshold() {
		return Integer.valueOf(500);
	}

	public Integer getOptDAThreshold() {
		return this.dAThreshold;
	}

	public void setOptDAThreshold(Integer nDAThreshold) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.dAThreshold = nDAThreshold;
	}

	public Boolean getDefLockDAThreshold() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDAThreshold() {
		return this.lockDAThreshold;
	}

	public void setOptLockDAThreshold(Boolean nLockDAThreshold) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDAThreshold = nLockDAThreshold;
	}

	public Boolean getDefDAGrayPrompt() {
		return Boolean.TRUE;
	}

	public Boolean getOptDAGrayPrompt() {
		return this.dAGrayPrompt;
	}

	public void setOptDAGrayPrompt(Boolean nDAGrayPrompt) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.dAGrayPrompt = nDAGrayPrompt;
	}

	public Boolean getDefLockDAGrayPrompt() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDAGrayPrompt() {
		return this.lockDAGrayPrompt;
	}

	public void setOptLockDAGrayPrompt(Boolean nLockDAGrayPrompt) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDAGrayPrompt = nLockDAGrayPrompt;
	}

	/**
	 * The default is the PROMPT code, 3.
	 */
	public Integer getDefDAGrayFirstAction() {
		return PROMPT;
	}

	public Integer getOptDAGrayFirstAction() {
		return this.dAGrayFirstAction;
	}

	/**
	 * Returns the constant name for the stored code; for example, 2 gives "LEAVE_ALONE" and null
	 * gives null. A code outside 0 to 4 throws ValidationException. setOptDAGrayFirstAction stores
	 * any Integer, so such a value is only rejected when an exporter calls this method.
	 */
	public String getOptDAGrayFirstActionValue() throws ValidationException {
		if (this.dAGrayFirstAction == null) {
			return null;
		}
		String s = null;
		switch (this.dAGrayFirstAction.intValue()) {
		case 0:
			s = "QUARANTINE_THREAT";
			break;
		case 1:
			s = "DELETE_THREAT";
			break;
		case 2:
			s = "LEAVE_ALONE";
			break;
		case 3:
			s = "PROMPT";
			break;
		case 4:
			s = "IGNORE";
			break;
		default:
			throw new ValidationException(
					"DownloadAdvisorOptions/DAGrayFirstAction: invalid attribute value:" + this.dAGrayFirstAction.intValue() + "!");
		}

		return s;
	}

	public void setOptDAGrayFirstAction(Integer nDAGrayFirstAction) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.dAGrayFirstAction = nDAGrayFirstAction;
	}

	/**
	 * Parses a constant name with exact, case-sensitive equals: "PROMPT" stores 3, while "prompt"
	 * throws ValidationException and leaves the old value. Null clears the field. Both XML readers
	 * send the DAGrayFirstAction attribute through here, so an import into a read-only object ends
	 * with this method's Error.
	 */
	public void setOptDAGrayFirstActionValue(String nDAGrayFirstActionValue) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (nDAGrayFirstActionValue == null) {
			this.dAGrayFirstAction = null;
			return;
		}
		if ("QUARANTINE_THREAT".equals(nDAGrayFirstActionValue)) {
			this.dAGrayFirstAction = QUARANTINE_THREAT;
		} else if ("DELETE_THREAT".equals(nDAGrayFirstActionValue)) {
			this.dAGrayFirstAction = DELETE_THREAT;
		} else if ("LEAVE_ALONE".equals(nDAGrayFirstActionValue)) {
			this.dAGrayFirstAction = LEAVE_ALONE;
		} else if ("PROMPT".equals(nDAGrayFirstActionValue)) {
			this.dAGrayFirstAction = PROMPT;
		} else if ("IGNORE".equals(nDAGrayFirstActionValue)) {
			this.dAGrayFirstAction = IGNORE;
		} else {
			throw new ValidationException(
					"DownloadAdvisorOptions/DAGrayFirstAction: invalid attribute value:" + nDAGrayFirstActionValue + "!");
		}
	}

	public Boolean getDefLockDAGrayFirstAction() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDAGrayFirstAction() {
		return this.lockDAGrayFirstAction;
	}

	public void setOptLockDAGrayFirstAction(Boolean nLockDAGrayFirstAction) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDAGrayFirstAction = nLockDAGrayFirstAction;
	}

	public Boolean getDefDAPrevalenceThresholdEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptDAPrevalenceThresholdEnable() {
		return this.dAPrevalenceThresholdEnable;
	}

	public void setOptDAPrevalenceThresholdEnable(Boolean nDAPrevalenceThresholdEnable) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.dAPrevalenceThresholdEnable = nDAPrevalenceThresholdEnable;
	}

	/**
	 * The default is the FEWER5 code, 1. It is reported independently of
	 * DAPrevalenceThresholdEnable, whose default is false.
	 */
	public Integer getDefDAPrevalenceThreshold() {
		return FEWER5;
	}

	public Integer getOptDAPrevalenceThreshold() {
		return this.dAPrevalenceThreshold;
	}

	/**
	 * Same lookup as getOptDAGrayFirstActionValue, over codes 0 to 8. For example, 6 gives
	 * "TEN_THOUSANDS", while 9 throws ValidationException naming the bad number.
	 */
	public String getOptDAPrevalenceThresholdValue() throws ValidationException {
		if (this.dAPrevalenceThreshold == null) {
			return null;
		}
		String s = null;
		switch (this.dAPrevalenceThreshold.intValue()) {
		case 0:
			s = "UNKNOWN";
			break;
		case 1:
			s = "FEWER5";
			break;
		case 2:
			s = "FEWER50";
			break;
		case 3:
			s = "FEWER100";
			break;
		case 4:
			s = "HUNDREDS";
			break;
		case 5:
			s = "THOUSANDS";
			break;
		case 6:
			s = "TEN_THOUSANDS";
			break;
		case 7:
			s = "HUN_THOUSANDS";
			break;
		case 8:
			s = "MILLIONS";
			break;
		default:
			throw new ValidationException("DownloadAdvisorOptions/DAPrevalenceThreshold: invalid attribute value:"
					+ this.dAPrevalenceThreshold.intValue() + "!");
		}

		return s;
	}

	public void setOptDAPrevalenceThreshold(Integer nDAPrevalenceThreshold) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.dAPrevalenceThreshold = nDAPrevalenceThreshold;
	}

	/**
	 * Inverse of getOptDAPrevalenceThresholdValue, matching names exactly. "HUNDREDS" stores 4. An
	 * unknown name throws before the field is assigned, so the previous value stays.
	 */
	public void setOptDAPrevalenceThresholdValue(String nDAPrevalenceThresholdValue) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (nDAPrevalenceThresholdValue == null) {
			this.dAPrevalenceThreshold = null;
			return;
		}
		if ("UNKNOWN".equals(nDAPrevalenceThresholdValue)) {
			this.dAPrevalenceThreshold = UNKNOWN;
		} else if ("FEWER5".equals(nDAPrevalenceThresholdValue)) {
			this.dAPrevalenceThreshold = FEWER5;
		} else if ("FEWER50".equals(nDAPrevalenceThresholdValue)) {
			this.dAPrevalenceThreshold = FEWER50;
		} else if ("FEWER100".equals(nDAPrevalenceThresholdValue)) {
			this.dAPrevalenceThreshold = FEWER100;
		} else if ("HUNDREDS".equals(nDAPrevalenceThresholdValue)) {
			this.dAPrevalenceThreshold = HUNDREDS;
		} else if ("THOUSANDS".equals(nDAPrevalenceThresholdValue)) {
			this.dAPrevalenceThreshold = THOUSANDS;
		} else if ("TEN_THOUSANDS".equals(nDAPrevalenceThresholdValue)) {
			this.dAPrevalenceThreshold = TEN_THOUSANDS;
		} else if ("HUN_THOUSANDS".equals(nDAPrevalenceThresholdValue)) {
			this.dAPrevalenceThreshold = HUN_THOUSANDS;
		} else if ("MILLIONS".equals(nDAPrevalenceThresholdValue)) {
			this.dAPrevalenceThreshold = MILLIONS;
		} else {
			throw new ValidationException(
					"DownloadAdvisorOptions/DAPrevalenceThreshold: invalid attribute value:" + nDAPrevalenceThresholdValue + "!");
		}
	}

	public Boolean getDefDAFirstSeenThresholdEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptDAFirstSeenThresholdEnable() {
		return this.dAFirstSeenThresholdEnable;
	}

	public void setOptDAFirstSeenThresholdEnable(Boolean nDAFirstSeenThresholdEnable) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.dAFirstSeenThresholdEnable = nDAFirstSeenThresholdEnable;
	}

	/**
	 * The default is 2. Like DAThreshold, this field takes any Integer without a range check.
	 */
	public Integer getDefDAFirstSeenDaysThreshold() {
		return Integer.valueOf(2);
	}

	public Integer getOptDAFirstSeenDaysThreshold() {
		return this.dAFirstSeenDaysThreshold;
	}

	public void setOptDAFirstSeenDaysThreshold(Integer nDAFirstSeenDaysThreshold) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.dAFirstSeenDaysThreshold = nDAFirstSeenDaysThreshold;
	}

	public Boolean getDefDisplayNotification() {
		return Boolean.TRUE;
	}

	public Boolean getOptDisplayNotification() {
		return this.displayNotification;
	}

	public void setOptDisplayNotification(Boolean nDisplayNotification) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.displayNotification = nDisplayNotification;
	}

	public Boolean getDefLockDisplayNotification() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDisplayNotification() {
		return this.lockDisplayNotification;
	}

	public void setOptLockDisplayNotification(Boolean nLockDisplayNotification) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDisplayNotification = nLockDisplayNotification;
	}

	public Boolean getDefDisplayBusinessReason() {
		return Boolean.FALSE;
	}

	public Boolean getOptDisplayBusinessReason() {
		return this.displayBusinessReason;
	}

	public void setOptDisplayBusinessReason(Boolean nDisplayBusinessReason) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.displayBusinessReason = nDisplayBusinessReason;
	}

	/**
	 * BusinessMessageText has no default getter. It is free text, copied verbatim by both readers
	 * and passed through AbstractSchema.checkXMLContent only on the doSerialize path.
	 */
	public String getOptBusinessMessageText() {
		return this.businessMessageText;
	}

	public void setOptBusinessMessageText(String nBusinessMessageText) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.businessMessageText = nBusinessMessageText;
	}

	public Boolean getDefDATrustIntranet() {
		return Boolean.TRUE;
	}

	public Boolean getOptDATrustIntranet() {
		return this.dATrustIntranet;
	}

	public void setOptDATrustIntranet(Boolean nDATrustIntranet) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.dATrustIntranet = nDATrustIntranet;
	}

	public Boolean getDefLockDATrustIntranet() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDATrustIntranet() {
		return this.lockDATrustIntranet;
	}

	public void setOptLockDATrustIntranet(Boolean nLockDATrustIntranet) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lockDATrustIntranet = nLockDATrustIntranet;
	}

	/**
	 * Reads child group 612 and returns its first member cast to NotificationMessage, or null when
	 * the group is empty.
	 */
	public NotificationMessage getOptNotificationMessage() {
		ChildGroup g = this.children.get(new Integer(612));
		if (g.size() > 0) {
			return (NotificationMessage) g.get(0);
		}
		return null;
	}

	/**
	 * Null removes the current message if there is one and does nothing otherwise. Any other value
	 * is handed to the inherited setChild.
	 */
	public void setOptNotificationMessage(NotificationMessage nNotificationMessage) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (nNotificationMessage == null) {
			NotificationMessage obj = getOptNotificationMessage();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(nNotificationMessage);
		}
	}

	/**
	 * A fixed numeric type code, returned separately from the name given by getObjectTypeName.
	 */
	public int getObjectType() {
		return 595;
	}

	/**
	 * Makes no checks. exportToElement and doSerialize both call it before writing anything, so a
	 * rule added here applies to both output paths.
	 */
	public void validate()
	throws ValidationException {
	}

	/**
	 * SAX callback for a parsed child. An ObsoleteItem is appended, a NotificationMessage becomes
	 * the message child, and any other type is ignored without error. Each accepted child calls
	 * setClean(false). Exceptions from setOptNotificationMessage are wrapped in SAXException so
	 * the parser reports them in its own terms.
	 */
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else if ((sonObject instanceof NotificationMessage)) {
			try {
				setOptNotificationMessage((NotificationMessage)sonObject);
				setClean(false);
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * This type takes no text content, so any characters between its tags are discarded.
	 */
	public void putTextContent(String tContent)
	throws SAXException {
	}

	/**
	 * Reads each known attribute from the SAX start tag; a missing attribute leaves its field as
	 * it was. Boolean flags treat only "1" as true, so "0", "true" and "" all give false. Most
	 * fields are assigned directly, which skips the read-only check and setDirty. The two
	 * enumerated options go through their Value setters instead and are validated there.
	 */
	public void initByAttributes(Attributes attris)
	throws SAXException {
		try {
			String value = attris.getValue("EnableDA");
			if (value != null) {
				this.enableDA = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("LockEnableDA");
			if (value != null) {
				this.lockEnableDA = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("DAProgress");
			if (value != null) {
				this.dAProgress = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("LockDAProgress");
			if (value != null) {
				this.lockDAProgress = Boolean.valueOf("1".equals(value));
			}

			// Parsed with Integer.valueOf, so "abc" or "1e3" raise NumberFormatException. That is
			// rewrapped as ValidationException with the raw text, and then as SAXException by the
			// outer catch.
			value = attris.getValue("DAThreshold");
			if (value != null) {
				try {
					this.dAThreshold = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("DownloadAdvisorOptions/DAThreshold: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("DownloadAdvisorOptions/DAThreshold: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}

			value = attris.getValue("LockDAThreshold");
			if (value != null) {
				this.lockDAThreshold = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("DAGrayPrompt");
			if (value != null) {
				this.dAGrayPrompt = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("LockDAGrayPrompt");
			if (value != null) {
				this.lockDAGrayPrompt = Boolean.valueOf("1".equals(value));
			}

			// Goes through the named-value setter, so an unknown name such as "QUARANTINE" throws.
			// The attributes after it are then not read, and the ones before it are already
			// stored.
			value = attris.getValue("DAGrayFirstAction");
			if (value != null) {
				setOptDAGrayFirstActionValue(value);
			}

			value = attris.getValue("LockDAGrayFirstAction");
			if (value != null) {
				this.lockDAGrayFirstAction = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("DAPrevalenceThresholdEnable");
			if (value != null) {
				this.dAPrevalenceThresholdEnable = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("DAPrevalenceThreshold");
			if (value != null) {
				setOptDAPrevalenceThresholdValue(value);
			}

			value = attris.getValue("DAFirstSeenThresholdEnable");
			if (value != null) {
				this.dAFirstSeenThresholdEnable = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("DAFirstSeenDaysThreshold");
			if (value != null) {
				try {
					this.dAFirstSeenDaysThreshold = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"DownloadAdvisorOptions/DAFirstSeenDaysThreshold: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"DownloadAdvisorOptions/DAFirstSeenDaysThreshold: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("DisplayNotification");
			if (value != null) {
				this.displayNotification = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("LockDisplayNotification");
			if (value != null) {
				this.lockDisplayNotification = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("DisplayBusinessReason");
			if (value != null) {
				this.displayBusinessReason = Boolean.valueOf("1".equals(value));
			}

			// Stored verbatim, with no conversion or check.
			value = attris.getValue("BusinessMessageText");
			if (value != null) {
				this.businessMessageText = value;
			}

			value = attris.getValue("DATrustIntranet");
			if (value != null) {
				this.dATrustIntranet = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("LockDATrustIntranet");
			if (value != null) {
				this.lockDATrustIntranet = Boolean.valueOf("1".equals(value));
			}

			// Runs only after every option attribute is read. The outer catches turn a
			// ValidationException or runtime failure from any step into SAXException, so the SAX
			// handler sees a single exception type.
			readElement(attris);
		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object read-only, then calls setReadonly on the message child, if present, and on
	 * each ObsoleteItem. The flag therefore reaches every nested part this class holds.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptNotificationMessage() != null) {
			getOptNotificationMessage().setReadonly();
		}
		int sz = getObsoleteItemCount();
		for (int i = 0; i < sz; i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * No cross-field checks are made after parsing finishes.
	 */
	public void checkIntegrity()
	throws SAXException {
	}

	/**
	 * DOM counterpart of initByAttributes. The element must be named DownloadAdvisorOptions, and
	 * attributes are decoded with the same "1"-means-true and parse rules. It then loads the first
	 * NotificationMessage child and all ObsoleteItem children. Failures surface as
	 * ValidationException directly rather than SAXException.
	 */
	public void importFromElement(Element element)
	throws ValidationException {
		if (!"DownloadAdvisorOptions".equals(element.getNodeName())) {
			throw new ValidationException("DownloadAdvisorOptions: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "EnableDA");
		if (value != null) {
			this.enableDA = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "LockEnableDA");
		if (value != null) {
			this.lockEnableDA = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "DAProgress");
		if (value != null) {
			this.dAProgress = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "LockDAProgress");
		if (value != null) {
			this.lockDAProgress = Boolean.valueOf("1".equals(value));
		}

		// A blank or non-numeric value fails here. For example, "12a" yields a message containing
		// "invalid attribute value:12a!" followed by the parser's own message.
		value = XMLHelper.getAttribute(element, "DAThreshold");
		if (value != null) {
			try {
				this.dAThreshold = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("DownloadAdvisorOptions/DAThreshold: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "LockDAThreshold");
		if (value != null) {
			this.lockDAThreshold = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "DAGrayPrompt");
		if (value != null) {
			this.dAGrayPrompt = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "LockDAGrayPrompt");
		if (value != null) {
			this.lockDAGrayPrompt = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "DAGrayFirstAction");
		if (value != null) {
			setOptDAGrayFirstActionValue(value);
		}

		value = XMLHelper.getAttribute(element, "LockDAGrayFirstAction");
		if (value != null) {
			this.lockDAGrayFirstAction = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "DAPrevalenceThresholdEnable");
		if (value != null) {
			this.dAPrevalenceThresholdEnable = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "DAPrevalenceThreshold");
		if (value != null) {
			setOptDAPrevalenceThresholdValue(value);
		}

		value = XMLHelper.getAttribute(element, "DAFirstSeenThresholdEnable");
		if (value != null) {
			this.dAFirstSeenThresholdEnable = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "DAFirstSeenDaysThreshold");
		if (value != null) {
			try {
				this.dAFirstSeenDaysThreshold = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"DownloadAdvisorOptions/DAFirstSeenDaysThreshold: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "DisplayNotification");
		if (value != null) {
			this.displayNotification = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "LockDisplayNotification");
		if (value != null) {
			this.lockDisplayNotification = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "DisplayBusinessReason");
		if (value != null) {
			this.displayBusinessReason = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "BusinessMessageText");
		if (value != null) {
			this.businessMessageText = value;
		}

		value = XMLHelper.getAttribute(element, "DATrustIntranet");
		if (value != null) {
			this.dATrustIntranet = Boolean.valueOf("1".equals(value));
		}

		value = XMLHelper.getAttribute(element, "LockDATrustIntranet");
		if (value != null) {
			this.lockDATrustIntranet = Boolean.valueOf("1".equals(value));
		}

		// Only the first NotificationMessage child is imported; later ones are ignored. The child
		// is fully imported before it is attached, so a bad child throws before this object's
		// message changes.
		ArrayList v = XMLHelper.getChildElementByName(element, "NotificationMessage");
		if (v.size() > 0) {
			NotificationMessage notificationMessageObj = new NotificationMessage();
			notificationMessageObj.importFromElement((Element)v.get(0));
			setOptNotificationMessage(notificationMessageObj);
		}

		// Each ObsoleteItem must carry DeletedI, or the import stops with ValidationException.
		// DeletedT is optional and parsed as a long. Without it, the item keeps whatever
		// ObsoleteItem's constructor set.
		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element)obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("DownloadAdvisorOptions/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("DownloadAdvisorOptions/ObsoleteItem/DeletedT: invalid attribute value! " + ex
							.getMessage());
				}

			}

			addObsoleteItem(obItem);
		}
		// Marks the object not clean only after every part has been read. If an earlier step
		// throws, the fields already assigned keep their new values, because nothing is rolled
		// back.
		readElement(element);
		setClean(false);
	}

	/**
	 * Builds a DOM element that mirrors importFromElement. Non-null booleans become "1" or "0" and
	 * numbers become their decimal string. The enumerated codes become names through the Value
	 * getters, which throw ValidationException for an out-of-range code before the element is
	 * returned.
	 */
	public Element exportToElement(Document doc)
	throws ValidationException {
		validate();
		Element element = doc.createElement("DownloadAdvisorOptions");
		if (this.enableDA != null) {
			element.setAttribute("EnableDA", this.enableDA.booleanValue() ? "1" : "0");
		}
		if (this.lockEnableDA != null) {
			element.setAttribute("LockEnableDA", this.lockEnableDA.booleanValue() ? "1" : "0");
		}
		if (this.dAProgress != null) {
			element.setAttribute("DAProgress", this.dAProgress.booleanValue() ? "1" : "0");
		}
		if (this.lockDAProgress != null) {
			element.setAttribute("LockDAProgress", this.lockDAProgress.booleanValue() ? "1" : "0");
		}
		if (this.dAThreshold != null) {
			element.setAttribute("DAThreshold", this.dAThreshold.toString());
		}
		if (this.lockDAThreshold != null) {
			element.setAttribute("LockDAThreshold", this.lockDAThreshold.booleanValue() ? "1" : "0");
		}
		if (this.dAGrayPrompt != null) {
			element.setAttribute("DAGrayPrompt", this.dAGrayPrompt.booleanValue() ? "1" : "0");
		}
		if (this.lockDAGrayPrompt != null) {
			element.setAttribute("LockDAGrayPrompt", this.lockDAGrayPrompt.booleanValue() ? "1" : "0");
		}
		if (this.dAGrayFirstAction != null) {
			element.setAttribute("DAGrayFirstAction", getOptDAGrayFirstActionValue());
		}
		if (this.lockDAGrayFirstAction != null) {
			element.setAttribute("LockDAGrayFirstAction", this.lockDAGrayFirstAction.booleanValue() ? "1" : "0");
		}
		if (this.dAPrevalenceThresholdEnable != null) {
			element.setAttribute("DAPrevalenceThresholdEnable", this.dAPrevalenceThresholdEnable.booleanValue() ? "1" : "0");
		}
		if (this.dAPrevalenceThreshold != null) {
			element.setAttribute("DAPrevalenceThreshold", getOptDAPrevalenceThresholdValue());
		}
		if (this.dAFirstSeenThresholdEnable != null) {
			element.setAttribute("DAFirstSeenThresholdEnable", this.dAFirstSeenThresholdEnable.booleanValue() ? "1" : "0");
		}
		if (this.dAFirstSeenDaysThreshold != null) {
			element.setAttribute("DAFirstSeenDaysThreshold", this.dAFirstSeenDaysThreshold.toString());
		}
		if (this.displayNotification != null) {
			element.setAttribute("DisplayNotification", this.displayNotification.booleanValue() ? "1" : "0");
		}
		if (this.lockDisplayNotification != null) {
			element.setAttribute("LockDisplayNotification", this.lockDisplayNotification.booleanValue() ? "1" : "0");
		}
		if (this.displayBusinessReason != null) {
			element.setAttribute("DisplayBusinessReason", this.displayBusinessReason.booleanValue() ? "1" : "0");
		}
		if (this.businessMessageText != null) {
			element.setAttribute("BusinessMessageText", this.businessMessageText);
		}
		if (this.dATrustIntranet != null) {
			element.setAttribute("DATrustIntranet", this.dATrustIntranet.booleanValue() ? "1" : "0");
		}
		if (this.lockDATrustIntranet != null) {
			element.setAttribute("LockDATrustIntranet", this.lockDATrustIntranet.booleanValue() ? "1" : "0");
		}

		// Children from getChildren are exported first, then the ObsoleteItem records. A record's
		// DeletedT is written only when it is not -1.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Called last, after every attribute and nested element is in place.
		updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the element as UTF-8 text straight to the stream instead of building a DOM. Unlike
	 * exportToElement, it also writes NameSpace and the _i, _t, _d and _v attributes from getI,
	 * getT, getD and getV. The stream is neither flushed nor closed here.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
	throws ValidationException {
		try {
			validate();
			// Each attribute is appended with a trailing space, and the trim() at the write
			// removes the last one, so the tag never ends in a space.
			StringBuffer strAttrs = new StringBuffer("<DownloadAdvisorOptions ");
			if (this.enableDA != null) {
				strAttrs.append("EnableDA=").append(this.enableDA.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockEnableDA != null) {
				strAttrs.append("LockEnableDA=").append(this.lockEnableDA.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.dAProgress != null) {
				strAttrs.append("DAProgress=").append(this.dAProgress.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockDAProgress != null) {
				strAttrs.append("LockDAProgress=").append(this.lockDAProgress.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.dAThreshold != null) {
				strAttrs.append("DAThreshold=\"").append(this.dAThreshold.toString()).append("\" ");
			}
			if (this.lockDAThreshold != null) {
				strAttrs.append("LockDAThreshold=").append(this.lockDAThreshold.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.dAGrayPrompt != null) {
				strAttrs.append("DAGrayPrompt=").append(this.dAGrayPrompt.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockDAGrayPrompt != null) {
				strAttrs.append("LockDAGrayPrompt=").append(this.lockDAGrayPrompt.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.dAGrayFirstAction != null) {
				strAttrs.append("DAGrayFirstAction=\"").append(getOptDAGrayFirstActionValue()).append("\" ");
			}
			if (this.lockDAGrayFirstAction != null) {
				strAttrs.append("LockDAGrayFirstAction=").append(this.lockDAGrayFirstAction.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.dAPrevalenceThresholdEnable != null) {
				strAttrs.append("DAPrevalenceThresholdEnable=").append(this.dAPrevalenceThresholdEnable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.dAPrevalenceThreshold != null) {
				strAttrs.append("DAPrevalenceThreshold=\"").append(getOptDAPrevalenceThresholdValue()).append("\" ");
			}
			if (this.dAFirstSeenThresholdEnable != null) {
				strAttrs.append("DAFirstSeenThresholdEnable=")
				.append(this.dAFirstSeenThresholdEnable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.dAFirstSeenDaysThreshold != null) {
				strAttrs.append("DAFirstSeenDaysThreshold=\"").append(this.dAFirstSeenDaysThreshold.toString()).append("\" ");
			}
			if (this.displayNotification != null) {
				strAttrs.append("DisplayNotification=").append(this.displayNotification.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockDisplayNotification != null) {
				strAttrs.append("LockDisplayNotification=").append(this.lockDisplayNotification.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.displayBusinessReason != null) {
				strAttrs.append("DisplayBusinessReason=").append(this.displayBusinessReason.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.businessMessageText != null) {
				// Only the free-text value goes through checkXMLContent. Every other value written
				// here is a number, "1" or "0", or a constant name.
				strAttrs.append("BusinessMessageText=\"").append(AbstractSchema.checkXMLContent(this.businessMessageText)).append("\" ");
			}
			if (this.dATrustIntranet != null) {
				strAttrs.append("DATrustIntranet=").append(this.dATrustIntranet.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockDATrustIntranet != null) {
				strAttrs.append("LockDATrustIntranet=").append(this.lockDATrustIntranet.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			// The constructor sets "schema", so NameSpace="schema" is written unless the field is
			// later set to null or blank.
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The start tag is written still open. Whether it ends with "/>" or with ">" plus an
			// end tag is decided below from the children, the obsolete items and the metadata.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0)) {
				// Byte 62 is '>' in UTF-8 and ends the start tag because nested content follows.
				// The closed flag records that an end tag is now owed.
				os_for_xml_generating.write(62);
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// Metadata is written only when requested and present, under the attribute name
			// ChechSum, with Owner added when non-null. If nothing has ended the start tag yet, it
			// is ended first so that Metadata nests inside the element.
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

			// An element with no nested content closes itself; otherwise the matching end tag is
			// written. For example, no children, no obsolete items and appendMetadata false give a
			// single "<DownloadAdvisorOptions ... />".
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else
				os_for_xml_generating.write("</DownloadAdvisorOptions>".getBytes("UTF-8"));
		}
		catch (IOException e) {
			// A write failure is reported as ValidationException carrying only the IOException
			// message; the original exception is not attached as the cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
