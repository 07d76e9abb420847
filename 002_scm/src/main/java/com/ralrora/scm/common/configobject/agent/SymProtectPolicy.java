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

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Booleans travel in XML as "1" or "0", ApplyMode values as "ADMIN" or "USER", timeouts as decimal
 * Long text and the name as plain text. Both readers and both writers spell out the same attribute
 * names, so renaming one means changing it in initByAttributes, importFromElement, exportToElement
 * and doSerialize.
 */
public class SymProtectPolicy
    extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Required: validate, initByAttributes and importFromElement all reject a missing name, though
     * setName itself accepts null.
     */
    private String name;

    /**
     * Stored ApplyMode values are compared by intValue, not by identity, so any Integer equal to 0
     * reads back as "ADMIN"; the string setters store this exact instance.
     */
    public final static Integer ADMIN = new Integer(0);

    /**
     * Value 1, read back as "USER" by each getOpt…Value method.
     */
    public final static Integer USER = new Integer(1);

    /**
     * Null means unset: exports then omit the attribute, and the TRUE from getDefEnabled is never
     * written into this field by this class.
     */
    private Boolean enabled;

    /**
     * Lock flag for Enabled; it is stored and exported like any other boolean and does not change
     * enabled anywhere in this class.
     */
    private Boolean lockEnabled;

    /**
     * Holds 0 or 1 when set from XML or the string setter; setOptApplyModeEnabled stores any
     * Integer, and a code such as 5 is rejected only when getOptApplyModeEnabledValue converts it
     * during export.
     */
    private Integer applyModeEnabled;

    private Boolean protectStandalone;

    private Boolean lockProtectStandalone;

    private Integer applyModeProtectStandalone;

    private Boolean lockDisableDefaultEventExclusions;

    private Integer applyModeDisableDefaultEventExclusions;

    /**
     * Null until set; both exports write it as "1" or "0".
     */
    private Boolean disableDefaultEventExclusions;

    private Boolean lockEventTimeoutQuery;

    private Integer applyModeEventTimeoutQuery;

    /**
     * Parsed with Long.valueOf from the EventTimeoutQuery attribute; unset means null, with 60000
     * offered separately by getDefEventTimeoutQuery.
     */
    private Long eventTimeoutQuery;

    private Boolean lockEventTimeoutSet;

    /**
     * Apply mode for EventTimeoutSet, coded 0 for ADMIN and 1 for USER.
     */
    private Integer applyModeEventTimeoutSet;

    private Long eventTimeoutSet;

    private Boolean lockEventTimeoutDefault;

    private Integer applyModeEventTimeoutDefault;

    /**
     * Null when the attribute was absent from the imported XML and never set since.
     */
    private Long eventTimeoutDefault;

    /**
     * Returns the same text that importFromElement requires as the element name and that both
     * writers use as the tag.
     */
    public String getObjectTypeName() {
        return "SymProtectPolicy";
    }

    /**
     * The namespace set here is what doSerialize writes as the NameSpace attribute. Each child
     * accessor fetches its group by one of these keys and calls size() on it, so every child kind
     * needs its key registered here before any accessor runs.
     */
    public SymProtectPolicy() {
        nameSpace = "agent";
        children.put(new Integer(328163), new ChildGroup(0,1)); //ProtectionFileSettings
        children.put(new Integer(328164), new ChildGroup(0,1)); //ProtectionRegistrySettings
        children.put(new Integer(328165), new ChildGroup(0,1)); //ProtectionProcessSettings
        children.put(new Integer(328166), new ChildGroup(0,1)); //ProtectionNamedObjectSettings
        children.put(new Integer(327846), new ChildGroup(0,1)); //NotificationOptions
    }

    public String getName() {
        return name;
    }

    /**
     * The readonly check throws Error rather than an Exception, so callers that catch Exception do
     * not catch it. Null is accepted here but makes validate and both exports fail.
     */
    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        name = value;
    }

    /**
     * Only reports the default; nothing in this class substitutes it when enabled is null.
     */
    public Boolean getDefEnabled() {
        return Boolean.TRUE;
    }

    /**
     * Returns null when the value was never set, which is distinct from FALSE.
     */
    public Boolean getOptEnabled() {
        return enabled;
    }

    public void setOptEnabled(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        enabled = value;
    }

    public Boolean getDefLockEnabled() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockEnabled() {
        return lockEnabled;
    }

    public void setOptLockEnabled(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockEnabled = value;
    }

    /**
     * The default apply mode is ADMIN (0) for all six ApplyMode settings in this class.
     */
    public Integer getDefApplyModeEnabled() {
        return ADMIN;
    }

    public Integer getOptApplyModeEnabled() {
        return applyModeEnabled;
    }

    /**
     * Maps the stored code to its XML word: null gives null, 0 gives "ADMIN", 1 gives "USER". Any
     * other code, for example 2, throws ValidationException with
     * "SymProtectPolicy/ApplyModeEnabled: invalid attribute value:2!". Since both writers call
     * this method, such a code makes export fail.
     */
    public String getOptApplyModeEnabledValue() throws ValidationException {
        if (applyModeEnabled == null) {
            return null;
        }
        String s = null;
        switch (applyModeEnabled.intValue()) {
            case 0: //admin
                 s = "ADMIN";
                 break;
            case 1: //User
                 s = "USER";
                 break;
            default:
                 throw new ValidationException("SymProtectPolicy/ApplyModeEnabled: invalid attribute value:" + applyModeEnabled.intValue() + "!");
        }
        return s;
    }

    /**
     * Stores the Integer without a range check; out-of-range codes are caught only by the Value
     * getter.
     */
    public void setOptApplyModeEnabled(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeEnabled = value;
    }

    /**
     * Parses the XML word with case-sensitive equals, so "admin" or " ADMIN" throws
     * ValidationException. Null clears the field, but the readonly check runs first, so a readonly
     * object cannot be cleared either. Both XML readers call this for the ApplyModeEnabled
     * attribute.
     */
    public void setOptApplyModeEnabledValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeEnabled = null;
            return;
        }
        if ("ADMIN".equals(value)) {
            applyModeEnabled = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeEnabled = USER;
        } else {
            throw new ValidationException("SymProtectPolicy/ApplyModeEnabled: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Default TRUE, reported only; an unset protectStandalone stays null.
     */
    public Boolean getDefProtectStandalone() {
        return Boolean.TRUE;
    }

    /**
     * Returns null when unset; the TRUE default is available only from getDefProtectStandalone.
     */
    public Boolean getOptProtectStandalone() {
        return protectStandalone;
    }

    public void setOptProtectStandalone(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        protectStandalone = value;
    }

    /**
     * Every Lock default in this class is FALSE.
     */
    public Boolean getDefLockProtectStandalone() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockProtectStandalone() {
        return lockProtectStandalone;
    }

    public void setOptLockProtectStandalone(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockProtectStandalone = value;
    }

    public Integer getDefApplyModeProtectStandalone() {
        return ADMIN;
    }

    public Integer getOptApplyModeProtectStandalone() {
        return applyModeProtectStandalone;
    }

    /**
     * Same 0 to "ADMIN" and 1 to "USER" mapping as for ApplyModeEnabled, with
     * ApplyModeProtectStandalone named in the error message.
     */
    public String getOptApplyModeProtectStandaloneValue() throws ValidationException {
        if (applyModeProtectStandalone == null) {
            return null;
        }
        String s = null;
        switch (applyModeProtectStandalone.intValue()) {
            case 0: //admin
                 s = "ADMIN";
                 break;
            case 1: //User
                 s = "USER";
                 break;
            default:
                 throw new ValidationException("SymProtectPolicy/ApplyModeProtectStandalone: invalid attribute value:" + applyModeProtectStandalone.intValue() + "!");
        }
        return s;
    }

    public void setOptApplyModeProtectStandalone(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeProtectStandalone = value;
    }

    /**
     * Case-sensitive parse of "ADMIN" or "USER"; null clears the field and anything else throws
     * ValidationException.
     */
    public void setOptApplyModeProtectStandaloneValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeProtectStandalone = null;
            return;
        }
        if ("ADMIN".equals(value)) {
            applyModeProtectStandalone = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeProtectStandalone = USER;
        } else {
            throw new ValidationException("SymProtectPolicy/ApplyModeProtectStandalone: invalid attribute value:" + value + "!");
        }
    }

    public Boolean getDefLockDisableDefaultEventExclusions() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockDisableDefaultEventExclusions() {
        return lockDisableDefaultEventExclusions;
    }

    public void setOptLockDisableDefaultEventExclusions(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockDisableDefaultEventExclusions = value;
    }

    public Integer getDefApplyModeDisableDefaultEventExclusions() {
        return ADMIN;
    }

    public Integer getOptApplyModeDisableDefaultEventExclusions() {
        return applyModeDisableDefaultEventExclusions;
    }

    /**
     * Throws for codes other than 0 and 1; exportToElement and doSerialize reach it only when the
     * field is non-null.
     */
    public String getOptApplyModeDisableDefaultEventExclusionsValue() throws ValidationException {
        if (applyModeDisableDefaultEventExclusions == null) {
            return null;
        }
        String s = null;
        switch (applyModeDisableDefaultEventExclusions.intValue()) {
            case 0: //admin
                 s = "ADMIN";
                 break;
            case 1: //User
                 s = "USER";
                 break;
            default:
                 throw new ValidationException("SymProtectPolicy/ApplyModeDisableDefaultEventExclusions: invalid attribute value:" + applyModeDisableDefaultEventExclusions.intValue() + "!");
        }
        return s;
    }

    /**
     * No range check here; a stored 3, for instance, makes both exports throw later.
     */
    public void setOptApplyModeDisableDefaultEventExclusions(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeDisableDefaultEventExclusions = value;
    }

    /**
     * Both readers call this for ApplyModeDisableDefaultEventExclusions; on a bad word the field
     * keeps its previous value, because the throw happens before any assignment.
     */
    public void setOptApplyModeDisableDefaultEventExclusionsValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeDisableDefaultEventExclusions = null;
            return;
        }
        if ("ADMIN".equals(value)) {
            applyModeDisableDefaultEventExclusions = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeDisableDefaultEventExclusions = USER;
        } else {
            throw new ValidationException("SymProtectPolicy/ApplyModeDisableDefaultEventExclusions: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Default FALSE, reported only; exports write just the stored value.
     */
    public Boolean getDefDisableDefaultEventExclusions() {
        return Boolean.FALSE;
    }

    public Boolean getOptDisableDefaultEventExclusions() {
        return disableDefaultEventExclusions;
    }

    public void setOptDisableDefaultEventExclusions(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        disableDefaultEventExclusions = value;
    }

    public Boolean getDefLockEventTimeoutQuery() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockEventTimeoutQuery() {
        return lockEventTimeoutQuery;
    }

    public void setOptLockEventTimeoutQuery(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockEventTimeoutQuery = value;
    }

    public Integer getDefApplyModeEventTimeoutQuery() {
        return ADMIN;
    }

    public Integer getOptApplyModeEventTimeoutQuery() {
        return applyModeEventTimeoutQuery;
    }

    /**
     * Converts the EventTimeoutQuery apply mode for export; null stays null and codes outside 0
     * and 1 throw.
     */
    public String getOptApplyModeEventTimeoutQueryValue() throws ValidationException {
        if (applyModeEventTimeoutQuery == null) {
            return null;
        }
        String s = null;
        switch (applyModeEventTimeoutQuery.intValue()) {
            case 0: //admin
                 s = "ADMIN";
                 break;
            case 1: //User
                 s = "USER";
                 break;
            default:
                 throw new ValidationException("SymProtectPolicy/ApplyModeEventTimeoutQuery: invalid attribute value:" + applyModeEventTimeoutQuery.intValue() + "!");
        }
        return s;
    }

    public void setOptApplyModeEventTimeoutQuery(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeEventTimeoutQuery = value;
    }

    /**
     * Same case-sensitive parse as the other apply modes, storing the shared ADMIN or USER
     * instance.
     */
    public void setOptApplyModeEventTimeoutQueryValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeEventTimeoutQuery = null;
            return;
        }
        if ("ADMIN".equals(value)) {
            applyModeEventTimeoutQuery = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeEventTimeoutQuery = USER;
        } else {
            throw new ValidationException("SymProtectPolicy/ApplyModeEventTimeoutQuery: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Returns a new Long each call, so compare it with equals rather than ==; the number is never
     * copied into the field.
     */
    public Long getDefEventTimeoutQuery() {
        return new Long(60000);
    }

    public Long getOptEventTimeoutQuery() {
        return eventTimeoutQuery;
    }

    /**
     * Any Long, including zero or a negative one, is stored and exported unchanged; no range is
     * enforced here.
     */
    public void setOptEventTimeoutQuery(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        eventTimeoutQuery = value;
    }

    public Boolean getDefLockEventTimeoutSet() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockEventTimeoutSet() {
        return lockEventTimeoutSet;
    }

    public void setOptLockEventTimeoutSet(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockEventTimeoutSet = value;
    }

    public Integer getDefApplyModeEventTimeoutSet() {
        return ADMIN;
    }

    public Integer getOptApplyModeEventTimeoutSet() {
        return applyModeEventTimeoutSet;
    }

    /**
     * Converts the EventTimeoutSet apply mode for export, throwing for codes other than 0 and 1.
     */
    public String getOptApplyModeEventTimeoutSetValue() throws ValidationException {
        if (applyModeEventTimeoutSet == null) {
            return null;
        }
        String s = null;
        switch (applyModeEventTimeoutSet.intValue()) {
            case 0: //admin
                 s = "ADMIN";
                 break;
            case 1: //User
                 s = "USER";
                 break;
            default:
                 throw new ValidationException("SymProtectPolicy/ApplyModeEventTimeoutSet: invalid attribute value:" + applyModeEventTimeoutSet.intValue() + "!");
        }
        return s;
    }

    /**
     * Accepts any Integer, including null, which clears the field.
     */
    public void setOptApplyModeEventTimeoutSet(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeEventTimeoutSet = value;
    }

    /**
     * Null clears; "ADMIN" and "USER" map to 0 and 1; any other word throws and leaves the field
     * as it was.
     */
    public void setOptApplyModeEventTimeoutSetValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeEventTimeoutSet = null;
            return;
        }
        if ("ADMIN".equals(value)) {
            applyModeEventTimeoutSet = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeEventTimeoutSet = USER;
        } else {
            throw new ValidationException("SymProtectPolicy/ApplyModeEventTimeoutSet: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Same 60000 default as the Query timeout, again as a fresh Long.
     */
    public Long getDefEventTimeoutSet() {
        return new Long(60000);
    }

    public Long getOptEventTimeoutSet() {
        return eventTimeoutSet;
    }

    public void setOptEventTimeoutSet(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        eventTimeoutSet = value;
    }

    public Boolean getDefLockEventTimeoutDefault() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockEventTimeoutDefault() {
        return lockEventTimeoutDefault;
    }

    public void setOptLockEventTimeoutDefault(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockEventTimeoutDefault = value;
    }

    public Integer getDefApplyModeEventTimeoutDefault() {
        return ADMIN;
    }

    public Integer getOptApplyModeEventTimeoutDefault() {
        return applyModeEventTimeoutDefault;
    }

    /**
     * Converts the EventTimeoutDefault apply mode; a code outside 0 and 1 aborts export with
     * ValidationException.
     */
    public String getOptApplyModeEventTimeoutDefaultValue() throws ValidationException {
        if (applyModeEventTimeoutDefault == null) {
            return null;
        }
        String s = null;
        switch (applyModeEventTimeoutDefault.intValue()) {
            case 0: //admin
                 s = "ADMIN";
                 break;
            case 1: //User
                 s = "USER";
                 break;
            default:
                 throw new ValidationException("SymProtectPolicy/ApplyModeEventTimeoutDefault: invalid attribute value:" + applyModeEventTimeoutDefault.intValue() + "!");
        }
        return s;
    }

    public void setOptApplyModeEventTimeoutDefault(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeEventTimeoutDefault = value;
    }

    /**
     * Called by both readers for ApplyModeEventTimeoutDefault; the match is exact and
     * case-sensitive.
     */
    public void setOptApplyModeEventTimeoutDefaultValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeEventTimeoutDefault = null;
            return;
        }
        if ("ADMIN".equals(value)) {
            applyModeEventTimeoutDefault = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeEventTimeoutDefault = USER;
        } else {
            throw new ValidationException("SymProtectPolicy/ApplyModeEventTimeoutDefault: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Same 60000 default as the Query and Set timeouts.
     */
    public Long getDefEventTimeoutDefault() {
        return new Long(60000);
    }

    public Long getOptEventTimeoutDefault() {
        return eventTimeoutDefault;
    }

    /**
     * Stores any Long; null clears it and drops the attribute from later exports.
     */
    public void setOptEventTimeoutDefault(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        eventTimeoutDefault = value;
    }

    /**
     * Fetches the group under the key the constructor registered for this type and returns its
     * element at index 0, or null when the group is empty; the cast assumes the group holds only
     * ProtectionFileSettings.
     */
    public ProtectionFileSettings getOptProtectionFileSettings() {
        ChildGroup childGroup = children.get(new Integer(328163));
        if (childGroup.size() > 0) {
            return (ProtectionFileSettings) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null removes the current child if there is one and does nothing otherwise. A non-null value
     * goes to the inherited setChild without any key, so where it lands is decided there.
     * placeSonObject and importFromElement both attach children through this method.
     */
    public void setOptProtectionFileSettings(ProtectionFileSettings value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ProtectionFileSettings obj = getOptProtectionFileSettings();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Same index-0 lookup as getOptProtectionFileSettings, under the key registered for
     * ProtectionRegistrySettings.
     */
    public ProtectionRegistrySettings getOptProtectionRegistrySettings() {
        ChildGroup childGroup = children.get(new Integer(328164));
        if (childGroup.size() > 0) {
            return (ProtectionRegistrySettings) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null detaches the current registry settings if present; a non-null value is handed to
     * setChild.
     */
    public void setOptProtectionRegistrySettings(ProtectionRegistrySettings value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ProtectionRegistrySettings obj = getOptProtectionRegistrySettings();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Index-0 lookup under the key registered for ProtectionProcessSettings; null when the group
     * is empty.
     */
    public ProtectionProcessSettings getOptProtectionProcessSettings() {
        ChildGroup childGroup = children.get(new Integer(328165));
        if (childGroup.size() > 0) {
            return (ProtectionProcessSettings) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptProtectionProcessSettings(ProtectionProcessSettings value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ProtectionProcessSettings obj = getOptProtectionProcessSettings();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Index-0 lookup under the key registered for ProtectionNamedObjectSettings.
     */
    public ProtectionNamedObjectSettings getOptProtectionNamedObjectSettings() {
        ChildGroup childGroup = children.get(new Integer(328166));
        if (childGroup.size() > 0) {
            return (ProtectionNamedObjectSettings) childGroup.get(0);
        } else {
            return null;
        }
    }

    public void setOptProtectionNamedObjectSettings(ProtectionNamedObjectSettings value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ProtectionNamedObjectSettings obj = getOptProtectionNamedObjectSettings();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Returns null both when no NotificationOptions was attached and after it was cleared with
     * null.
     */
    public NotificationOptions getOptNotificationOptions() {
        ChildGroup childGroup = children.get(new Integer(327846));
        if (childGroup.size() > 0) {
            return (NotificationOptions) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same remove-or-attach logic as the other child setters, guarded by the readonly check.
     */
    public void setOptNotificationOptions(NotificationOptions value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            NotificationOptions obj = getOptNotificationOptions();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /*
     * 本函数返回对象的 object type，而 getObjectTypeName 返回的是对象类型的名字
     */
    public int getObjectType() {
        return 328162;
    }

    /**
     * Only the name is required; every other attribute and every child may be absent. Both writers
     * call this before producing any output, so an unnamed policy produces no partial XML.
     */
    public void validate() throws ValidationException {

        if (name == null) {
            throw new ValidationException("SymProtectPolicy/Name: attribute is required!");
        }
    }

    /**
     * Called for each child object the SAX reader builds; it dispatches by runtime type to the
     * matching setter. An object of any other type is ignored without error. Checked and runtime
     * exceptions become SAXException so the parser stops; an Error, such as the readonly one, is
     * not caught and propagates as is.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

        if (sonObject instanceof ProtectionFileSettings) {
            try {
                setOptProtectionFileSettings((ProtectionFileSettings) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

        if (sonObject instanceof ProtectionRegistrySettings) {
            try {
                setOptProtectionRegistrySettings((ProtectionRegistrySettings) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

        if (sonObject instanceof ProtectionProcessSettings) {
            try {
                setOptProtectionProcessSettings((ProtectionProcessSettings) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

        if (sonObject instanceof ProtectionNamedObjectSettings) {
            try {
                setOptProtectionNamedObjectSettings((ProtectionNamedObjectSettings) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

        if (sonObject instanceof NotificationOptions) {
            try {
                setOptNotificationOptions((NotificationOptions) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

    }

    /**
     * This element takes no text content, so character data between its tags is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Fills fields from the start tag's attributes during SAX parsing, reading them in a fixed
     * order with Name first. A missing attribute leaves the field's current value untouched. On a
     * failure, fields set earlier keep their new values. Any ValidationException or runtime
     * exception is rethrown as SAXException.
     */
    public void initByAttributes(org.xml.sax.Attributes atts) throws SAXException {
        try {
            String value;
            // Name is required; its absence aborts before any other field changes.
            value = atts.getValue("Name");
            if (value == null) {
                throw new ValidationException("SymProtectPolicy/Name: attribute is required!");
            }
            name = value;

            value = atts.getValue("Enabled");
            if (value != null) {
                // Only the exact text "1" yields TRUE; "0", "true", "yes" or an empty string all
                // yield FALSE rather than an error.
                enabled = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
            }

            value = atts.getValue("LockEnabled");
            if (value != null) {
                lockEnabled = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
            }

            value = atts.getValue("ApplyModeEnabled");
            if (value != null) {
                // Goes through the string setter so the word is checked; for example "Admin"
                // throws ValidationException, which the outer catch turns into SAXException.
                setOptApplyModeEnabledValue(value);
            }

            value = atts.getValue("ProtectStandalone");
            if (value != null) {
                protectStandalone = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
            }

            value = atts.getValue("LockProtectStandalone");
            if (value != null) {
                lockProtectStandalone = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
            }

            value = atts.getValue("ApplyModeProtectStandalone");
            if (value != null) {
                setOptApplyModeProtectStandaloneValue(value);
            }

            value = atts.getValue("LockDisableDefaultEventExclusions");
            if (value != null) {
                lockDisableDefaultEventExclusions = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
            }

            value = atts.getValue("ApplyModeDisableDefaultEventExclusions");
            if (value != null) {
                setOptApplyModeDisableDefaultEventExclusionsValue(value);
            }

            value = atts.getValue("DisableDefaultEventExclusions");
            if (value != null) {
                disableDefaultEventExclusions = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
            }

            value = atts.getValue("LockEventTimeoutQuery");
            if (value != null) {
                lockEventTimeoutQuery = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
            }

            value = atts.getValue("ApplyModeEventTimeoutQuery");
            if (value != null) {
                setOptApplyModeEventTimeoutQueryValue(value);
            }

            value = atts.getValue("EventTimeoutQuery");
            if (value != null) {
                try {
                    // Long.valueOf accepts an optional sign and decimal digits only: "60000" gives
                    // 60000 and "-1" gives -1. "60s", or " 60000" with a leading space, throws
                    // NumberFormatException, whose message, such as For input string: "60s", is
                    // appended.
                    eventTimeoutQuery = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SymProtectPolicy/EventTimeoutQuery: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SymProtectPolicy/EventTimeoutQuery: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = atts.getValue("LockEventTimeoutSet");
            if (value != null) {
                lockEventTimeoutSet = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
            }

            value = atts.getValue("ApplyModeEventTimeoutSet");
            if (value != null) {
                setOptApplyModeEventTimeoutSetValue(value);
            }

            value = atts.getValue("EventTimeoutSet");
            if (value != null) {
                try {
                    // Parsed like EventTimeoutQuery; a number beyond Long's range also throws
                    // NumberFormatException.
                    eventTimeoutSet = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SymProtectPolicy/EventTimeoutSet: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SymProtectPolicy/EventTimeoutSet: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

            value = atts.getValue("LockEventTimeoutDefault");
            if (value != null) {
                lockEventTimeoutDefault = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
            }

            value = atts.getValue("ApplyModeEventTimeoutDefault");
            if (value != null) {
                setOptApplyModeEventTimeoutDefaultValue(value);
            }

            value = atts.getValue("EventTimeoutDefault");
            if (value != null) {
                try {
                    // Same parsing and error wording as the other two timeouts.
                    eventTimeoutDefault = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SymProtectPolicy/EventTimeoutDefault: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SymProtectPolicy/EventTimeoutDefault: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }

        } catch (RuntimeException e) {
            // Wraps the failure so the SAX parser sees a SAXException carrying the original
            // exception.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * <p>Set this object and all of it's children as readonly.</p>
     */
    public void setReadonly() {
        // this, then all of the children.
        super.setReadonly();
        
	// super.setReadonly runs first, so this object is frozen before its children. The child
	// getters do not check readonly, so they still work here. Each present child then gets its own
	// setReadonly call, which freezes deeper levels as far as those classes do.
	if (this.getOptProtectionFileSettings() != null) {
		this.getOptProtectionFileSettings().setReadonly();
	}
	if (this.getOptProtectionRegistrySettings() != null) {
		this.getOptProtectionRegistrySettings().setReadonly();
	}
	if (this.getOptProtectionProcessSettings() != null) {
		this.getOptProtectionProcessSettings().setReadonly();
	}
	if (this.getOptProtectionNamedObjectSettings() != null) {
		this.getOptProtectionNamedObjectSettings().setReadonly();
	}
	if (this.getOptNotificationOptions() != null) {
		this.getOptNotificationOptions().setReadonly();
	}
    }
    
    /**
     * No integrity check is performed for this type; calls return without effect.
     */
    public void checkIntegrity()
	    throws SAXException {
    }
    
    /**
     * Rebuilds this object from a DOM element. Attribute handling matches initByAttributes, except
     * that failures surface directly as ValidationException. Absent attributes leave current
     * values in place, so importing into a used object merges rather than replaces. Children are
     * then read by element name, one of each kind.
     */
    public void importFromElement(org.w3c.dom.Element ele) throws ValidationException {
        String value;

        // The element name must match exactly and case-sensitively; for example "symprotectpolicy"
        // is rejected before any field changes.
        if (!"SymProtectPolicy".equals(ele.getNodeName())) {
            throw new ValidationException("SymProtectPolicy: can't import element(" + ele.getNodeName() + ")!");
        }

        // A null from XMLHelper.getAttribute is treated as the attribute being absent.
        value = XMLHelper.getAttribute(ele, "Name");
        if (value == null) {
            throw new ValidationException("SymProtectPolicy/Name: attribute is required!");
        }
        name = value;

        value = XMLHelper.getAttribute(ele, "Enabled");
        if (value != null) {
            enabled = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(ele, "LockEnabled");
        if (value != null) {
            lockEnabled = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(ele, "ApplyModeEnabled");
        if (value != null) {
            setOptApplyModeEnabledValue(value);
        }

        value = XMLHelper.getAttribute(ele, "ProtectStandalone");
        if (value != null) {
            protectStandalone = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(ele, "LockProtectStandalone");
        if (value != null) {
            lockProtectStandalone = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(ele, "ApplyModeProtectStandalone");
        if (value != null) {
            setOptApplyModeProtectStandaloneValue(value);
        }

        value = XMLHelper.getAttribute(ele, "LockDisableDefaultEventExclusions");
        if (value != null) {
            lockDisableDefaultEventExclusions = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(ele, "ApplyModeDisableDefaultEventExclusions");
        if (value != null) {
            setOptApplyModeDisableDefaultEventExclusionsValue(value);
        }

        value = XMLHelper.getAttribute(ele, "DisableDefaultEventExclusions");
        if (value != null) {
            disableDefaultEventExclusions = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(ele, "LockEventTimeoutQuery");
        if (value != null) {
            lockEventTimeoutQuery = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(ele, "ApplyModeEventTimeoutQuery");
        if (value != null) {
            setOptApplyModeEventTimeoutQueryValue(value);
        }

        value = XMLHelper.getAttribute(ele, "EventTimeoutQuery");
        if (value != null) {
            try {
                // Same Long.valueOf rules as in initByAttributes; here the failure becomes a
                // ValidationException directly, with no SAXException wrapper.
                eventTimeoutQuery = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SymProtectPolicy/EventTimeoutQuery: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(ele, "LockEventTimeoutSet");
        if (value != null) {
            lockEventTimeoutSet = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(ele, "ApplyModeEventTimeoutSet");
        if (value != null) {
            setOptApplyModeEventTimeoutSetValue(value);
        }

        value = XMLHelper.getAttribute(ele, "EventTimeoutSet");
        if (value != null) {
            try {
                eventTimeoutSet = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SymProtectPolicy/EventTimeoutSet: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(ele, "LockEventTimeoutDefault");
        if (value != null) {
            lockEventTimeoutDefault = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(ele, "ApplyModeEventTimeoutDefault");
        if (value != null) {
            setOptApplyModeEventTimeoutDefaultValue(value);
        }

        value = XMLHelper.getAttribute(ele, "EventTimeoutDefault");
        if (value != null) {
            try {
                eventTimeoutDefault = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SymProtectPolicy/EventTimeoutDefault: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        ArrayList<Element> v;

        // Only the first element found under this name is imported; any further ones are ignored.
        v = XMLHelper.getChildElementByName(ele, "ProtectionFileSettings");
        if (v.size() > 0) {
            // A fresh child is filled before it is attached, so if its import throws nothing is
            // attached, though this object's attributes were already changed above.
            ProtectionFileSettings protectionFileSettingsObj = new ProtectionFileSettings();
            protectionFileSettingsObj.importFromElement(v.get(0));
            // Attaching through the setter means a readonly object throws Error here, after its
            // attributes were already overwritten.
            setOptProtectionFileSettings(protectionFileSettingsObj);
        }

        v = XMLHelper.getChildElementByName(ele, "ProtectionRegistrySettings");
        if (v.size() > 0) {
            ProtectionRegistrySettings protectionRegistrySettingsObj = new ProtectionRegistrySettings();
            protectionRegistrySettingsObj.importFromElement(v.get(0));
            setOptProtectionRegistrySettings(protectionRegistrySettingsObj);
        }

        v = XMLHelper.getChildElementByName(ele, "ProtectionProcessSettings");
        if (v.size() > 0) {
            ProtectionProcessSettings protectionProcessSettingsObj = new ProtectionProcessSettings();
            protectionProcessSettingsObj.importFromElement(v.get(0));
            setOptProtectionProcessSettings(protectionProcessSettingsObj);
        }

        v = XMLHelper.getChildElementByName(ele, "ProtectionNamedObjectSettings");
        if (v.size() > 0) {
            ProtectionNamedObjectSettings protectionNamedObjectSettingsObj = new ProtectionNamedObjectSettings();
            protectionNamedObjectSettingsObj.importFromElement(v.get(0));
            setOptProtectionNamedObjectSettings(protectionNamedObjectSettingsObj);
        }

        v = XMLHelper.getChildElementByName(ele, "NotificationOptions");
        if (v.size() > 0) {
            NotificationOptions notificationOptionsObj = new NotificationOptions();
            notificationOptionsObj.importFromElement(v.get(0));
            setOptNotificationOptions(notificationOptionsObj);
        }
    }

    /**
     * Builds a DOM element in doc; validate runs first, so a missing name throws before anything
     * is created. Only non-null fields become attributes: booleans as "1"/"0", ApplyMode codes
     * through their Value getters, and timeouts through toString, so 60000 becomes "60000". Unlike
     * doSerialize, no NameSpace attribute is written.
     */
    public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("SymProtectPolicy");

        // validate has already required a name, so this branch always runs.
        if (name != null) {
            element.setAttribute("Name", name);
        }

        if (enabled != null) {
            element.setAttribute("Enabled", enabled.booleanValue()? "1" : "0");
        }

        if (lockEnabled != null) {
            element.setAttribute("LockEnabled", lockEnabled.booleanValue()? "1" : "0");
        }

        if (applyModeEnabled != null) {
            // Converts 0/1 back to "ADMIN"/"USER"; the raw Integer is never written.
            element.setAttribute("ApplyModeEnabled", getOptApplyModeEnabledValue());
        }

        if (protectStandalone != null) {
            element.setAttribute("ProtectStandalone", protectStandalone.booleanValue()? "1" : "0");
        }

        if (lockProtectStandalone != null) {
            element.setAttribute("LockProtectStandalone", lockProtectStandalone.booleanValue()? "1" : "0");
        }

        if (applyModeProtectStandalone != null) {
            element.setAttribute("ApplyModeProtectStandalone", getOptApplyModeProtectStandaloneValue());
        }

        if (lockDisableDefaultEventExclusions != null) {
            element.setAttribute("LockDisableDefaultEventExclusions", lockDisableDefaultEventExclusions.booleanValue()? "1" : "0");
        }

        if (applyModeDisableDefaultEventExclusions != null) {
            element.setAttribute("ApplyModeDisableDefaultEventExclusions", getOptApplyModeDisableDefaultEventExclusionsValue());
        }

        if (disableDefaultEventExclusions != null) {
            element.setAttribute("DisableDefaultEventExclusions", disableDefaultEventExclusions.booleanValue()? "1" : "0");
        }

        if (lockEventTimeoutQuery != null) {
            element.setAttribute("LockEventTimeoutQuery", lockEventTimeoutQuery.booleanValue()? "1" : "0");
        }

        if (applyModeEventTimeoutQuery != null) {
            element.setAttribute("ApplyModeEventTimeoutQuery", getOptApplyModeEventTimeoutQueryValue());
        }

        if (eventTimeoutQuery != null) {
            element.setAttribute("EventTimeoutQuery", eventTimeoutQuery.toString());
        }

        if (lockEventTimeoutSet != null) {
            element.setAttribute("LockEventTimeoutSet", lockEventTimeoutSet.booleanValue()? "1" : "0");
        }

        if (applyModeEventTimeoutSet != null) {
            element.setAttribute("ApplyModeEventTimeoutSet", getOptApplyModeEventTimeoutSetValue());
        }

        if (eventTimeoutSet != null) {
            element.setAttribute("EventTimeoutSet", eventTimeoutSet.toString());
        }

        if (lockEventTimeoutDefault != null) {
            element.setAttribute("LockEventTimeoutDefault", lockEventTimeoutDefault.booleanValue()? "1" : "0");
        }

        if (applyModeEventTimeoutDefault != null) {
            element.setAttribute("ApplyModeEventTimeoutDefault", getOptApplyModeEventTimeoutDefaultValue());
        }

        if (eventTimeoutDefault != null) {
            element.setAttribute("EventTimeoutDefault", eventTimeoutDefault.toString());
        }

        // Each child from getChildren is cast to Transportable and exported in turn, so every
        // child must implement it; the order is whatever getChildren yields.
        Vector<?> v = this.getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Writes the same XML as exportToElement, plus a NameSpace attribute, straight to a byte
     * stream in UTF-8. The opening tag is built as text and written in one piece. The children
     * then serialize themselves into the same stream, and finally the tag is closed.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space; the trim before writing removes
            // the last one.
            StringBuffer strAttrs = new StringBuffer("<SymProtectPolicy ");

            if (name != null) {
                // Only the name passes through checkXMLContent; the other values are "1"/"0",
                // "ADMIN"/"USER" or decimal numbers.
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }

            if (enabled != null) {
                strAttrs.append("Enabled=").append(enabled.booleanValue()? "\"1\" " : "\"0\" ");
            }

            if (lockEnabled != null) {
                strAttrs.append("LockEnabled=").append(lockEnabled.booleanValue()? "\"1\" " : "\"0\" ");
            }

            if (applyModeEnabled != null) {
                strAttrs.append("ApplyModeEnabled=\"").append(getOptApplyModeEnabledValue()).append("\" ");
            }

            if (protectStandalone != null) {
                strAttrs.append("ProtectStandalone=").append(protectStandalone.booleanValue()? "\"1\" " : "\"0\" ");
            }

            if (lockProtectStandalone != null) {
                strAttrs.append("LockProtectStandalone=").append(lockProtectStandalone.booleanValue()? "\"1\" " : "\"0\" ");
            }

            if (applyModeProtectStandalone != null) {
                strAttrs.append("ApplyModeProtectStandalone=\"").append(getOptApplyModeProtectStandaloneValue()).append("\" ");
            }

            if (lockDisableDefaultEventExclusions != null) {
                strAttrs.append("LockDisableDefaultEventExclusions=").append(lockDisableDefaultEventExclusions.booleanValue()? "\"1\" " : "\"0\" ");
            }

            if (applyModeDisableDefaultEventExclusions != null) {
                strAttrs.append("ApplyModeDisableDefaultEventExclusions=\"").append(getOptApplyModeDisableDefaultEventExclusionsValue()).append("\" ");
            }

            if (disableDefaultEventExclusions != null) {
                strAttrs.append("DisableDefaultEventExclusions=").append(disableDefaultEventExclusions.booleanValue()? "\"1\" " : "\"0\" ");
            }

            if (lockEventTimeoutQuery != null) {
                strAttrs.append("LockEventTimeoutQuery=").append(lockEventTimeoutQuery.booleanValue()? "\"1\" " : "\"0\" ");
            }

            if (applyModeEventTimeoutQuery != null) {
                strAttrs.append("ApplyModeEventTimeoutQuery=\"").append(getOptApplyModeEventTimeoutQueryValue()).append("\" ");
            }

            if (eventTimeoutQuery != null) {
                strAttrs.append("EventTimeoutQuery=\"").append(eventTimeoutQuery.toString()).append("\" ");
            }

            if (lockEventTimeoutSet != null) {
                strAttrs.append("LockEventTimeoutSet=").append(lockEventTimeoutSet.booleanValue()? "\"1\" " : "\"0\" ");
            }

            if (applyModeEventTimeoutSet != null) {
                strAttrs.append("ApplyModeEventTimeoutSet=\"").append(getOptApplyModeEventTimeoutSetValue()).append("\" ");
            }

            if (eventTimeoutSet != null) {
                strAttrs.append("EventTimeoutSet=\"").append(eventTimeoutSet.toString()).append("\" ");
            }

            if (lockEventTimeoutDefault != null) {
                strAttrs.append("LockEventTimeoutDefault=").append(lockEventTimeoutDefault.booleanValue()? "\"1\" " : "\"0\" ");
            }

            if (applyModeEventTimeoutDefault != null) {
                strAttrs.append("ApplyModeEventTimeoutDefault=\"").append(getOptApplyModeEventTimeoutDefaultValue()).append("\" ");
            }

            if (eventTimeoutDefault != null) {
                strAttrs.append("EventTimeoutDefault=\"").append(eventTimeoutDefault.toString()).append("\" ");
            }

            // The namespace is "agent" from the constructor; a blank or null namespace omits the
            // attribute.
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // Example: a name whose checked form is p1, enabled TRUE and nothing else set give
            // <SymProtectPolicy Name="p1" Enabled="1" NameSpace="agent" once trimmed, before "/>"
            // or ">" follows.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();

            // With no children the tag self-closes as "/>". Otherwise ">" is written before the
            // children and "</SymProtectPolicy>" after them, tracked by closed.
            if (cNum > 0) {
                // write(int) writes one byte; '>' is ASCII, so it is the same in UTF-8.
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SymProtectPolicy>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // An IOException from the stream is reported as a ValidationException carrying only
            // its message; output already written is not undone.
            throw new ValidationException(e.getMessage());
        }
    }

}
