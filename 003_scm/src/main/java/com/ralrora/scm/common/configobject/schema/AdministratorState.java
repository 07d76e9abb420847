/*
 * Holds a record of lock, password and online status flags, login and logoff details, console
 * usage counters and risk-window lock data, with at most one NotificationState child and a list of
 * obsolete items. Values come in through the typed setters, through SAX parsing (initByAttributes
 * for the attributes, placeSonObject for nested objects) or through importFromElement from a DOM
 * element. They go out through exportToElement or the streaming doSerialize. Every setter refuses
 * changes once setReadonly has run, and both output paths call validate first, so Id and OwnerId
 * must be set before anything is written. The four status fields are stored as the codes 0 and 1
 * and appear in XML as fixed words such as LOCKED.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Top-level schema object with the type code 184. Its single child slot is kept in the inherited
 * children map under key 185.
 */
public class AdministratorState extends TopLevelObject
{
    /**
     * The three pairs share the codes 0 and 1, so a stored 1 only means LOCKED, ACTIVE or ONLINE
     * through the field it sits in. Each getOpt*Value method picks the word for its own field.
     */
    public static final Integer UNLOCKED = 0;
    public static final Integer LOCKED = 1;
    public static final Integer INACTIVE = 0;
    public static final Integer ACTIVE = 1;
    public static final Integer OFFLINE = 0;
    public static final Integer ONLINE = 1;

    private static final long serialVersionUID = 1;

    /**
     * Id and OwnerId are the only attributes that validate, initByAttributes and importFromElement
     * treat as required.
     */
    private String id;
    private String ownerId;
    /**
     * The status fields accept any Integer through their plain setters, but only 0 and 1 can be
     * turned back into words. Any other code makes exportToElement and doSerialize fail with a
     * ValidationException.
     */
    private Integer lockStatus;
    private Integer randomPasswordStatus;
    private Integer passwordStatus;
    private String resetPasswordTransactionID;
    /**
     * Times and counters are kept as the raw numbers parsed from XML and are written back with
     * toString. No unit, epoch or range is applied in this class.
     */
    private Long lockTime;
    private String lastLoginIpAddress;
    private Long lastLoginTime;
    private String lastLoginDomain;
    private Long lastLogoffTime;
    private Long lastCheckpointTime;
    private Integer onlineStatus;
    private Integer failedLoginAttemptNumber;
    private Long lastPasswordChangeTime;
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
     * Same as AdministratorState(true), so the inherited init runs.
     */
    public AdministratorState()
    {
        this(true);
    }

    /**
     * Passing false skips init, but the child group under key 185 is registered either way.
     * getOptNotificationState and setReadonly read that group, so it has to exist whichever
     * constructor was used.
     */
    public AdministratorState(boolean needInit)
    {
        // doSerialize writes this value as the NameSpace attribute, because it is not blank.
        nameSpace = "schema";
        if (needInit) {
            init();
        }

        children.put(new Integer(185), new ChildGroup(0, 1));
    }

    /**
     * Matches the element name that importFromElement checks and that both output paths write.
     */
    public String getObjectTypeName()
    {
        return "AdministratorState";
    }

    public String getId()
    {
        return id;
    }

    /**
     * A readonly object rejects the change with an Error, not a checked exception, so callers are
     * not forced to handle it. setDirty runs before the assignment and with no comparison, so
     * setting the same value again still marks the object dirty. The other plain setters follow
     * the same steps.
     */
    public void setId(String value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        id = value;
    }

    public String getOwnerId()
    {
        return ownerId;
    }

    public void setOwnerId(String value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        ownerId = value;
    }

    public Integer getOptLockStatus()
    {
        return lockStatus;
    }

    /**
     * Maps the stored code to its XML word: null gives null, 0 gives UNLOCKED and 1 gives LOCKED.
     * A stored 2 throws a ValidationException that names the code. Both output paths call this, so
     * a bad code set through setOptLockStatus only shows up when the object is written.
     */
    public String getOptLockStatusValue() throws ValidationException
    {
        if (lockStatus == null) {
            return null;
        }

        String s = null;
        switch (lockStatus.intValue()) {
            case 0: s = "UNLOCKED"; break;
            case 1: s = "LOCKED"; break;
            default:
                throw new ValidationException("AdministratorState/LockStatus: invalid attribute value:" + lockStatus.intValue() + "!");
        }

        return s;
    }

