/*
 * Holds one set of download-advisor agent options as nullable Boolean and Integer fields, most
 * paired with a lock flag and an ADMIN/USER apply mode, plus at most one nested
 * DANotificationOptions child kept in an inherited child group. Values come in from SAX attributes
 * through initByAttributes (with placeSonObject receiving the parsed child) or from a DOM element
 * through importFromElement. They go out through exportToElement as a DOM element or through
 * doSerialize as UTF-8 XML text. Coded options are stored as small integers and turned into names
 * and back by paired Value getters and setters, which reject anything outside their fixed list.
 * Once setReadonly has run on this object and its child, every setter throws an Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
 * Uses the nameSpace field, the children map, the readonly flag and the child helpers of
 * AbstractSchema. Every option field starts as null, which means "not set": no default is copied
 * in, and all three writers leave null fields out.
 */
public class DownloadAdvisorOptions extends AbstractSchema {
	/**
	 * Apply-mode codes. The ApplyMode Value getters and setters accept only these two, as 0 and 1.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;
	/**
	 * Action codes 0 to 4, used only by DAGrayFirstAction. They share numbers with the apply
	 * modes, so a code's meaning depends on which field holds it.
	 */
	public static final Integer QUARANTINE_THREAT = 0;
	public static final Integer DELETE_THREAT = 1;
	public static final Integer LEAVE_ALONE = 2;
	public static final Integer PROMPT = 3;
	public static final Integer IGNORE = 4;
	/**
	 * Prevalence codes 0 to 8, used only by DAPrevalenceThreshold. The Value getter and setter map
	 * each one to the name spelled like its constant.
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
	 * Boolean options are written as "1" or "0". When read back, only the exact text "1" gives
	 * TRUE.
	 */
	private Boolean enableDA;

	private Boolean lockEnableDA;

	/**
	 * Holds an ADMIN or USER code. It is exported as the name, not as the number.
	 */
	private Integer applyModeEnableDA;

	private Boolean dAProgress;

	private Boolean lockDAProgress;

	private Integer applyModeDAProgress;

	/**
	 * Free integer with no range check. It is read with Integer.valueOf and written back as its
	 * decimal string.
	 */
	private Integer dAThreshold;

	private Boolean lockDAThreshold;

	private Integer applyModeDAThreshold;

	private Boolean dAGrayPrompt;

	private Boolean lockDAGrayPrompt;

	private Integer applyModeDAGrayPrompt;

	/**
	 * Holds one of the action codes 0 to 4 and is exported by name through
	 * getOptDAGrayFirstActionValue.
	 */
	private Integer dAGrayFirstAction;

	private Boolean lockDAGrayFirstAction;

	private Integer applyModeDAGrayFirstAction;

	private Boolean dAPrevalenceThresholdEnable;

	/**
	 * Holds one of the prevalence codes 0 to 8. It sits next to its own enable flag but has no
	 * lock or apply mode.
	 */
	private Integer dAPrevalenceThreshold;

	private Boolean dAFirstSeenThresholdEnable;

	/**
	 * Free integer day count with no range check, handled like dAThreshold.
	 */
	private Integer dAFirstSeenDaysThreshold;

	private Boolean dATrustIntranet;

	private Boolean lockDATrustIntranet;

	private Integer applyModeDATrustIntranet;

	/**
	 * The namespace set here is what doSerialize writes as the NameSpace attribute. The child
	 * group is stored under key 327845, the same key getOptDANotificationOptions reads, so the two
	 * numbers must stay equal.
	 */
	public DownloadAdvisorOptions() {
		nameSpace = "agent";
		this.children.put(327845, new ChildGroup(0, 1));
	}

	/**
	 * Matches the element name that importFromElement requires and that both export paths write.
	 */
	public String getObjectTypeName() {
		return "DownloadAdvisorOptions";
	}

	/**
	 * The Def getters return fixed defaults that this class never stores in its fields. The Opt
	 * getters return null until a setter or one of the import paths assigns a value.
	 */
	public Boolean getDefEnableDA() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnableDA() {
		return enableDA;
	}

	/**
	 * The readonly check comes before the assignment, so a frozen object keeps its value. The
	 * check throws an Error, which no method here catches or declares.
	 */
	public void setOptEnableDA(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		enableDA = value;
	}

	public Boolean getDefLockEnableDA() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockEnableDA() {
		return lockEnableDA;
	}

	public void setOptLockEnableDA(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		lockEnableDA = value;
	}

	/**
	 * Every apply mode defaults to ADMIN, code 0.
	 */
	public Integer getDefApplyModeEnableDA() {
		return ADMIN;
	}

	public Integer getOptApplyModeEnableDA() {
		return applyModeEnableDA;
	}

