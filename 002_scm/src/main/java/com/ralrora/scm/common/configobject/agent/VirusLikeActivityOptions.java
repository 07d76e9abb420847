/*
 * Holds one optional policy record of disk-write actions, lock flags, apply modes, an alert flag
 * and an alert seconds value, and converts it between typed fields, text codes and XML. Each
 * setting is a nullable field in which null means absent; the getDef methods give a constant
 * fallback and the getOpt methods give the raw field. The Value getters turn the Integer codes
 * into attribute text (ALLOW/PROMPT/DENY or ADMIN/USER), and the Value setters turn that text back
 * into codes, raising ValidationException on anything else. Data comes in through initByAttributes
 * (SAX) or importFromElement (DOM) and goes out through exportToElement (DOM) or doSerialize
 * (UTF-8 bytes). Each of those outputs writes only the present fields, then the children from
 * getChildren. Every setter raises an Error once isReadonly() reports true.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Every data field starts as null, so a fresh instance exports an element with no policy
 * attributes. A caller that needs an effective value can read getOpt and fall back to getDef when
 * the result is null.
 */
public class VirusLikeActivityOptions extends AbstractSchema {
	/** used for Action in operation restriction */
	public static final Integer ALLOW = Integer.valueOf(0);
	/**
	 * The action codes 0, 1 and 2 are the only integers the action Value getters can turn into
	 * text. They must match the case labels in those switches, so changing a number here without
	 * changing the switches breaks the mapping.
	 */
	public static final Integer PROMPT = Integer.valueOf(1);
	public static final Integer DENY = Integer.valueOf(2);
	/** used for ApplyMode in operation restriction */
	public static final Integer ADMIN = Integer.valueOf(0);
	/**
	 * ADMIN and USER reuse 0 and 1, the same numbers as ALLOW and PROMPT, so an Integer alone does
	 * not say which vocabulary it belongs to. Only the field it is stored in decides whether 1
	 * means PROMPT or USER.
	 */
	public static final Integer USER = Integer.valueOf(1);

	/* special marker for serialization */
	private static final long serialVersionUID = 1L;

	/**
	 * The namespace set here is what doSerialize writes as the NameSpace attribute;
	 * exportToElement does not emit it.
	 */
	public VirusLikeActivityOptions() {
		this.nameSpace = "agent";
	}

	/* basic info */
	public String getObjectTypeName() {
		// The same text is spelled out separately as the element name that importFromElement
		// checks and that both exporters write, so a rename must touch every one of those
		// literals.
		return "VirusLikeActivityOptions";
	}

	public int getObjectType() {
		// Fixed numeric type code for this schema kind, returned as-is with no dependence on
		// instance state.
		return 0x500A4;
	}

	/* VirusLikeActivityOptions data area */
	private Integer lowLevelFormatOfHardDiskAction;
	/**
	 * Each field below is tri-state: null means the item is absent and is skipped on export,
	 * otherwise the boxed value is written. Action fields hold codes 0..2, ApplyMode fields hold
	 * 0..1, and the Lock fields and RemoveAlert hold Booleans.
	 */
	private Integer writeToHardDiskBootRecordsAction;
	private Integer writeToFloppyDiskBootRecordsAction;
	private Boolean lockLowLevelFormatOfHardDiskAction;
	/**
	 * ApplyMode and Lock fields are paired with an action or alert setting only by name. Nothing
	 * in this class ties their values together or checks them against each other.
	 */
	private Integer applyModeLowLevelFormatOfHardDiskAction;
	private Boolean lockWriteToHardDiskBootRecordsAction;
	private Integer applyModeWriteToHardDiskBootRecordsAction;
	private Boolean lockWriteToFloppyDiskBootRecordsAction;
	private Integer applyModeWriteToFloppyDiskBootRecordsAction;
	private Boolean removeAlert;
	private Boolean lockRemoveAlert;
	private Integer applyModeRemoveAlert;
	/**
	 * Stored as a Long with no range check: import accepts any text that Long.valueOf parses,
	 * negatives included, and export writes it back with toString.
	 */
	private Long removeAlertSeconds;
	private Boolean lockRemoveAlertSeconds;
	private Integer applyModeRemoveAlertSeconds;

	/**
	 * Default read. <BR>
	 */
	public Integer getDefLowLevelFormatOfHardDiskAction() {
		// The default is ALLOW (0). It is a constant and does not look at the field.
		return ALLOW;
	}

	/**
	 * Optional read. <BR>
	 */
	public Integer getOptLowLevelFormatOfHardDiskAction() {
		// Returns null when the item was never set or was cleared, so callers must handle null
		// rather than assume the default.
		return lowLevelFormatOfHardDiskAction;
	}