    /**
     * Stores the code unchecked. For example, 5 is accepted here and only rejected later by
     * getOptLockStatusValue.
     */
    public void setOptLockStatus(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        lockStatus = value;
    }

    /**
     * Parses the XML word with exact, case-sensitive matching, so "locked" is rejected with a
     * ValidationException. A null value clears the field. This path assigns the field without
     * calling setDirty, unlike setOptLockStatus.
     */
    public void setOptLockStatusValue(String value) throws ValidationException
    {
        if (this.isReadonly()) {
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
            throw new ValidationException("AdministratorState/LockStatus: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Returns the schema default, INACTIVE (0), without reading the field or assigning the default
     * to it.
     */
    public Integer getDefRandomPasswordStatus()
    {
        return AdministratorState.INACTIVE;
    }

    public Integer getOptRandomPasswordStatus()
    {
        return randomPasswordStatus;
    }

    /**
     * Same mapping as the lock status, with the words INACTIVE for 0 and ACTIVE for 1.
     */
    public String getOptRandomPasswordStatusValue() throws ValidationException
    {
        if (randomPasswordStatus == null) {
            return null;
        }

        String s = null;
        switch (randomPasswordStatus.intValue()) {
            case 0: s = "INACTIVE"; break;
            case 1: s = "ACTIVE"; break;
            default:
                throw new ValidationException("AdministratorState/RandomPasswordStatus: invalid attribute value:" + randomPasswordStatus.intValue() + "!");
        }

        return s;
    }

    public void setOptRandomPasswordStatus(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        randomPasswordStatus = value;
    }

    /**
     * Accepts only INACTIVE or ACTIVE and clears the field on null. Like the other Value setters,
     * it checks readonly but does not call setDirty.
     */
    public void setOptRandomPasswordStatusValue(String value) throws ValidationException
    {
        if (this.isReadonly()) {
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
            throw new ValidationException("AdministratorState/RandomPasswordStatus: invalid attribute value:" + value + "!");
        }
    }

    /**
     * The default here is ACTIVE (1), while the random password status defaults to INACTIVE (0).
     */
    public Integer getDefPasswordStatus()
    {
        return AdministratorState.ACTIVE;
    }

    public Integer getOptPasswordStatus()
    {
        return passwordStatus;
    }

    /**
     * Uses the same 0/1 to INACTIVE/ACTIVE mapping as the random password status, but reports
     * errors under its own attribute name.
     */
    public String getOptPasswordStatusValue() throws ValidationException
    {
        if (passwordStatus == null) {
            return null;
        }

        String s = null;
        switch (passwordStatus.intValue()) {
            case 0: s = "INACTIVE"; break;
            case 1: s = "ACTIVE"; break;
            default:
                throw new ValidationException("AdministratorState/PasswordStatus: invalid attribute value:" + passwordStatus.intValue() + "!");
        }

        return s;
    }

    public void setOptPasswordStatus(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        passwordStatus = value;
    }

    /**
     * Exact-word parser for PasswordStatus. A null value clears the field.
     */
    public void setOptPasswordStatusValue(String value) throws ValidationException
    {
        if (this.isReadonly()) {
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
            throw new ValidationException("AdministratorState/PasswordStatus: invalid attribute value:" + value + "!");
        }
    }

    public String getOptResetPasswordTransactionID()
    {
        return resetPasswordTransactionID;
    }

    public void setOptResetPasswordTransactionID(String value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        resetPasswordTransactionID = value;
    }

    public Long getOptLockTime()
    {
        return lockTime;
    }

    public void setOptLockTime(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        lockTime = value;
    }

    public String getOptLastLoginIpAddress()
    {
        return lastLoginIpAddress;
    }

    public void setOptLastLoginIpAddress(String value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        lastLoginIpAddress = value;
    }

    public Long getOptLastLoginTime()
    {
        return lastLoginTime;
    }

    public void setOptLastLoginTime(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        lastLoginTime = value;
    }

    public String getOptLastLoginDomain()
    {
        return lastLoginDomain;
    }

    public void setOptLastLoginDomain(String value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        lastLoginDomain = value;
    }

    public Long getOptLastLogoffTime()
    {
        return lastLogoffTime;
    }

    public void setOptLastLogoffTime(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        lastLogoffTime = value;
    }

    public Long getOptLastCheckpointTime()
    {
        return lastCheckpointTime;
    }

    public void setOptLastCheckpointTime(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        lastCheckpointTime = value;
    }

    /**
     * Default is OFFLINE (0). As with the other defaults, the field itself is left unchanged.
     */
    public Integer getDefOnlineStatus()
    {
        return AdministratorState.OFFLINE;
    }

    public Integer getOptOnlineStatus()
    {
        return onlineStatus;
    }

    /**
     * 0 gives OFFLINE and 1 gives ONLINE; any other stored code throws.
     */
    public String getOptOnlineStatusValue() throws ValidationException
    {
        if (onlineStatus == null) {
            return null;
        }

        String s = null;
        switch (onlineStatus.intValue()) {
            case 0: s = "OFFLINE"; break;
            case 1: s = "ONLINE"; break;
            default:
                throw new ValidationException("AdministratorState/OnlineStatus: invalid attribute value:" + onlineStatus.intValue() + "!");
        }

        return s;
    }

    public void setOptOnlineStatus(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        onlineStatus = value;
    }

    /**
     * Accepts only OFFLINE or ONLINE. The match is case-sensitive, so "online" is rejected.
     */
    public void setOptOnlineStatusValue(String value) throws ValidationException
    {
        if (this.isReadonly()) {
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
            throw new ValidationException("AdministratorState/OnlineStatus: invalid attribute value:" + value + "!");
        }
    }

    public Integer getOptFailedLoginAttemptNumber()
    {
        return failedLoginAttemptNumber;
    }

    /**
     * No range check is made, so a negative or null count is stored as given.
     */
    public void setOptFailedLoginAttemptNumber(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        failedLoginAttemptNumber = value;
    }

    public Long getOptLastPasswordChangeTime()
    {
        return lastPasswordChangeTime;
    }

    public void setOptLastPasswordChangeTime(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        lastPasswordChangeTime = value;
    }

    public Long getOptConsoleUsageCountThick()
    {
        return consoleUsageCountThick;
    }

    public void setOptConsoleUsageCountThick(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        consoleUsageCountThick = value;
    }

    public Long getOptConsoleUsageCountPortal1()
    {
        return consoleUsageCountPortal1;
    }

    public void setOptConsoleUsageCountPortal1(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        consoleUsageCountPortal1 = value;
    }

    public Long getOptConsoleUsageCountPortal2()
    {
        return consoleUsageCountPortal2;
    }

    public void setOptConsoleUsageCountPortal2(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        consoleUsageCountPortal2 = value;
    }

    public Long getOptConsoleUsageCountSSO()
    {
        return consoleUsageCountSSO;
    }

    public void setOptConsoleUsageCountSSO(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        consoleUsageCountSSO = value;
    }

    public Long getOptConsoleUsageCountReporting()
    {
        return consoleUsageCountReporting;
    }

    public void setOptConsoleUsageCountReporting(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        consoleUsageCountReporting = value;
    }

    public Long getOptConsoleUsageCountElse()
    {
        return consoleUsageCountElse;
    }

    public void setOptConsoleUsageCountElse(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        consoleUsageCountElse = value;
    }

    public Long getOptRiskWindowStartTime()
    {
        return riskWindowStartTime;
    }

    public void setOptRiskWindowStartTime(Long value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        riskWindowStartTime = value;
    }

    public Integer getOptLockDurationInMinutes()
    {
        return lockDurationInMinutes;
    }

    public void setOptLockDurationInMinutes(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        lockDurationInMinutes = value;
    }

    public Integer getOptLockCountWithinRiskWindow()
    {
        return lockCountWithinRiskWindow;
    }

    public void setOptLockCountWithinRiskWindow(Integer value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        lockCountWithinRiskWindow = value;
    }

    /**
     * Reads the group registered under key 185 in the constructor and returns its first entry, or
     * null when the group is empty. The cast assumes that only NotificationState objects are
     * placed in that group.
     */
    public NotificationState getOptNotificationState()
    {
        ChildGroup childGroup = (ChildGroup)children.get(new Integer(185));
        if (childGroup.size() > 0) {
            return ((NotificationState)childGroup.get(0));
        }

        return null;
    }

    /**
     * A null value removes the current child if there is one and does nothing otherwise. A
     * non-null value is handed to the inherited setChild. This method itself does not call
     * setDirty.
     */
    public void setOptNotificationState(NotificationState value)
    {
        if (this.isReadonly()) {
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

    public int getObjectType()
    {
        return 184;
    }

    /**
     * Only Id and OwnerId are checked, Id first, so an object missing both reports Id. Optional
     * fields and status codes are not checked here, which is why an output path can still fail
     * later inside a getOpt*Value call.
     */
    public void validate() throws ValidationException
    {
        if (id == null) {
            throw new ValidationException("AdministratorState/Id: attribute is required!");
        }

        if (ownerId == null) {
            throw new ValidationException("AdministratorState/OwnerId: attribute is required!");
        }

    }

    /**
     * Called for each nested object during SAX parsing. An ObsoleteItem is added to the list, and
     * a NotificationState goes through its setter; both also call setClean(false). Any other type
     * is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }

        if (sonObject instanceof NotificationState) {
            try {
                // Exceptions from the setter are wrapped in a SAXException so parsing stops. The
                // readonly Error is not an Exception, so it passes through unwrapped.
                setOptNotificationState((NotificationState)sonObject);
                setClean(false);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }

    }

    /**
     * Any text content inside the element is discarded; only attributes and child objects carry
     * data.
     */
    public void putTextContent(String tContent) throws SAXException
    {

    }


    /**
     * Fills the fields from SAX attributes in a fixed order: Id and OwnerId first, then each
     * optional attribute. An absent attribute leaves its field as it was instead of clearing it.
     * Because fields are assigned one at a time, a failure partway through (for example
     * LockTime="abc") leaves the earlier fields already set. Every Exception, including a
     * ValidationException, reaches the caller wrapped in a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            String value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException("AdministratorState/Id: attribute is required!");
            }
            // Plain fields are assigned directly here, so the readonly check and setDirty in the
            // public setters are not applied.
            id = value;

            value = attris.getValue("OwnerId");
            if (value == null) {
                throw new ValidationException("AdministratorState/OwnerId: attribute is required!");
            }
            ownerId = value;

            value = attris.getValue("LockStatus");
            if (value != null) {        // optional
                // Status words go through the Value setters so that unknown words are rejected.
                // Those setters throw an Error on a readonly object, which the catch below does
                // not wrap.
                setOptLockStatusValue(value);
            }

            value = attris.getValue("RandomPasswordStatus");
            if (value != null) {        // optional
                setOptRandomPasswordStatusValue(value);
            }

            value = attris.getValue("PasswordStatus");
            if (value != null) {        // optional
                setOptPasswordStatusValue(value);
            }

            value = attris.getValue("ResetPasswordTransactionID");
            if (value != null) {        // optional
                resetPasswordTransactionID = value;
            }

            value = attris.getValue("LockTime");
            if (value != null) {        // optional
                try {
                    // new Long accepts only an optional sign followed by decimal digits. Input
                    // such as "abc", "1.5", an empty string or a number outside the long range
                    // throws a NumberFormatException. That is rethrown as a ValidationException
                    // carrying the attribute name, the raw value and the parser message.
                    lockTime = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/LockTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("LastLoginIpAddress");
            if (value != null) {        // optional
                lastLoginIpAddress = value;
            }

            value = attris.getValue("LastLoginTime");
            if (value != null) {        // optional
                try {
                    lastLoginTime = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/LastLoginTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("LastLoginDomain");
            if (value != null) {        // optional
                lastLoginDomain = value;
            }

            value = attris.getValue("LastLogoffTime");
            if (value != null) {        // optional
                try {
                    lastLogoffTime = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/LastLogoffTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("LastCheckpointTime");
            if (value != null) {        // optional
                try {
                    lastCheckpointTime = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/LastCheckpointTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("OnlineStatus");
            if (value != null) {        // optional
                setOptOnlineStatusValue(value);
            }

            value = attris.getValue("FailedLoginAttemptNumber");
            if (value != null) {        // optional
                try {
                    // Integer fields are parsed to int range, so "2147483648" is rejected the same
                    // way a non-number is.
                    failedLoginAttemptNumber = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/FailedLoginAttemptNumber: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("LastPasswordChangeTime");
            if (value != null) {        // optional
                try {
                    lastPasswordChangeTime = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/LastPasswordChangeTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("ConsoleUsageCountThick");
            if (value != null) {        // optional
                try {
                    consoleUsageCountThick = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/ConsoleUsageCountThick: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("ConsoleUsageCountPortal1");
            if (value != null) {        // optional
                try {
                    consoleUsageCountPortal1 = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/ConsoleUsageCountPortal1: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("ConsoleUsageCountPortal2");
            if (value != null) {        // optional
                try {
                    consoleUsageCountPortal2 = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/ConsoleUsageCountPortal2: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("ConsoleUsageCountSSO");
            if (value != null) {        // optional
                try {
                    consoleUsageCountSSO = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/ConsoleUsageCountSSO: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("ConsoleUsageCountReporting");
            if (value != null) {        // optional
                try {
                    consoleUsageCountReporting = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/ConsoleUsageCountReporting: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("ConsoleUsageCountElse");
            if (value != null) {        // optional
                try {
                    consoleUsageCountElse = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/ConsoleUsageCountElse: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("RiskWindowStartTime");
            if (value != null) {        // optional
                try {
                    riskWindowStartTime = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/RiskWindowStartTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("LockDurationInMinutes");
            if (value != null) {        // optional
                try {
                    // Stored as parsed; zero or a negative duration is not rejected.
                    lockDurationInMinutes = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/LockDurationInMinutes: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("LockCountWithinRiskWindow");
            if (value != null) {        // optional
                try {
                    lockCountWithinRiskWindow = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException("AdministratorState/LockCountWithinRiskWindow: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            // Runs after every own attribute has been read, with the same attribute set, so the
            // inherited readElement sees this object already filled.
            this.readElement(attris);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Flags this object through the superclass, then the NotificationState child if present, then
     * each obsolete item in index order, so the whole subtree is marked.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if (getOptNotificationState() != null) {
            getOptNotificationState().setReadonly();
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
        ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Makes no cross-field checks. Required attributes are enforced by validate and by the two
     * parsing paths.
     */
    public void checkIntegrity() throws SAXException
    {
    }

    /**
     * Rejects any element not named exactly AdministratorState. It then reads attributes with the
     * same rules and order as initByAttributes, but throws ValidationException directly instead of
     * wrapping it in a SAXException. Attributes that are absent leave their fields unchanged, and
     * fields are written directly without the readonly check.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"AdministratorState".equals(element.getNodeName())) {
            throw new ValidationException("AdministratorState: can't import element(" + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("AdministratorState/Id: attribute is required!");
        }
        this.id = value;

        value = XMLHelper.getAttribute(element, "OwnerId");
        if (value == null) {
            throw new ValidationException("AdministratorState/OwnerId: attribute is required!");
        }
        this.ownerId = value;

        value = XMLHelper.getAttribute(element, "LockStatus");
        if (value != null) {        // optional
            // The Value setter rejects unknown words here, just as in SAX parsing.
            setOptLockStatusValue(value);
        }

        value = XMLHelper.getAttribute(element, "RandomPasswordStatus");
        if (value != null) {        // optional
            setOptRandomPasswordStatusValue(value);
        }

        value = XMLHelper.getAttribute(element, "PasswordStatus");
        if (value != null) {        // optional
            setOptPasswordStatusValue(value);
        }

        value = XMLHelper.getAttribute(element, "ResetPasswordTransactionID");
        if (value != null) {        // optional
            this.resetPasswordTransactionID = value;
        }

        value = XMLHelper.getAttribute(element, "LockTime");
        if (value != null) {        // optional
            try {
                this.lockTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/LockTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "LastLoginIpAddress");
        if (value != null) {        // optional
            this.lastLoginIpAddress = value;
        }

        value = XMLHelper.getAttribute(element, "LastLoginTime");
        if (value != null) {        // optional
            try {
                this.lastLoginTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/LastLoginTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "LastLoginDomain");
        if (value != null) {        // optional
            this.lastLoginDomain = value;
        }

        value = XMLHelper.getAttribute(element, "LastLogoffTime");
        if (value != null) {        // optional
            try {
                this.lastLogoffTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/LastLogoffTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "LastCheckpointTime");
        if (value != null) {        // optional
            try {
                this.lastCheckpointTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/LastCheckpointTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "OnlineStatus");
        if (value != null) {        // optional
            setOptOnlineStatusValue(value);
        }

        value = XMLHelper.getAttribute(element, "FailedLoginAttemptNumber");
        if (value != null) {        // optional
            try {
                this.failedLoginAttemptNumber = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/FailedLoginAttemptNumber: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "LastPasswordChangeTime");
        if (value != null) {        // optional
            try {
                this.lastPasswordChangeTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/LastPasswordChangeTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "ConsoleUsageCountThick");
        if (value != null) {        // optional
            try {
                this.consoleUsageCountThick = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/ConsoleUsageCountThick: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "ConsoleUsageCountPortal1");
        if (value != null) {        // optional
            try {
                this.consoleUsageCountPortal1 = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/ConsoleUsageCountPortal1: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "ConsoleUsageCountPortal2");
        if (value != null) {        // optional
            try {
                this.consoleUsageCountPortal2 = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/ConsoleUsageCountPortal2: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "ConsoleUsageCountSSO");
        if (value != null) {        // optional
            try {
                this.consoleUsageCountSSO = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/ConsoleUsageCountSSO: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "ConsoleUsageCountReporting");
        if (value != null) {        // optional
            try {
                this.consoleUsageCountReporting = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/ConsoleUsageCountReporting: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "ConsoleUsageCountElse");
        if (value != null) {        // optional
            try {
                this.consoleUsageCountElse = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/ConsoleUsageCountElse: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "RiskWindowStartTime");
        if (value != null) {        // optional
            try {
                this.riskWindowStartTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/RiskWindowStartTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "LockDurationInMinutes");
        if (value != null) {        // optional
            try {
                this.lockDurationInMinutes = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/LockDurationInMinutes: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "LockCountWithinRiskWindow");
        if (value != null) {        // optional
            try {
                this.lockCountWithinRiskWindow = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("AdministratorState/LockCountWithinRiskWindow: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        // Only the first NotificationState child element is imported; any further ones are
        // ignored. The child is filled by its own importFromElement before being attached, so a
        // failure inside it leaves this object's slot untouched.
        java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "NotificationState");
        if (v.size() > 0) {        // Non-repetitive
            NotificationState notificationStateObj = new NotificationState();
            notificationStateObj.importFromElement(v.get(0));
            this.setOptNotificationState(notificationStateObj);
        }

        // Each ObsoleteItem element must carry DeletedI, otherwise the import stops with a
        // ValidationException. DeletedT is optional and parsed with Long.parseLong. Items already
        // held are not cleared before these are added.
        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            value = XMLHelper.getAttribute(e, "DeletedI");
            if (value == null) {
                throw new ValidationException("AdministratorState/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(value);

            value = XMLHelper.getAttribute(e, "DeletedT");
            if (value != null) {    // optional
                try {
                    obItem.setDeletedT(Long.parseLong(value));
                } catch (Exception ex) {
                    throw new ValidationException("AdministratorState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            this.addObsoleteItem(obItem);
        }

        // The inherited readElement sees the element after all own attributes and children are in
        // place. setClean(false) is then called, just as placeSonObject does for parsed children.
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * Builds a DOM element after validate succeeds. Attributes are written in a fixed order and
     * only for non-null fields, with the status fields written as words. The DOM takes care of
     * escaping attribute text when it is serialized, so no checkXMLContent call is needed here,
     * unlike in doSerialize.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
    {
        this.validate();

        Element element = doc.createElement("AdministratorState");

        if (id != null) {
            element.setAttribute("Id", id);
        }
        if (ownerId != null) {
            element.setAttribute("OwnerId", ownerId);
        }
        if (lockStatus != null) {
            // This call throws for a code other than 0 or 1, and the element built so far is then
            // discarded.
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
        // Children are exported in the order getChildren returns them. Each child must implement
        // Transportable, or the cast throws a ClassCastException.
        java.util.Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // Obsolete items are written after the children. DeletedT is left out when it is -1, so -1
        // round-trips as "no time", matching an import with DeletedT absent only if ObsoleteItem
        // starts from -1.
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
        ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");

            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }
        // The inherited updateElement runs last, so it sees the complete element with all
        // attributes and children.
        this.updateElement(element);
        return element;
    }

    /**
     * Writes without the Metadata element.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 XML text without building a DOM. validate and the status-word
     * mappings run before the first byte is written, so their ValidationException leaves the
     * stream untouched. An IOException is turned into a ValidationException carrying only its
     * message.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating,boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException
    {
        try {
            this.validate();

            StringBuffer strAttrs = new StringBuffer("<AdministratorState ");
            if (id != null) {
                // String fields pass through checkXMLContent before being quoted. Numbers and
                // status words are appended as they are, because they contain only digits, a sign
                // or fixed letters.
                strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
            }
            if (ownerId != null) {
                strAttrs.append("OwnerId=\"").append(checkXMLContent(ownerId)).append("\" ");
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
                strAttrs.append("ResetPasswordTransactionID=\"").append(checkXMLContent(resetPasswordTransactionID)).append("\" ");
            }
            if (lockTime != null) {
                strAttrs.append("LockTime=\"").append(lockTime.toString()).append("\" ");
            }
            if (lastLoginIpAddress != null) {
                strAttrs.append("LastLoginIpAddress=\"").append(checkXMLContent(lastLoginIpAddress)).append("\" ");
            }
            if (lastLoginTime != null) {
                strAttrs.append("LastLoginTime=\"").append(lastLoginTime.toString()).append("\" ");
            }
            if (lastLoginDomain != null) {
                strAttrs.append("LastLoginDomain=\"").append(checkXMLContent(lastLoginDomain)).append("\" ");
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
            // NameSpace is written only when it is not blank; the constructor sets it to "schema".
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four inherited values are always written, after the schema attributes and in
            // this order.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // trim drops the trailing space left by the last attribute. The start tag is still
            // open at this point, so either '>' or "/>" must follow.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written, that is, whether the element has a body and
            // needs a separate end tag.
            boolean closed = false;

            java.util.Vector<?> v = this.getChildren();

            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // For example, one child and no obsolete items writes '>', then the child, and the end
            // tag follows. With no children, no obsolete items and no metadata, the element ends
            // with "/>".
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // Metadata is added only when requested and available. If nothing has opened the body
            // yet, '>' is written first so the Metadata element lands inside AdministratorState.
            // The output has the form of a self-closing Metadata element with the attribute
            // ChechSum and an optional Owner.
            if (appendMetadata) {
                com.ralrora.scm.common.configobject.MetadataAttributes metadata = this.getMetadataAttributes();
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
            
            // Closes the element in the form that matches the closed flag, so the output is always
            // well-formed with respect to this tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</AdministratorState>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // Only the message is kept; the original IOException is not attached as a cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