	/**
	 * Turns the stored code into the attribute text: 0 gives "ADMIN", 1 gives "USER", and null
	 * gives null. A stored 7 throws a ValidationException whose message ends in "invalid attribute
	 * value:7!". Both export paths call this, so a bad code stops the export.
	 */
	public String getOptApplyModeEnableDAValue() throws ValidationException {
		if (applyModeEnableDA == null)
			return null;
		String s = null;
		switch (applyModeEnableDA.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeEnableDA: invalid attribute value:"
							+ applyModeEnableDA.intValue() + "!");
		}
		return s;
	}

	/**
	 * Stores any Integer without a range check. A value other than 0 or 1 is kept here and only
	 * fails later, when the Value getter runs during export.
	 */
	public void setOptApplyModeEnableDA(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		applyModeEnableDA = value;
	}

	/**
	 * Inverse of the Value getter, matching names exactly and with case. For example "USER" stores
	 * 1, while "user" throws ValidationException. Null clears the field, but the readonly check
	 * runs first, so even clearing fails on a frozen object.
	 */
	public void setOptApplyModeEnableDAValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			applyModeEnableDA = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeEnableDA = ADMIN;
		else if ("USER".equals(value))
			applyModeEnableDA = USER;
		else
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeEnableDA: invalid attribute value:"
							+ value + "!");
	}

	/**
	 * Defaults to FALSE. The lock and apply mode for this option follow the same pattern as
	 * EnableDA.
	 */
	public Boolean getDefDAProgress() {
		return Boolean.FALSE;
	}

	public Boolean getOptDAProgress() {
		return dAProgress;
	}

	public void setOptDAProgress(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		dAProgress = value;
	}

	public Boolean getDefLockDAProgress() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDAProgress() {
		return lockDAProgress;
	}

	public void setOptLockDAProgress(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		lockDAProgress = value;
	}

	public Integer getDefApplyModeDAProgress() {
		return ADMIN;
	}

	public Integer getOptApplyModeDAProgress() {
		return applyModeDAProgress;
	}

	/**
	 * Same 0 to "ADMIN", 1 to "USER" mapping as the EnableDA apply mode. Only the field name in
	 * the error message differs.
	 */
	public String getOptApplyModeDAProgressValue() throws ValidationException {
		if (applyModeDAProgress == null)
			return null;
		String s = null;
		switch (applyModeDAProgress.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeDAProgress: invalid attribute value:"
							+ applyModeDAProgress.intValue() + "!");
		}
		return s;
	}

	public void setOptApplyModeDAProgress(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		applyModeDAProgress = value;
	}

	/**
	 * Called from both import paths for the ApplyModeDAProgress attribute, so a wrong name there
	 * fails the whole import.
	 */
	public void setOptApplyModeDAProgressValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			applyModeDAProgress = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeDAProgress = ADMIN;
		else if ("USER".equals(value))
			applyModeDAProgress = USER;
		else
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeDAProgress: invalid attribute value:"
							+ value + "!");
	}

	/**
	 * Default of 500. No unit or range is set anywhere in this class.
	 */
	public Integer getDefDAThreshold() {
		return Integer.valueOf(500);
	}

	public Integer getOptDAThreshold() {
		return dAThreshold;
	}

	/**
	 * A negative or very large number is stored and exported unchanged.
	 */
	public void setOptDAThreshold(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		dAThreshold = value;
	}

	public Boolean getDefLockDAThreshold() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDAThreshold() {
		return lockDAThreshold;
	}

	public void setOptLockDAThreshold(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		lockDAThreshold = value;
	}

	public Integer getDefApplyModeDAThreshold() {
		return ADMIN;
	}

	public Integer getOptApplyModeDAThreshold() {
		return applyModeDAThreshold;
	}

	/**
	 * Maps 0 and 1 to names just like the other apply modes. Any other stored code throws during
	 * export.
	 */
	public String getOptApplyModeDAThresholdValue() throws ValidationException {
		if (applyModeDAThreshold == null)
			return null;
		String s = null;
		switch (applyModeDAThreshold.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeDAThreshold: invalid attribute value:"
							+ applyModeDAThreshold.intValue() + "!");
		}
		return s;
	}

	public void setOptApplyModeDAThreshold(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		applyModeDAThreshold = value;
	}

	public void setOptApplyModeDAThresholdValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			applyModeDAThreshold = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeDAThreshold = ADMIN;
		else if ("USER".equals(value))
			applyModeDAThreshold = USER;
		else
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeDAThreshold: invalid attribute value:"
							+ value + "!");
	}

	/**
	 * Defaults to TRUE, which differs from the FALSE defaults of most other flags here.
	 */
	public Boolean getDefDAGrayPrompt() {
		return Boolean.TRUE;
	}

	public Boolean getOptDAGrayPrompt() {
		return dAGrayPrompt;
	}

	public void setOptDAGrayPrompt(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		dAGrayPrompt = value;
	}

	public Boolean getDefLockDAGrayPrompt() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDAGrayPrompt() {
		return lockDAGrayPrompt;
	}

	public void setOptLockDAGrayPrompt(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		lockDAGrayPrompt = value;
	}

	public Integer getDefApplyModeDAGrayPrompt() {
		return ADMIN;
	}

	public Integer getOptApplyModeDAGrayPrompt() {
		return applyModeDAGrayPrompt;
	}

	/**
	 * Same two-name mapping. For example, a stored 1 is exported as ApplyModeDAGrayPrompt="USER".
	 */
	public String getOptApplyModeDAGrayPromptValue() throws ValidationException {
		if (applyModeDAGrayPrompt == null)
			return null;
		String s = null;
		switch (applyModeDAGrayPrompt.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeDAGrayPrompt: invalid attribute value:"
							+ applyModeDAGrayPrompt.intValue() + "!");
		}
		return s;
	}

	public void setOptApplyModeDAGrayPrompt(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		applyModeDAGrayPrompt = value;
	}

	public void setOptApplyModeDAGrayPromptValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			applyModeDAGrayPrompt = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeDAGrayPrompt = ADMIN;
		else if ("USER".equals(value))
			applyModeDAGrayPrompt = USER;
		else
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeDAGrayPrompt: invalid attribute value:"
							+ value + "!");
	}

	/**
	 * Defaults to PROMPT, code 3.
	 */
	public Integer getDefDAGrayFirstAction() {
		return PROMPT;
	}

	public Integer getOptDAGrayFirstAction() {
		return dAGrayFirstAction;
	}

	/**
	 * Maps the five action codes to names. For example, 2 gives "LEAVE_ALONE" and 4 gives
	 * "IGNORE", while 5 or -1 throws ValidationException.
	 */
	public String getOptDAGrayFirstActionValue() throws ValidationException {
		if (dAGrayFirstAction == null)
			return null;
		String s = null;
		switch (dAGrayFirstAction.intValue()) {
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
					"DownloadAdvisorOptions/DAGrayFirstAction: invalid attribute value:"
							+ dAGrayFirstAction.intValue() + "!");
		}
		return s;
	}

	public void setOptDAGrayFirstAction(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		dAGrayFirstAction = value;
	}

	/**
	 * Accepts exactly the five action names. For example, "DELETE_THREAT" stores 1; anything else
	 * throws, and null clears.
	 */
	public void setOptDAGrayFirstActionValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			dAGrayFirstAction = null;
			return;
		}
		if ("QUARANTINE_THREAT".equals(value))
			dAGrayFirstAction = QUARANTINE_THREAT;
		else if ("DELETE_THREAT".equals(value))
			dAGrayFirstAction = DELETE_THREAT;
		else if ("LEAVE_ALONE".equals(value))
			dAGrayFirstAction = LEAVE_ALONE;
		else if ("PROMPT".equals(value))
			dAGrayFirstAction = PROMPT;
		else if ("IGNORE".equals(value))
			dAGrayFirstAction = IGNORE;
		else
			throw new ValidationException(
					"DownloadAdvisorOptions/DAGrayFirstAction: invalid attribute value:"
							+ value + "!");
	}

	public Boolean getDefLockDAGrayFirstAction() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDAGrayFirstAction() {
		return lockDAGrayFirstAction;
	}

	public void setOptLockDAGrayFirstAction(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		lockDAGrayFirstAction = value;
	}

	public Integer getDefApplyModeDAGrayFirstAction() {
		return ADMIN;
	}

	public Integer getOptApplyModeDAGrayFirstAction() {
		return applyModeDAGrayFirstAction;
	}

	/**
	 * Apply mode for the gray first action. It has the same two-name rules as the other apply
	 * modes.
	 */
	public String getOptApplyModeDAGrayFirstActionValue()
			throws ValidationException {
		if (applyModeDAGrayFirstAction == null)
			return null;
		String s = null;
		switch (applyModeDAGrayFirstAction.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeDAGrayFirstAction: invalid attribute value:"
							+ applyModeDAGrayFirstAction.intValue() + "!");
		}
		return s;
	}

	public void setOptApplyModeDAGrayFirstAction(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		applyModeDAGrayFirstAction = value;
	}

	public void setOptApplyModeDAGrayFirstActionValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			applyModeDAGrayFirstAction = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeDAGrayFirstAction = ADMIN;
		else if ("USER".equals(value))
			applyModeDAGrayFirstAction = USER;
		else
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeDAGrayFirstAction: invalid attribute value:"
							+ value + "!");
	}

	/**
	 * Defaults to FALSE, and setting it leaves dAPrevalenceThreshold unchanged.
	 */
	public Boolean getDefDAPrevalenceThresholdEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptDAPrevalenceThresholdEnable() {
		return dAPrevalenceThresholdEnable;
	}

	public void setOptDAPrevalenceThresholdEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		dAPrevalenceThresholdEnable = value;
	}

	/**
	 * Defaults to FEWER5, code 1, not UNKNOWN (code 0).
	 */
	public Integer getDefDAPrevalenceThreshold() {
		return FEWER5;
	}

	public Integer getOptDAPrevalenceThreshold() {
		return dAPrevalenceThreshold;
	}

	/**
	 * Walks the nine prevalence codes. For example, 0 gives "UNKNOWN" and 8 gives "MILLIONS",
	 * while 9 throws ValidationException.
	 */
	public String getOptDAPrevalenceThresholdValue() throws ValidationException {
		if (dAPrevalenceThreshold == null)
			return null;
		String s = null;
		switch (dAPrevalenceThreshold.intValue()) {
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
			throw new ValidationException(
					"DownloadAdvisorOptions/DAPrevalenceThreshold: invalid attribute value:"
							+ dAPrevalenceThreshold.intValue() + "!");
		}
		return s;
	}

	public void setOptDAPrevalenceThreshold(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		dAPrevalenceThreshold = value;
	}

	/**
	 * Accepts the nine prevalence names, each checked with an exact string compare in code order.
	 * For example, "TEN_THOUSANDS" stores 6.
	 */
	public void setOptDAPrevalenceThresholdValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			dAPrevalenceThreshold = null;
			return;
		}
		if ("UNKNOWN".equals(value))
			dAPrevalenceThreshold = UNKNOWN;
		else if ("FEWER5".equals(value))
			dAPrevalenceThreshold = FEWER5;
		else if ("FEWER50".equals(value))
			dAPrevalenceThreshold = FEWER50;
		else if ("FEWER100".equals(value))
			dAPrevalenceThreshold = FEWER100;
		else if ("HUNDREDS".equals(value))
			dAPrevalenceThreshold = HUNDREDS;
		else if ("THOUSANDS".equals(value))
			dAPrevalenceThreshold = THOUSANDS;
		else if ("TEN_THOUSANDS".equals(value))
			dAPrevalenceThreshold = TEN_THOUSANDS;
		else if ("HUN_THOUSANDS".equals(value))
			dAPrevalenceThreshold = HUN_THOUSANDS;
		else if ("MILLIONS".equals(value))
			dAPrevalenceThreshold = MILLIONS;
		else
			throw new ValidationException(
					"DownloadAdvisorOptions/DAPrevalenceThreshold: invalid attribute value:"
							+ value + "!");
	}

	/**
	 * Defaults to FALSE, and setting it leaves dAFirstSeenDaysThreshold unchanged.
	 */
	public Boolean getDefDAFirstSeenThresholdEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptDAFirstSeenThresholdEnable() {
		return dAFirstSeenThresholdEnable;
	}

	public void setOptDAFirstSeenThresholdEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		dAFirstSeenThresholdEnable = value;
	}

	/**
	 * Default day count of 2, returned as a new boxed value on each call.
	 */
	public Integer getDefDAFirstSeenDaysThreshold() {
		return Integer.valueOf(2);
	}

	public Integer getOptDAFirstSeenDaysThreshold() {
		return dAFirstSeenDaysThreshold;
	}

	/**
	 * No range check, so zero or negative counts are kept and exported as they are.
	 */
	public void setOptDAFirstSeenDaysThreshold(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		dAFirstSeenDaysThreshold = value;
	}

	/**
	 * Defaults to TRUE. Its lock and apply mode follow the same pattern as the other options.
	 */
	public Boolean getDefDATrustIntranet() {
		return Boolean.TRUE;
	}

	public Boolean getOptDATrustIntranet() {
		return dATrustIntranet;
	}

	public void setOptDATrustIntranet(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		dATrustIntranet = value;
	}

	public Boolean getDefLockDATrustIntranet() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockDATrustIntranet() {
		return lockDATrustIntranet;
	}

	public void setOptLockDATrustIntranet(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		lockDATrustIntranet = value;
	}

	public Integer getDefApplyModeDATrustIntranet() {
		return ADMIN;
	}

	public Integer getOptApplyModeDATrustIntranet() {
		return applyModeDATrustIntranet;
	}

	/**
	 * Last of the apply-mode Value getters. It has the same 0/1 mapping and the same exception for
	 * any other code.
	 */
	public String getOptApplyModeDATrustIntranetValue()
			throws ValidationException {
		if (applyModeDATrustIntranet == null)
			return null;
		String s = null;
		switch (applyModeDATrustIntranet.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeDATrustIntranet: invalid attribute value:"
							+ applyModeDATrustIntranet.intValue() + "!");
		}
		return s;
	}

	public void setOptApplyModeDATrustIntranet(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		applyModeDATrustIntranet = value;
	}

	public void setOptApplyModeDATrustIntranetValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			applyModeDATrustIntranet = null;
			return;
		}
		if ("ADMIN".equals(value))
			applyModeDATrustIntranet = ADMIN;
		else if ("USER".equals(value))
			applyModeDATrustIntranet = USER;
		else
			throw new ValidationException(
					"DownloadAdvisorOptions/ApplyModeDATrustIntranet: invalid attribute value:"
							+ value + "!");
	}

	/**
	 * Reads the child group under key 327845 and returns its first entry cast to
	 * DANotificationOptions, or null when the group is empty. Nothing else in the group is looked
	 * at.
	 */
	public DANotificationOptions getOptDANotificationOptions() {
		ChildGroup childGroup = this.children.get(Integer
				.valueOf(327845));
		if (childGroup.size() > 0)
			return (DANotificationOptions) childGroup.get(0);
		return null;
	}

	/**
	 * Null means remove: the current child, if there is one, is handed to removeChild. Any other
	 * value is handed to setChild. The readonly check runs first in both cases.
	 */
	public void setOptDANotificationOptions(DANotificationOptions value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			DANotificationOptions obj = getOptDANotificationOptions();
			if (obj != null) {
				removeChild(obj);
			}
			return;
		}
		setChild(value);
	}

	/**
	 * Fixed numeric type id for this schema class, returned as is.
	 */
	public int getObjectType() {
		return 327824;
	}

	/**
	 * Has no checks. The only rejections during export come from the Value getters called while
	 * attributes are written.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Called during SAX parsing with each nested object built for this element. Only a
	 * DANotificationOptions is kept; any other type is ignored without error. A failure in the
	 * setter, such as one from a readonly object, is wrapped as a SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ((sonObject instanceof DANotificationOptions))
			try {
				setOptDANotificationOptions((DANotificationOptions) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
	}

	/**
	 * Text content inside this element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads the attributes in a fixed order and touches only the fields whose attribute is
	 * present, so absent ones keep their current values. Because each field is assigned as soon as
	 * it is read, a failure partway through leaves the earlier fields already changed.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("EnableDA");
			if (value != null) {
				// Any text other than "1" gives FALSE. For example, "true" or "yes" sets enableDA
				// to FALSE.
				this.enableDA = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
			}
			value = attris.getValue("LockEnableDA");
			if (value != null) {
				// Lock flags are assigned directly, not through their setters, so this step skips
				// the readonly check.
				this.lockEnableDA = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
			}
			value = attris.getValue("ApplyModeEnableDA");
			if (value != null) {
				// Goes through the Value setter, so an unknown name such as "ROOT" throws
				// ValidationException. The outer catch then turns it into a SAXException.
				setOptApplyModeEnableDAValue(value);
			}
			value = attris.getValue("DAProgress");
			if (value != null) {
				this.dAProgress = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
			}
			value = attris.getValue("LockDAProgress");
			if (value != null) {
				this.lockDAProgress = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
			}
			value = attris.getValue("ApplyModeDAProgress");
			if (value != null) {
				setOptApplyModeDAProgressValue(value);
			}
			value = attris.getValue("DAThreshold");
			if (value != null) {
				try {
					// "500" gives 500. Text such as "5.0", " 5" or "" throws
					// NumberFormatException, which becomes a ValidationException that carries the
					// bad text and the parser message.
					this.dAThreshold = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"DownloadAdvisorOptions/DAThreshold: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"DownloadAdvisorOptions/DAThreshold: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("LockDAThreshold");
			if (value != null) {
				this.lockDAThreshold = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
			}
			value = attris.getValue("ApplyModeDAThreshold");
			if (value != null) {
				setOptApplyModeDAThresholdValue(value);
			}
			value = attris.getValue("DAGrayPrompt");
			if (value != null) {
				this.dAGrayPrompt = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
			}
			value = attris.getValue("LockDAGrayPrompt");
			if (value != null) {
				this.lockDAGrayPrompt = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
			}
			value = attris.getValue("ApplyModeDAGrayPrompt");
			if (value != null) {
				setOptApplyModeDAGrayPromptValue(value);
			}
			value = attris.getValue("DAGrayFirstAction");
			if (value != null) {
				// The action names are checked by setOptDAGrayFirstActionValue, so only its five
				// names pass.
				setOptDAGrayFirstActionValue(value);
			}
			value = attris.getValue("LockDAGrayFirstAction");
			if (value != null) {
				this.lockDAGrayFirstAction = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
			}
			value = attris.getValue("ApplyModeDAGrayFirstAction");
			if (value != null) {
				setOptApplyModeDAGrayFirstActionValue(value);
			}
			value = attris.getValue("DAPrevalenceThresholdEnable");
			if (value != null) {
				this.dAPrevalenceThresholdEnable = ("1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE);
			}
			value = attris.getValue("DAPrevalenceThreshold");
			if (value != null) {
				// The prevalence name is checked by setOptDAPrevalenceThresholdValue, which
				// accepts only the nine listed names.
				setOptDAPrevalenceThresholdValue(value);
			}
			value = attris.getValue("DAFirstSeenThresholdEnable");
			if (value != null) {
				this.dAFirstSeenThresholdEnable = ("1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE);
			}
			value = attris.getValue("DAFirstSeenDaysThreshold");
			if (value != null) {
				try {
					// Parsed the same way as DAThreshold, including the same error wrapping.
					this.dAFirstSeenDaysThreshold = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"DownloadAdvisorOptions/DAFirstSeenDaysThreshold: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"DownloadAdvisorOptions/DAFirstSeenDaysThreshold: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("DATrustIntranet");
			if (value != null) {
				this.dATrustIntranet = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
			}
			value = attris.getValue("LockDATrustIntranet");
			if (value != null) {
				this.lockDATrustIntranet = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
			}
			value = attris.getValue("ApplyModeDATrustIntranet");
			if (value != null)
				setOptApplyModeDATrustIntranetValue(value);
		} catch (RuntimeException e) {
			// Both catch branches wrap the failure as a SAXException. An Error thrown by a
			// readonly setter is neither kind of exception, so it passes through unwrapped.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Freezes this object first and then its child, if there is one, so the setters on both
	 * objects throw afterwards. A child added later through setChild is not frozen by this call.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptDANotificationOptions() != null)
			getOptDANotificationOptions().setReadonly();
	}

	/**
	 * Has no checks, so a SAX build with any mix of attributes passes this step.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * DOM import. It refuses an element with any other name, reading no attributes. It then
	 * follows the same attribute rules as initByAttributes, but lets ValidationException escape
	 * directly instead of wrapping it as a SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"DownloadAdvisorOptions".equals(element.getNodeName())) {
			throw new ValidationException("DownloadAdvisorOptions: "
					+ "can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper
				.getAttribute(element, "EnableDA");
		if (value != null) {
			// Same "1" means TRUE rule as the SAX path. Here too a field changes only when the
			// helper returns a non-null value.
			this.enableDA = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"LockEnableDA");
		if (value != null) {
			this.lockEnableDA = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"ApplyModeEnableDA");
		if (value != null) {
			setOptApplyModeEnableDAValue(value);
		}
		value = XMLHelper.getAttribute(element,
				"DAProgress");
		if (value != null) {
			this.dAProgress = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"LockDAProgress");
		if (value != null) {
			this.lockDAProgress = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"ApplyModeDAProgress");
		if (value != null) {
			setOptApplyModeDAProgressValue(value);
		}
		value = XMLHelper.getAttribute(element,
				"DAThreshold");
		if (value != null) {
			try {
				// Parse failures are reported as ValidationException with the attribute text and
				// the parser's message.
				this.dAThreshold = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"DownloadAdvisorOptions/DAThreshold: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,
				"LockDAThreshold");
		if (value != null) {
			this.lockDAThreshold = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"ApplyModeDAThreshold");
		if (value != null) {
			setOptApplyModeDAThresholdValue(value);
		}
		value = XMLHelper.getAttribute(element,
				"DAGrayPrompt");
		if (value != null) {
			this.dAGrayPrompt = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"LockDAGrayPrompt");
		if (value != null) {
			this.lockDAGrayPrompt = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"ApplyModeDAGrayPrompt");
		if (value != null) {
			setOptApplyModeDAGrayPromptValue(value);
		}
		value = XMLHelper.getAttribute(element,
				"DAGrayFirstAction");
		if (value != null) {
			// An unknown action name stops the import here, and the attributes already read stay
			// assigned.
			setOptDAGrayFirstActionValue(value);
		}
		value = XMLHelper.getAttribute(element,
				"LockDAGrayFirstAction");
		if (value != null) {
			this.lockDAGrayFirstAction = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"ApplyModeDAGrayFirstAction");
		if (value != null) {
			setOptApplyModeDAGrayFirstActionValue(value);
		}
		value = XMLHelper.getAttribute(element,
				"DAPrevalenceThresholdEnable");
		if (value != null) {
			this.dAPrevalenceThresholdEnable = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"DAPrevalenceThreshold");
		if (value != null) {
			setOptDAPrevalenceThresholdValue(value);
		}
		value = XMLHelper.getAttribute(element,
				"DAFirstSeenThresholdEnable");
		if (value != null) {
			this.dAFirstSeenThresholdEnable = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"DAFirstSeenDaysThreshold");
		if (value != null) {
			try {
				this.dAFirstSeenDaysThreshold = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"DownloadAdvisorOptions/DAFirstSeenDaysThreshold: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,
				"DATrustIntranet");
		if (value != null) {
			this.dATrustIntranet = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"LockDATrustIntranet");
		if (value != null) {
			this.lockDATrustIntranet = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
		}
		value = XMLHelper.getAttribute(element,
				"ApplyModeDATrustIntranet");
		if (value != null) {
			setOptApplyModeDATrustIntranetValue(value);
		}
		// Only the first DANotificationOptions child element is imported; any others are ignored.
		// A new object is built from it and set through setOptDANotificationOptions, which takes
		// the place of the current child.
		ArrayList<?> v = XMLHelper.getChildElementByName(element,
				"DANotificationOptions");
		if (v.size() > 0) {
			DANotificationOptions dANotificationOptionsObj = new DANotificationOptions();
			dANotificationOptionsObj
					.importFromElement((Element) v.get(0));
			setOptDANotificationOptions(dANotificationOptionsObj);
		}
	}

	/**
	 * Runs validate, then writes one attribute per non-null field: booleans as "1" or "0", coded
	 * fields by name, integers as decimal text. A Value getter that throws stops the export.
	 * Unlike doSerialize, this path writes no NameSpace attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc
				.createElement("DownloadAdvisorOptions");

		if (this.enableDA != null) {
			element.setAttribute("EnableDA", this.enableDA.booleanValue() ? "1" : "0");
		}
		if (this.lockEnableDA != null) {
			element.setAttribute("LockEnableDA", this.lockEnableDA.booleanValue() ? "1" : "0");
		}
		if (this.applyModeEnableDA != null) {
			// The field was just checked to be non-null, so the getter returns a name or throws
			// for an unknown code.
			element.setAttribute("ApplyModeEnableDA", getOptApplyModeEnableDAValue());
		}
		if (this.dAProgress != null) {
			element.setAttribute("DAProgress", this.dAProgress.booleanValue() ? "1" : "0");
		}
		if (this.lockDAProgress != null) {
			element.setAttribute("LockDAProgress", this.lockDAProgress.booleanValue() ? "1" : "0");
		}
		if (this.applyModeDAProgress != null) {
			element.setAttribute("ApplyModeDAProgress", getOptApplyModeDAProgressValue());
		}
		if (this.dAThreshold != null) {
			// Plain decimal text. For example, 500 is written as DAThreshold="500".
			element.setAttribute("DAThreshold", this.dAThreshold.toString());
		}
		if (this.lockDAThreshold != null) {
			element.setAttribute("LockDAThreshold", this.lockDAThreshold.booleanValue() ? "1" : "0");
		}
		if (this.applyModeDAThreshold != null) {
			element.setAttribute("ApplyModeDAThreshold", getOptApplyModeDAThresholdValue());
		}
		if (this.dAGrayPrompt != null) {
			element.setAttribute("DAGrayPrompt", this.dAGrayPrompt.booleanValue() ? "1" : "0");
		}
		if (this.lockDAGrayPrompt != null) {
			element.setAttribute("LockDAGrayPrompt", this.lockDAGrayPrompt.booleanValue() ? "1" : "0");
		}
		if (this.applyModeDAGrayPrompt != null) {
			element.setAttribute("ApplyModeDAGrayPrompt", getOptApplyModeDAGrayPromptValue());
		}
		if (this.dAGrayFirstAction != null) {
			element.setAttribute("DAGrayFirstAction", getOptDAGrayFirstActionValue());
		}
		if (this.lockDAGrayFirstAction != null) {
			element.setAttribute("LockDAGrayFirstAction", this.lockDAGrayFirstAction.booleanValue() ? "1" : "0");
		}
		if (this.applyModeDAGrayFirstAction != null) {
			element.setAttribute("ApplyModeDAGrayFirstAction", getOptApplyModeDAGrayFirstActionValue());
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
		if (this.dATrustIntranet != null) {
			element.setAttribute("DATrustIntranet", this.dATrustIntranet.booleanValue() ? "1" : "0");
		}
		if (this.lockDATrustIntranet != null) {
			element.setAttribute("LockDATrustIntranet", this.lockDATrustIntranet.booleanValue() ? "1" : "0");
		}
		if (this.applyModeDATrustIntranet != null) {
			element.setAttribute("ApplyModeDATrustIntranet", getOptApplyModeDATrustIntranetValue());
		}

		// Appends the element exported by each entry of getChildren, in the order returned. Each
		// entry must be Transportable for the cast to work.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the same data as exportToElement, but as raw XML text. For example, with enableDA
	 * TRUE, dAThreshold 500, namespace "agent" and no child, it writes <DownloadAdvisorOptions
	 * EnableDA="1" DAThreshold="500" NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			// Each attribute ends with a space. The trim before writing removes the last one, and
			// also the one after the tag name when no attributes follow.
			StringBuffer strAttrs = new StringBuffer(
					"<DownloadAdvisorOptions ");
			if (this.enableDA != null) {
				// The quotes are part of the chosen text, so the output is EnableDA="1" followed
				// by a space.
				strAttrs.append("EnableDA=").append(this.enableDA.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockEnableDA != null) {
				strAttrs.append("LockEnableDA=").append(this.lockEnableDA.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.applyModeEnableDA != null) {
				// Coded fields are written by name through their Value getters. Field values are
				// never escaped, so only the fixed names, digits and the namespace text appear
				// inside quotes.
				strAttrs.append("ApplyModeEnableDA=\"").append(getOptApplyModeEnableDAValue()).append("\" ");
			}
			if (this.dAProgress != null) {
				strAttrs.append("DAProgress=").append(this.dAProgress.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockDAProgress != null) {
				strAttrs.append("LockDAProgress=").append(this.lockDAProgress.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.applyModeDAProgress != null) {
				strAttrs.append("ApplyModeDAProgress=\"").append(getOptApplyModeDAProgressValue()).append("\" ");
			}
			if (this.dAThreshold != null) {
				strAttrs.append("DAThreshold=\"").append(this.dAThreshold.toString()).append("\" ");
			}
			if (this.lockDAThreshold != null) {
				strAttrs.append("LockDAThreshold=").append(this.lockDAThreshold.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.applyModeDAThreshold != null) {
				strAttrs.append("ApplyModeDAThreshold=\"").append(getOptApplyModeDAThresholdValue()).append("\" ");
			}
			if (this.dAGrayPrompt != null) {
				strAttrs.append("DAGrayPrompt=").append(this.dAGrayPrompt.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockDAGrayPrompt != null) {
				strAttrs.append("LockDAGrayPrompt=").append(this.lockDAGrayPrompt.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.applyModeDAGrayPrompt != null) {
				strAttrs.append("ApplyModeDAGrayPrompt=\"").append(getOptApplyModeDAGrayPromptValue()).append("\" ");
			}
			if (this.dAGrayFirstAction != null) {
				strAttrs.append("DAGrayFirstAction=\"").append(getOptDAGrayFirstActionValue()).append("\" ");
			}
			if (this.lockDAGrayFirstAction != null) {
				strAttrs.append("LockDAGrayFirstAction=").append(this.lockDAGrayFirstAction.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.applyModeDAGrayFirstAction != null) {
				strAttrs.append("ApplyModeDAGrayFirstAction=\"").append(getOptApplyModeDAGrayFirstActionValue()).append("\" ");
			}
			if (this.dAPrevalenceThresholdEnable != null) {
				strAttrs.append("DAPrevalenceThresholdEnable=").append(this.dAPrevalenceThresholdEnable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.dAPrevalenceThreshold != null) {
				strAttrs.append("DAPrevalenceThreshold=\"").append(getOptDAPrevalenceThresholdValue()).append("\" ");
			}
			if (this.dAFirstSeenThresholdEnable != null) {
				strAttrs.append("DAFirstSeenThresholdEnable=").append(this.dAFirstSeenThresholdEnable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.dAFirstSeenDaysThreshold != null) {
				strAttrs.append("DAFirstSeenDaysThreshold=\"").append(this.dAFirstSeenDaysThreshold.toString()).append("\" ");
			}
			if (this.dATrustIntranet != null) {
				strAttrs.append("DATrustIntranet=").append(this.dATrustIntranet.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.lockDATrustIntranet != null) {
				strAttrs.append("LockDATrustIntranet=").append(this.lockDATrustIntranet.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.applyModeDATrustIntranet != null) {
				strAttrs.append("ApplyModeDATrustIntranet=\"").append(getOptApplyModeDATrustIntranetValue()).append(
						"\" ");
			}

			// NameSpace is written only when it is non-null and not blank. The constructor sets it
			// to "agent", so it appears unless something changes it.
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			// The start tag goes out without its closing character, because whether children
			// follow decides how it ends.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With children, one byte is written to end the start tag, and closed is set so that a
			// matching end tag is written. Each child then writes itself to the same stream, in
			// order.
			if (cNum > 0) {
				os_for_xml_generating.write(62);
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// Without children, the open start tag is finished as an empty element.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</DownloadAdvisorOptions>".getBytes(
						"UTF-8"));
			}
		} catch (IOException e) {
			// I/O failures become a ValidationException that carries only the original message
			// text.
			throw new ValidationException(e.getMessage());
		}
	}
}