	/**
	 * Optional read as attribute text. <BR>
	 */
	public String getOptLowLevelFormatOfHardDiskActionValue() throws ValidationException {
		// An absent field yields null instead of an exception.
		if (this.lowLevelFormatOfHardDiskAction == null)
			return null;
		String itemValue = null;
		// Mapping is by numeric value, not by identity with the constants, so any Integer equal to
		// 0..2 works; for example, Integer.valueOf(2) gives "DENY".
		switch (this.lowLevelFormatOfHardDiskAction.intValue()) {
		case 0:
			itemValue = "ALLOW";
			break;
		case 1:
			itemValue = "PROMPT";
			break;
		case 2:
			itemValue = "DENY";
			break;
		default:
			// Reached for codes stored through setOptLowLevelFormatOfHardDiskAction outside 0..2.
			// For example, 5 gives a message ending in "invalid attribute value:5!", and both
			// exporters let this exception propagate.
			throw new ValidationException("VirusLikeActivityOptions/LowLevelFormatOfHardDiskAction: invalid attribute value:"
					+ this.lowLevelFormatOfHardDiskAction.intValue()
					+ "!");
		}
		return itemValue;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptLowLevelFormatOfHardDiskAction(
			Integer lowLevelFormatOfHardDiskAction) {
		// The readonly guard throws an Error, not a ValidationException, so catch blocks written
		// for checked exceptions will not intercept it.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Any Integer is stored without a range check; an out-of-range value fails only later, in
		// the Value getter or during export.
		this.lowLevelFormatOfHardDiskAction = lowLevelFormatOfHardDiskAction;
	}

	/**
	 * Optional write. If the setting is null, the data item is considered not present.<BR>
	 */
	public void setOptLowLevelFormatOfHardDiskActionValue(String lowLevelFormatOfHardDiskAction)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// A null argument clears the item, leaving the same state as a fresh object.
		if (lowLevelFormatOfHardDiskAction == null) {
			this.lowLevelFormatOfHardDiskAction = null;
			return;
		}
		// Matching uses equals, so it is exact and case-sensitive: "allow" or " ALLOW" falls
		// through to the exception. On a match the field gets the shared constant instance.
		if ("ALLOW".equals(lowLevelFormatOfHardDiskAction)) {
			this.lowLevelFormatOfHardDiskAction = ALLOW;
			return;
		}
		if ("PROMPT".equals(lowLevelFormatOfHardDiskAction)) {
			this.lowLevelFormatOfHardDiskAction = PROMPT;
			return;
		}
		if ("DENY".equals(lowLevelFormatOfHardDiskAction)) {
			this.lowLevelFormatOfHardDiskAction = DENY;
			return;
		}
		// When the text is rejected, the field keeps its previous value.
		throw new ValidationException("VirusLikeActivityOptions/LowLevelFormatOfHardDiskAction: invalid attribute value:"
				+ lowLevelFormatOfHardDiskAction
				+ "!");
	}

	/**
	 * Default read. <BR>
	 */
	public Integer getDefWriteToHardDiskBootRecordsAction() {
		// Uses the same ALLOW default as the other two action items.
		return ALLOW;
	}

	/**
	 * Optional read. <BR>
	 */
	public Integer getOptWriteToHardDiskBootRecordsAction() {
		return writeToHardDiskBootRecordsAction;
	}

	/**
	 * Optional read as attribute text. <BR>
	 */
	public String getOptWriteToHardDiskBootRecordsActionValue() throws ValidationException {
		if (this.writeToHardDiskBootRecordsAction == null)
			return null;
		String itemValue = null;
		// Uses the same 0/1/2 to ALLOW/PROMPT/DENY table as the low-level-format item. The three
		// action getters must stay in step with one another and with the strings their setters
		// accept.
		switch (this.writeToHardDiskBootRecordsAction.intValue()) {
		case 0:
			itemValue = "ALLOW";
			break;
		case 1:
			itemValue = "PROMPT";
			break;
		case 2:
			itemValue = "DENY";
			break;
		default:
			// The message carries this item's path, which identifies the attribute that failed
			// during export.
			throw new ValidationException("VirusLikeActivityOptions/WriteToHardDiskBootRecordsAction: invalid attribute value:"
					+ this.writeToHardDiskBootRecordsAction.intValue()
					+ "!");
		}
		return itemValue;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptWriteToHardDiskBootRecordsAction(
			Integer writeToHardDiskBootRecordsAction) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.writeToHardDiskBootRecordsAction = writeToHardDiskBootRecordsAction;
	}

	/**
	 * Optional write. If the setting is null, the data item is considered not present.<BR>
	 */
	public void setOptWriteToHardDiskBootRecordsActionValue(
			String writeToHardDiskBootRecordsAction)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Checks run in the order null, ALLOW, PROMPT, DENY, and the first match returns. The
		// readonly check comes before all of them, so a readonly object rejects even a null
		// argument.
		if (writeToHardDiskBootRecordsAction == null) {
			this.writeToHardDiskBootRecordsAction = null;
			return;
		}
		if ("ALLOW".equals(writeToHardDiskBootRecordsAction)) {
			this.writeToHardDiskBootRecordsAction = ALLOW;
			return;
		}
		if ("PROMPT".equals(writeToHardDiskBootRecordsAction)) {
			this.writeToHardDiskBootRecordsAction = PROMPT;
			return;
		}
		if ("DENY".equals(writeToHardDiskBootRecordsAction)) {
			this.writeToHardDiskBootRecordsAction = DENY;
			return;
		}
		// Unknown text, the empty string included, ends here with the field unchanged.
		throw new ValidationException("VirusLikeActivityOptions/WriteToHardDiskBootRecordsAction: invalid attribute value:"
				+ writeToHardDiskBootRecordsAction
				+ "!");
	}

	/**
	 * Default read. <BR>
	 */
	public Integer getDefWriteToFloppyDiskBootRecordsAction() {
		// Constant default that does not change once the field is set.
		return ALLOW;
	}

	/**
	 * Optional read. <BR>
	 */
	public Integer getOptWriteToFloppyDiskBootRecordsAction() {
		return writeToFloppyDiskBootRecordsAction;
	}

	/**
	 * Optional read as attribute text. <BR>
	 */
	public String getOptWriteToFloppyDiskBootRecordsActionValue() throws ValidationException {
		if (this.writeToFloppyDiskBootRecordsAction == null)
			return null;
		String itemValue = null;
		// A stored 1 becomes "PROMPT", and passing "PROMPT" to the matching Value setter stores
		// PROMPT again, so the text round-trips.
		switch (this.writeToFloppyDiskBootRecordsAction.intValue()) {
		case 0:
			itemValue = "ALLOW";
			break;
		case 1:
			itemValue = "PROMPT";
			break;
		case 2:
			itemValue = "DENY";
			break;
		default:
			throw new ValidationException("VirusLikeActivityOptions/WriteToFloppyDiskBootRecordsAction: invalid attribute value:"
					+ this.writeToFloppyDiskBootRecordsAction.intValue()
					+ "!");
		}
		return itemValue;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptWriteToFloppyDiskBootRecordsAction(
			Integer writeToFloppyDiskBootRecordsAction) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Storing null here is how a caller removes this attribute from later exports.
		this.writeToFloppyDiskBootRecordsAction = writeToFloppyDiskBootRecordsAction;
	}

	/**
	 * Optional write. If the setting is null, the data item is considered not present.<BR>
	 */
	public void setOptWriteToFloppyDiskBootRecordsActionValue(
			String writeToFloppyDiskBootRecordsAction)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (writeToFloppyDiskBootRecordsAction == null) {
			this.writeToFloppyDiskBootRecordsAction = null;
			return;
		}
		if ("ALLOW".equals(writeToFloppyDiskBootRecordsAction)) {
			this.writeToFloppyDiskBootRecordsAction = ALLOW;
			return;
		}
		if ("PROMPT".equals(writeToFloppyDiskBootRecordsAction)) {
			this.writeToFloppyDiskBootRecordsAction = PROMPT;
			return;
		}
		if ("DENY".equals(writeToFloppyDiskBootRecordsAction)) {
			this.writeToFloppyDiskBootRecordsAction = DENY;
			return;
		}
		// The same three strings are accepted as for the other action items; anything else raises
		// ValidationException.
		throw new ValidationException("VirusLikeActivityOptions/WriteToFloppyDiskBootRecordsAction: invalid attribute value:"
				+ writeToFloppyDiskBootRecordsAction
				+ "!");
	}

	/**
	 * Default read. <BR>
	 */
	public Boolean getDefLockLowLevelFormatOfHardDiskAction() {
		// Lock items default to false.
		return Boolean.FALSE;
	}

	/**
	 * Optional read. <BR>
	 */
	public Boolean getOptLockLowLevelFormatOfHardDiskAction() {
		return lockLowLevelFormatOfHardDiskAction;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptLockLowLevelFormatOfHardDiskAction(
			Boolean lockLowLevelFormatOfHardDiskAction) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Accepts any Boolean, including null. Booleans have no text accessor here; the exporters
		// write them as "1" or "0" directly.
		this.lockLowLevelFormatOfHardDiskAction = lockLowLevelFormatOfHardDiskAction;
	}

	/**
	 * Default read. <BR>
	 */
	public Integer getDefApplyModeLowLevelFormatOfHardDiskAction() {
		// ADMIN (0) is the default returned by every ApplyMode item in this class.
		return ADMIN;
	}

	/**
	 * Optional read. <BR>
	 */
	public Integer getOptApplyModeLowLevelFormatOfHardDiskAction() {
		return applyModeLowLevelFormatOfHardDiskAction;
	}

	/**
	 * Optional read as attribute text. <BR>
	 */
	public String getOptApplyModeLowLevelFormatOfHardDiskActionValue() throws ValidationException {
		if (this.applyModeLowLevelFormatOfHardDiskAction == null)
			return null;
		String itemValue = null;
		// Two-value table: 0 gives "ADMIN" and 1 gives "USER". The code 2, valid for action
		// fields, is rejected here.
		switch (this.applyModeLowLevelFormatOfHardDiskAction.intValue()) {
		case 0:
			itemValue = "ADMIN";
			break;
		case 1:
			itemValue = "USER";
			break;
		default:
			// Reached for any stored code other than 0 or 1.
			throw new ValidationException("VirusLikeActivityOptions/ApplyModeLowLevelFormatOfHardDiskAction: invalid attribute value:"
					+ this.applyModeLowLevelFormatOfHardDiskAction.intValue()
					+ "!");
		}
		return itemValue;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptApplyModeLowLevelFormatOfHardDiskAction(
			Integer applyModeLowLevelFormatOfHardDiskAction) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.applyModeLowLevelFormatOfHardDiskAction = applyModeLowLevelFormatOfHardDiskAction;
	}

	/**
	 * Optional write. If the setting is null, the data item is considered not present.<BR>
	 */
	public void setOptApplyModeLowLevelFormatOfHardDiskActionValue(
			String applyModeLowLevelFormatOfHardDiskAction)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (applyModeLowLevelFormatOfHardDiskAction == null) {
			this.applyModeLowLevelFormatOfHardDiskAction = null;
			return;
		}
		// Only the exact strings ADMIN and USER are accepted. ALLOW or DENY raise an exception
		// here even though they share the numeric codes.
		if ("ADMIN".equals(applyModeLowLevelFormatOfHardDiskAction)) {
			this.applyModeLowLevelFormatOfHardDiskAction = ADMIN;
			return;
		}
		if ("USER".equals(applyModeLowLevelFormatOfHardDiskAction)) {
			this.applyModeLowLevelFormatOfHardDiskAction = USER;
			return;
		}
		throw new ValidationException("VirusLikeActivityOptions/ApplyModeLowLevelFormatOfHardDiskAction: invalid attribute value:"
				+ applyModeLowLevelFormatOfHardDiskAction
				+ "!");
	}

	/**
	 * Default read. <BR>
	 */
	public Boolean getDefLockWriteToHardDiskBootRecordsAction() {
		// Constant false default, matching the other lock items.
		return Boolean.FALSE;
	}

	/**
	 * Optional read. <BR>
	 */
	public Boolean getOptLockWriteToHardDiskBootRecordsAction() {
		return lockWriteToHardDiskBootRecordsAction;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptLockWriteToHardDiskBootRecordsAction(
			Boolean lockWriteToHardDiskBootRecordsAction) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockWriteToHardDiskBootRecordsAction = lockWriteToHardDiskBootRecordsAction;
	}

	/**
	 * Default read. <BR>
	 */
	public Integer getDefApplyModeWriteToHardDiskBootRecordsAction() {
		return ADMIN;
	}

	/**
	 * Optional read. <BR>
	 */
	public Integer getOptApplyModeWriteToHardDiskBootRecordsAction() {
		return applyModeWriteToHardDiskBootRecordsAction;
	}

	/**
	 * Optional read as attribute text. <BR>
	 */
	public String getOptApplyModeWriteToHardDiskBootRecordsActionValue() throws ValidationException {
		if (this.applyModeWriteToHardDiskBootRecordsAction == null)
			return null;
		String itemValue = null;
		// Same ADMIN/USER table as the other ApplyMode getters.
		switch (this.applyModeWriteToHardDiskBootRecordsAction.intValue()) {
		case 0:
			itemValue = "ADMIN";
			break;
		case 1:
			itemValue = "USER";
			break;
		default:
			throw new ValidationException("VirusLikeActivityOptions/ApplyModeWriteToHardDiskBootRecordsAction: invalid attribute value:"
					+ this.applyModeWriteToHardDiskBootRecordsAction.intValue()
					+ "!");
		}
		return itemValue;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptApplyModeWriteToHardDiskBootRecordsAction(
			Integer applyModeWriteToHardDiskBootRecordsAction) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.applyModeWriteToHardDiskBootRecordsAction = applyModeWriteToHardDiskBootRecordsAction;
	}

	/**
	 * Optional write. If the setting is null, the data item is considered not present.<BR>
	 */
	public void setOptApplyModeWriteToHardDiskBootRecordsActionValue(
			String applyModeWriteToHardDiskBootRecordsAction)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the item before any string comparison is made.
		if (applyModeWriteToHardDiskBootRecordsAction == null) {
			this.applyModeWriteToHardDiskBootRecordsAction = null;
			return;
		}
		if ("ADMIN".equals(applyModeWriteToHardDiskBootRecordsAction)) {
			this.applyModeWriteToHardDiskBootRecordsAction = ADMIN;
			return;
		}
		if ("USER".equals(applyModeWriteToHardDiskBootRecordsAction)) {
			this.applyModeWriteToHardDiskBootRecordsAction = USER;
			return;
		}
		throw new ValidationException("VirusLikeActivityOptions/ApplyModeWriteToHardDiskBootRecordsAction: invalid attribute value:"
				+ applyModeWriteToHardDiskBootRecordsAction
				+ "!");
	}

	/**
	 * Default read. <BR>
	 */
	public Boolean getDefLockWriteToFloppyDiskBootRecordsAction() {
		// Constant false default, matching the other lock items.
		return Boolean.FALSE;
	}

	/**
	 * Optional read. <BR>
	 */
	public Boolean getOptLockWriteToFloppyDiskBootRecordsAction() {
		return lockWriteToFloppyDiskBootRecordsAction;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptLockWriteToFloppyDiskBootRecordsAction(
			Boolean lockWriteToFloppyDiskBootRecordsAction) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockWriteToFloppyDiskBootRecordsAction = lockWriteToFloppyDiskBootRecordsAction;
	}

	/**
	 * Default read. <BR>
	 */
	public Integer getDefApplyModeWriteToFloppyDiskBootRecordsAction() {
		return ADMIN;
	}

	/**
	 * Optional read. <BR>
	 */
	public Integer getOptApplyModeWriteToFloppyDiskBootRecordsAction() {
		return applyModeWriteToFloppyDiskBootRecordsAction;
	}

	/**
	 * Optional read as attribute text. <BR>
	 */
	public String getOptApplyModeWriteToFloppyDiskBootRecordsActionValue() throws ValidationException {
		if (this.applyModeWriteToFloppyDiskBootRecordsAction == null)
			return null;
		String itemValue = null;
		// 0 gives "ADMIN", 1 gives "USER", and any other code throws below.
		switch (this.applyModeWriteToFloppyDiskBootRecordsAction.intValue()) {
		case 0:
			itemValue = "ADMIN";
			break;
		case 1:
			itemValue = "USER";
			break;
		default:
			throw new ValidationException("VirusLikeActivityOptions/ApplyModeWriteToFloppyDiskBootRecordsAction: invalid attribute value:"
					+ this.applyModeWriteToFloppyDiskBootRecordsAction.intValue()
					+ "!");
		}
		return itemValue;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptApplyModeWriteToFloppyDiskBootRecordsAction(
			Integer applyModeWriteToFloppyDiskBootRecordsAction) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.applyModeWriteToFloppyDiskBootRecordsAction = applyModeWriteToFloppyDiskBootRecordsAction;
	}

	/**
	 * Optional write. If the setting is null, the data item is considered not present.<BR>
	 */
	public void setOptApplyModeWriteToFloppyDiskBootRecordsActionValue(
			String applyModeWriteToFloppyDiskBootRecordsAction)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (applyModeWriteToFloppyDiskBootRecordsAction == null) {
			this.applyModeWriteToFloppyDiskBootRecordsAction = null;
			return;
		}
		// Exact-match comparison; whitespace or a different letter case is rejected.
		if ("ADMIN".equals(applyModeWriteToFloppyDiskBootRecordsAction)) {
			this.applyModeWriteToFloppyDiskBootRecordsAction = ADMIN;
			return;
		}
		if ("USER".equals(applyModeWriteToFloppyDiskBootRecordsAction)) {
			this.applyModeWriteToFloppyDiskBootRecordsAction = USER;
			return;
		}
		throw new ValidationException("VirusLikeActivityOptions/ApplyModeWriteToFloppyDiskBootRecordsAction: invalid attribute value:"
				+ applyModeWriteToFloppyDiskBootRecordsAction
				+ "!");
	}

	/**
	 * Default read. <BR>
	 */
	public Boolean getDefRemoveAlert() {
		// RemoveAlert defaults to false. Unlike the action items, it is a plain Boolean with no
		// text mapping.
		return Boolean.FALSE;
	}

	/**
	 * Optional read. <BR>
	 */
	public Boolean getOptRemoveAlert() {
		return removeAlert;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptRemoveAlert(Boolean removeAlert) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null marks the alert flag as absent, so it is left out of exports.
		this.removeAlert = removeAlert;
	}

	/**
	 * Default read. <BR>
	 */
	public Boolean getDefLockRemoveAlert() {
		return Boolean.FALSE;
	}

	/**
	 * Optional read. <BR>
	 */
	public Boolean getOptLockRemoveAlert() {
		return lockRemoveAlert;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptLockRemoveAlert(Boolean lockRemoveAlert) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockRemoveAlert = lockRemoveAlert;
	}

	/**
	 * Default read. <BR>
	 */
	public Integer getDefApplyModeRemoveAlert() {
		// ADMIN default, like every ApplyMode item.
		return ADMIN;
	}

	/**
	 * Optional read. <BR>
	 */
	public Integer getOptApplyModeRemoveAlert() {
		return applyModeRemoveAlert;
	}

	/**
	 * Optional read as attribute text. <BR>
	 */
	public String getOptApplyModeRemoveAlertValue() throws ValidationException {
		if (this.applyModeRemoveAlert == null)
			return null;
		String itemValue = null;
		// Same two-entry table; a stored 2 throws, for example.
		switch (this.applyModeRemoveAlert.intValue()) {
		case 0:
			itemValue = "ADMIN";
			break;
		case 1:
			itemValue = "USER";
			break;
		default:
			throw new ValidationException("VirusLikeActivityOptions/ApplyModeRemoveAlert: invalid attribute value:"
					+ this.applyModeRemoveAlert.intValue()
					+ "!");
		}
		return itemValue;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptApplyModeRemoveAlert(Integer applyModeRemoveAlert) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.applyModeRemoveAlert = applyModeRemoveAlert;
	}

	/**
	 * Optional write. If the setting is null, the data item is considered not present.<BR>
	 */
	public void setOptApplyModeRemoveAlertValue(String applyModeRemoveAlert)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (applyModeRemoveAlert == null) {
			this.applyModeRemoveAlert = null;
			return;
		}
		// ADMIN is checked first, then USER; with only two legal values the order does not affect
		// the result.
		if ("ADMIN".equals(applyModeRemoveAlert)) {
			this.applyModeRemoveAlert = ADMIN;
			return;
		}
		if ("USER".equals(applyModeRemoveAlert)) {
			this.applyModeRemoveAlert = USER;
			return;
		}
		throw new ValidationException("VirusLikeActivityOptions/ApplyModeRemoveAlert: invalid attribute value:"
				+ applyModeRemoveAlert
				+ "!");
	}

	/**
	 * Default read. <BR>
	 */
	public Long getDefRemoveAlertSeconds() {
		// The default is 0 seconds, autoboxed from 0L to a Long.
		return 0L;
	}

	/**
	 * Optional read. <BR>
	 */
	public Long getOptRemoveAlertSeconds() {
		return removeAlertSeconds;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptRemoveAlertSeconds(Long removeAlertSeconds) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Stored as given; no lower or upper bound is applied.
		this.removeAlertSeconds = removeAlertSeconds;
	}

	/**
	 * Default read. <BR>
	 */
	public Boolean getDefLockRemoveAlertSeconds() {
		// Constant false default.
		return Boolean.FALSE;
	}

	/**
	 * Optional read. <BR>
	 */
	public Boolean getOptLockRemoveAlertSeconds() {
		return lockRemoveAlertSeconds;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptLockRemoveAlertSeconds(Boolean lockRemoveAlertSeconds) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockRemoveAlertSeconds = lockRemoveAlertSeconds;
	}

	/**
	 * Default read. <BR>
	 */
	public Integer getDefApplyModeRemoveAlertSeconds() {
		return ADMIN;
	}

	/**
	 * Optional read. <BR>
	 */
	public Integer getOptApplyModeRemoveAlertSeconds() {
		return applyModeRemoveAlertSeconds;
	}

	/**
	 * Optional read as attribute text. <BR>
	 */
	public String getOptApplyModeRemoveAlertSecondsValue() throws ValidationException {
		if (this.applyModeRemoveAlertSeconds == null)
			return null;
		String itemValue = null;
		// Maps 0 and 1 to text in the same way as the other ApplyMode items.
		switch (this.applyModeRemoveAlertSeconds.intValue()) {
		case 0:
			itemValue = "ADMIN";
			break;
		case 1:
			itemValue = "USER";
			break;
		default:
			throw new ValidationException("VirusLikeActivityOptions/ApplyModeRemoveAlertSeconds: invalid attribute value:"
					+ this.applyModeRemoveAlertSeconds.intValue()
					+ "!");
		}
		return itemValue;
	}

	/**
	 * Optional write. If the argument is a null object reference, the data item is considered not present.<BR>
	 */
	public void setOptApplyModeRemoveAlertSeconds(Integer applyModeRemoveAlertSeconds) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.applyModeRemoveAlertSeconds = applyModeRemoveAlertSeconds;
	}

	/**
	 * Optional write. If the setting is null, the data item is considered not present.<BR>
	 */
	public void setOptApplyModeRemoveAlertSecondsValue(
			String applyModeRemoveAlertSeconds)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (applyModeRemoveAlertSeconds == null) {
			this.applyModeRemoveAlertSeconds = null;
			return;
		}
		// Only ADMIN or USER reach an assignment; other text throws below.
		if ("ADMIN".equals(applyModeRemoveAlertSeconds)) {
			this.applyModeRemoveAlertSeconds = ADMIN;
			return;
		}
		if ("USER".equals(applyModeRemoveAlertSeconds)) {
			this.applyModeRemoveAlertSeconds = USER;
			return;
		}
		throw new ValidationException("VirusLikeActivityOptions/ApplyModeRemoveAlertSeconds: invalid attribute value:"
				+ applyModeRemoveAlertSeconds
				+ "!");
	}

	/**
	 * Empty, so the validate() calls in exportToElement and doSerialize check nothing. Value
	 * checks happen only inside the Value getters as each attribute is written.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Ignores the object passed in, so no child is attached through this method.
	 */
	public void placeSonObject(AbstractSchema obj) throws SAXException {
	}

	/**
	 * Text content is ignored; every data item is carried as an attribute.
	 */
	public void putTextContent(String aString) throws SAXException {
	}

	/**
	 * Reads each attribute by name from the SAX list in a fixed order. An absent attribute makes
	 * getValue return null and leaves its field untouched, so values set earlier survive.
	 */
	public void initByAttributes(Attributes attribs) throws SAXException {
		try {
			String schAttr = null;
			schAttr = attribs.getValue("LowLevelFormatOfHardDiskAction");
			if (schAttr != null)
				this.setOptLowLevelFormatOfHardDiskActionValue(schAttr);
			schAttr = attribs.getValue("WriteToHardDiskBootRecordsAction");
			if (schAttr != null)
				this.setOptWriteToHardDiskBootRecordsActionValue(schAttr);
			schAttr = attribs.getValue("WriteToFloppyDiskBootRecordsAction");
			if (schAttr != null)
				this.setOptWriteToFloppyDiskBootRecordsActionValue(schAttr);
			schAttr = attribs.getValue("LockLowLevelFormatOfHardDiskAction");
			if (schAttr != null) {
				// Booleans are parsed inline: only the exact text "1" is true, and anything else,
				// "true" included, is false without error. The field is assigned directly rather
				// than through its setter.
				Boolean bt = "1".equals(schAttr);
				this.lockLowLevelFormatOfHardDiskAction = bt;
			}
			schAttr = attribs.getValue("ApplyModeLowLevelFormatOfHardDiskAction");
			if (schAttr != null)
				this.setOptApplyModeLowLevelFormatOfHardDiskActionValue(schAttr);
			schAttr = attribs.getValue("LockWriteToHardDiskBootRecordsAction");
			if (schAttr != null) {
				Boolean bt = "1".equals(schAttr);
				this.lockWriteToHardDiskBootRecordsAction = bt;
			}
			schAttr = attribs.getValue("ApplyModeWriteToHardDiskBootRecordsAction");
			if (schAttr != null)
				this.setOptApplyModeWriteToHardDiskBootRecordsActionValue(schAttr);
			schAttr = attribs.getValue("LockWriteToFloppyDiskBootRecordsAction");
			if (schAttr != null) {
				Boolean bt = "1".equals(schAttr);
				this.lockWriteToFloppyDiskBootRecordsAction = bt;
			}
			schAttr = attribs.getValue("ApplyModeWriteToFloppyDiskBootRecordsAction");
			if (schAttr != null)
				this.setOptApplyModeWriteToFloppyDiskBootRecordsActionValue(schAttr);
			schAttr = attribs.getValue("RemoveAlert");
			if (schAttr != null) {
				Boolean bt = "1".equals(schAttr);
				this.removeAlert = bt;
			}
			schAttr = attribs.getValue("LockRemoveAlert");
			if (schAttr != null) {
				Boolean bt = "1".equals(schAttr);
				this.lockRemoveAlert = bt;
			}
			schAttr = attribs.getValue("ApplyModeRemoveAlert");
			if (schAttr != null)
				this.setOptApplyModeRemoveAlertValue(schAttr);
			schAttr = attribs.getValue("RemoveAlertSeconds");
			if (schAttr != null) {
				try {
					// Long.valueOf rejects empty or non-numeric text such as "10s" with
					// NumberFormatException. That becomes a ValidationException naming the
					// attribute, and the outer catch then wraps it as a SAXException.
					this.removeAlertSeconds = Long.valueOf(schAttr);
				} catch (RuntimeException e) {
					throw new ValidationException("VirusLikeActivityOptions/RemoveAlertSeconds: invalid attribute value:"
						+ schAttr + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("VirusLikeActivityOptions/RemoveAlertSeconds: invalid attribute value:"
						+ schAttr + "! " + e.getMessage());
				}
			}
			schAttr = attribs.getValue("LockRemoveAlertSeconds");
			if (schAttr != null) {
				Boolean bt = "1".equals(schAttr);
				this.lockRemoveAlertSeconds = bt;
			}
			schAttr = attribs.getValue("ApplyModeRemoveAlertSeconds");
			if (schAttr != null)
				this.setOptApplyModeRemoveAlertSecondsValue(schAttr);
		} catch (RuntimeException e) {
			// Every failure, including ValidationException from the Value setters, reaches the SAX
			// caller as a SAXException that carries the cause. Attributes handled before the
			// failing one keep their new values.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Delegates to the parent implementation with no extra work for this class's fields.
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * No integrity checks; any combination of present and absent fields is accepted.
	 */
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element)
			throws ValidationException {
		// The element must be named exactly VirusLikeActivityOptions, and any other node is
		// rejected before any field changes.
		String elementName = element.getNodeName();
		if (!"VirusLikeActivityOptions".equals(elementName))
			throw new ValidationException("VirusLikeActivityOptions: can't import element("
					+ elementName
					+ ")!");
		String tempValue = null;
		// A result is used only when non-null, so a missing attribute leaves its field as it was;
		// importing into a populated object merges rather than replaces.
		tempValue = XMLHelper.getAttribute(element, "LowLevelFormatOfHardDiskAction");
		if (tempValue != null)
			this.setOptLowLevelFormatOfHardDiskActionValue(tempValue);
		tempValue = XMLHelper.getAttribute(element, "WriteToHardDiskBootRecordsAction");
		if (tempValue != null)
			this.setOptWriteToHardDiskBootRecordsActionValue(tempValue);
		tempValue = XMLHelper.getAttribute(element, "WriteToFloppyDiskBootRecordsAction");
		if (tempValue != null)
			this.setOptWriteToFloppyDiskBootRecordsActionValue(tempValue);
		tempValue = XMLHelper.getAttribute(element, "LockLowLevelFormatOfHardDiskAction");
		if (tempValue != null) {
			// As in initByAttributes, only "1" gives true and any other present text gives false.
			Boolean bt = "1".equals(tempValue);
			this.lockLowLevelFormatOfHardDiskAction = bt;
		}
		tempValue = XMLHelper.getAttribute(element, "ApplyModeLowLevelFormatOfHardDiskAction");
		if (tempValue != null)
			this.setOptApplyModeLowLevelFormatOfHardDiskActionValue(tempValue);
		tempValue = XMLHelper.getAttribute(element, "LockWriteToHardDiskBootRecordsAction");
		if (tempValue != null) {
			Boolean bt = "1".equals(tempValue);
			this.lockWriteToHardDiskBootRecordsAction = bt;
		}
		tempValue = XMLHelper.getAttribute(element, "ApplyModeWriteToHardDiskBootRecordsAction");
		if (tempValue != null)
			this.setOptApplyModeWriteToHardDiskBootRecordsActionValue(tempValue);
		tempValue = XMLHelper.getAttribute(element, "LockWriteToFloppyDiskBootRecordsAction");
		if (tempValue != null) {
			Boolean bt = "1".equals(tempValue);
			this.lockWriteToFloppyDiskBootRecordsAction = bt;
		}
		tempValue = XMLHelper.getAttribute(element, "ApplyModeWriteToFloppyDiskBootRecordsAction");
		if (tempValue != null)
			this.setOptApplyModeWriteToFloppyDiskBootRecordsActionValue(tempValue);
		tempValue = XMLHelper.getAttribute(element, "RemoveAlert");
		if (tempValue != null) {
			Boolean bt = "1".equals(tempValue);
			this.removeAlert = bt;
		}
		tempValue = XMLHelper.getAttribute(element, "LockRemoveAlert");
		if (tempValue != null) {
			Boolean bt = "1".equals(tempValue);
			this.lockRemoveAlert = bt;
		}
		tempValue = XMLHelper.getAttribute(element, "ApplyModeRemoveAlert");
		if (tempValue != null)
			this.setOptApplyModeRemoveAlertValue(tempValue);
		tempValue = XMLHelper.getAttribute(element, "RemoveAlertSeconds");
		if (tempValue != null) {
			try {
			// Any parse failure becomes a ValidationException with the parser's message appended.
			// Unlike initByAttributes, errors surface here as ValidationException, not
			// SAXException, and fields handled earlier stay updated.
			this.removeAlertSeconds = Long.valueOf(tempValue);
			} catch (Exception e) {
				throw new ValidationException("VirusLikeActivityOptions/RemoveAlertSeconds: invalid attribute value:"
					+ tempValue + "! " + e.getMessage());
			}
		}
		tempValue = XMLHelper.getAttribute(element, "LockRemoveAlertSeconds");
		if (tempValue != null) {
			Boolean bt = "1".equals(tempValue);
			this.lockRemoveAlertSeconds = bt;
		}
		tempValue = XMLHelper.getAttribute(element, "ApplyModeRemoveAlertSeconds");
		if (tempValue != null)
			this.setOptApplyModeRemoveAlertSecondsValue(tempValue);
	}

	public Element exportToElement(Document doc)
		throws ValidationException {
		// validate() does nothing here, so bad codes are caught by the Value getters below, which
		// throw before the element is returned.
		this.validate();
		// The element is created from doc but not appended to it; placing it is left to the
		// caller.
		Element element = doc.createElement("VirusLikeActivityOptions");
		if (lowLevelFormatOfHardDiskAction != null)
			element.setAttribute("LowLevelFormatOfHardDiskAction", this.getOptLowLevelFormatOfHardDiskActionValue());
		if (writeToHardDiskBootRecordsAction != null)
			element.setAttribute("WriteToHardDiskBootRecordsAction", this.getOptWriteToHardDiskBootRecordsActionValue());
		if (writeToFloppyDiskBootRecordsAction != null)
			element.setAttribute("WriteToFloppyDiskBootRecordsAction", this.getOptWriteToFloppyDiskBootRecordsActionValue());
		// Booleans become "1" or "0", the same form both importers read back, since they treat
		// only "1" as true.
		if (lockLowLevelFormatOfHardDiskAction != null)
			element.setAttribute("LockLowLevelFormatOfHardDiskAction", lockLowLevelFormatOfHardDiskAction.booleanValue() ? "1" : "0");
		if (applyModeLowLevelFormatOfHardDiskAction != null)
			element.setAttribute("ApplyModeLowLevelFormatOfHardDiskAction", this.getOptApplyModeLowLevelFormatOfHardDiskActionValue());
		if (lockWriteToHardDiskBootRecordsAction != null)
			element.setAttribute("LockWriteToHardDiskBootRecordsAction", lockWriteToHardDiskBootRecordsAction.booleanValue() ? "1" : "0");
		if (applyModeWriteToHardDiskBootRecordsAction != null)
			element.setAttribute("ApplyModeWriteToHardDiskBootRecordsAction", this.getOptApplyModeWriteToHardDiskBootRecordsActionValue());
		if (lockWriteToFloppyDiskBootRecordsAction != null)
			element.setAttribute("LockWriteToFloppyDiskBootRecordsAction", lockWriteToFloppyDiskBootRecordsAction.booleanValue() ? "1" : "0");
		if (applyModeWriteToFloppyDiskBootRecordsAction != null)
			element.setAttribute("ApplyModeWriteToFloppyDiskBootRecordsAction", this.getOptApplyModeWriteToFloppyDiskBootRecordsActionValue());
		if (removeAlert != null)
			element.setAttribute("RemoveAlert", removeAlert.booleanValue() ? "1" : "0");
		if (lockRemoveAlert != null)
			element.setAttribute("LockRemoveAlert", lockRemoveAlert.booleanValue() ? "1" : "0");
		if (applyModeRemoveAlert != null)
			element.setAttribute("ApplyModeRemoveAlert", this.getOptApplyModeRemoveAlertValue());
		// toString gives plain decimal digits, so 30 becomes "30", which Long.valueOf parses back
		// on import.
		if (removeAlertSeconds != null)
			element.setAttribute("RemoveAlertSeconds", removeAlertSeconds.toString());
		if (lockRemoveAlertSeconds != null)
			element.setAttribute("LockRemoveAlertSeconds", lockRemoveAlertSeconds.booleanValue() ? "1" : "0");
		if (applyModeRemoveAlertSeconds != null)
			element.setAttribute("ApplyModeRemoveAlertSeconds", this.getOptApplyModeRemoveAlertSecondsValue());
		Vector v = this.getChildren();
		for (int i = 0; i<v.size(); i++) {
			// Each child is cast to Transportable and exported recursively into the same document,
			// in list order. A child of any other type fails the cast with ClassCastException.
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// No NameSpace attribute is set here, unlike doSerialize.
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		try {
			this.validate();
			// Builds the start tag as text, with each attribute followed by one space. validate()
			// again checks nothing, so invalid codes surface from the Value getters as
			// ValidationException before any byte is written.
			StringBuffer strAttrs = new StringBuffer("<VirusLikeActivityOptions ");
			if (lowLevelFormatOfHardDiskAction != null)
				strAttrs.append("LowLevelFormatOfHardDiskAction=\"").append(this.getOptLowLevelFormatOfHardDiskActionValue()).append("\" ");
			if (writeToHardDiskBootRecordsAction != null)
				strAttrs.append("WriteToHardDiskBootRecordsAction=\"").append(this.getOptWriteToHardDiskBootRecordsActionValue()).append("\" ");
			if (writeToFloppyDiskBootRecordsAction != null)
				strAttrs.append("WriteToFloppyDiskBootRecordsAction=\"").append(this.getOptWriteToFloppyDiskBootRecordsActionValue()).append("\" ");
			// Boolean attributes carry their quotes inside the literal, giving for example
			// LockLowLevelFormatOfHardDiskAction="1" with the same trailing space as the others.
			if (lockLowLevelFormatOfHardDiskAction != null)
				strAttrs.append("LockLowLevelFormatOfHardDiskAction=").append(lockLowLevelFormatOfHardDiskAction.booleanValue() ? "\"1\" " : "\"0\" ");
			if (applyModeLowLevelFormatOfHardDiskAction != null)
				strAttrs.append("ApplyModeLowLevelFormatOfHardDiskAction=\"").append(this.getOptApplyModeLowLevelFormatOfHardDiskActionValue()).append("\" ");
			if (lockWriteToHardDiskBootRecordsAction != null)
				strAttrs.append("LockWriteToHardDiskBootRecordsAction=").append(lockWriteToHardDiskBootRecordsAction.booleanValue() ? "\"1\" " : "\"0\" ");
			if (applyModeWriteToHardDiskBootRecordsAction != null)
				strAttrs.append("ApplyModeWriteToHardDiskBootRecordsAction=\"").append(this.getOptApplyModeWriteToHardDiskBootRecordsActionValue()).append("\" ");
			if (lockWriteToFloppyDiskBootRecordsAction != null)
				strAttrs.append("LockWriteToFloppyDiskBootRecordsAction=").append(lockWriteToFloppyDiskBootRecordsAction.booleanValue() ? "\"1\" " : "\"0\" ");
			if (applyModeWriteToFloppyDiskBootRecordsAction != null)
				strAttrs.append("ApplyModeWriteToFloppyDiskBootRecordsAction=\"").append(this.getOptApplyModeWriteToFloppyDiskBootRecordsActionValue()).append("\" ");
			if (removeAlert != null)
				strAttrs.append("RemoveAlert=").append(removeAlert.booleanValue() ? "\"1\" " : "\"0\" ");
			if (lockRemoveAlert != null)
				strAttrs.append("LockRemoveAlert=").append(lockRemoveAlert.booleanValue() ? "\"1\" " : "\"0\" ");
			if (applyModeRemoveAlert != null)
				strAttrs.append("ApplyModeRemoveAlert=\"").append(this.getOptApplyModeRemoveAlertValue()).append("\" ");
			// Digits only, quoted like the enumerated attributes.
			if (removeAlertSeconds != null)
				strAttrs.append("RemoveAlertSeconds=\"").append(removeAlertSeconds.toString()).append("\" ");
			if (lockRemoveAlertSeconds != null)
				strAttrs.append("LockRemoveAlertSeconds=").append(lockRemoveAlertSeconds.booleanValue() ? "\"1\" " : "\"0\" ");
			if (applyModeRemoveAlertSeconds != null)
				strAttrs.append("ApplyModeRemoveAlertSeconds=\"").append(this.getOptApplyModeRemoveAlertSecondsValue()).append("\" ");
			// NameSpace is written only when it is non-blank after trim; the constructor's "agent"
			// makes it present unless changed.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// trim() drops the final space and leaves the tag open, for example
			// <VirusLikeActivityOptions RemoveAlert="1" NameSpace="agent", ready for "/>" or ">".
			// The text is encoded as UTF-8.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' was written, and that choice selects the end tag or "/>"
			// below.
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// With children, the tag is closed with '>' and each child writes itself to the same
			// stream before the end tag. With none, the output is self-closing, such as
			// <VirusLikeActivityOptions NameSpace="agent"/>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					// Children serialize in list order, directly into this stream with no
					// separator between them.
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</VirusLikeActivityOptions>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Stream failures are reported as a ValidationException carrying only the message,
			// with no cause attached. Bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
