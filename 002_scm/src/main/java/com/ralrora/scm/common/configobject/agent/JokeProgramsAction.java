/*
 * Holds the nine optional attributes of a JokeProgramsAction node: two action codes with four
 * possible values, three apply modes limited to ADMIN and USER, and four Boolean flags, each null
 * until set. Values come in from SAX attributes through initByAttributes or from a DOM element
 * through importFromElement. Both paths send enum names through the string setters and turn flags
 * into Booleans from "1"/"0". Values go out through exportToElement or doSerialize, which write
 * only the fields that are set and turn codes back into names with the ...Value getters. After
 * setReadonly, every public setter throws an Error.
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
 * Type definition
 * 
 * <pre>
 *       JokeProgramsAction is used to define the actions for taking against
 *       threats detected based on the “Joke Programs” signatures list. 
 * 
 *       Attributes:
 *                 FirstAction
 *                 SecondAction
 *                 LockFirstAction
 *                 ApplyModeFirstAction
 *                 LockSecondAction
 *                 ApplyModeSecondAction
 *                 OverrideSecurityRiskActions
 *                 LockOverrideSecurityRiskActions
 *                 ApplyModeOverrideSecurityRiskActions
 * 
 *       Sub elements:
 *                 (Null)
 * </pre>
 */
public class JokeProgramsAction extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    // ----------------------------------------------------------------------
    // default constructor
    public JokeProgramsAction() {
        // Only doSerialize reads this field, writing it as the NameSpace attribute. This
        // constructor registers no child group.
        nameSpace = "agent";
    }

    // ----------------------------------------------------------------------
    // getObjectTypeName

    public String getObjectTypeName() {
        return "JokeProgramsAction";
    }

    // ----------------------------------------------------------------------
    // key-value enum items: QUARANTINE_THREAT/DELETE_THREAT/LEAVE_ALONE/CLEAN_THREAT
    public static final Integer QUARANTINE_THREAT = Integer.valueOf(0);
    /**
     * The action codes 0 to 3 are matched by literal case labels in getOptFirstActionValue and
     * getOptSecondActionValue. Renumbering a constant here without changing those labels breaks
     * the round trip between codes and names.
     */
    public static final Integer DELETE_THREAT     = Integer.valueOf(1);
    public static final Integer LEAVE_ALONE       = Integer.valueOf(2);
    public static final Integer CLEAN_THREAT      = Integer.valueOf(3);

    // ----------------------------------------------------------------------
    // apply mode: ADMIN/USER
    public static final Integer ADMIN = Integer.valueOf(0);
    /**
     * The apply modes reuse 0 and 1, the same numbers as QUARANTINE_THREAT and DELETE_THREAT. The
     * Integer setters therefore accept either set without telling them apart; only the string
     * setters check names.
     */
    public static final Integer USER  = Integer.valueOf(1);

    // ----------------------------------------------------------------------
    // the FirstAction
    private Integer firstAction;

    // the default value of FirstAction
    public Integer getDefFirstAction() {
        // Defaults are only returned to callers. The import and export methods of this class never
        // read them, so an unset FirstAction is left out of the output rather than written as
        // LEAVE_ALONE.
        return LEAVE_ALONE;
    }

    // get the option value of FirstAction
    public Integer getOptFirstAction() {
        // Null means FirstAction was never set or was cleared through a null value.
        return firstAction;
    }

    // get the option string-value of FirstAction
    public String getOptFirstActionValue() throws ValidationException {
        // Maps the stored code back to its name. Null gives null. A code outside 0 to 3, which
        // only the Integer setter can store, throws ValidationException here. For example, a
        // stored 7 is accepted when set but fails when the object is exported.
        String s;

        if (firstAction == null) {
            return null;
        }

        s = null;
        switch (firstAction.intValue()) {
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
            s = "CLEAN_THREAT";
            break;

        default:
            throw new ValidationException("JokeProgramsAction/FirstAction: invalid attribute value:" + firstAction.intValue()
                    + "!");
        }

        return s;
    }

    // set the option value of FirstAction
    public void setOptFirstAction(Integer value) {
        // Stores any Integer, including null and out-of-range codes, without checking it. The
        // readonly guard throws an Error, which catch blocks for Exception do not intercept.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        firstAction = value;
    }

    // set the option string-value of FirstAction
    public void setOptFirstActionValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Null clears the attribute, so later exports leave it out.
        if (value == null) {
            firstAction = null;
            return;
        }

        // Names are matched exactly with equals, so case and spacing matter. "leave_alone" or "
        // LEAVE_ALONE" is rejected with ValidationException, and the field keeps its previous
        // value.
        if ("QUARANTINE_THREAT".equals(value)) {
            firstAction = QUARANTINE_THREAT;
        } else if ("DELETE_THREAT".equals(value)) {
            firstAction = DELETE_THREAT;
        } else if ("LEAVE_ALONE".equals(value)) {
            firstAction = LEAVE_ALONE;
        } else if ("CLEAN_THREAT".equals(value)) {
            firstAction = CLEAN_THREAT;
        } else {
            throw new ValidationException("JokeProgramsAction/FirstAction: invalid attribute value:" + value + "!");
        }
    }

    // ----------------------------------------------------------------------
    // the SecondAction
    private Integer secondAction;

    // the default value of SecondAction
    public Integer getDefSecondAction() {
        // Same scheme as FirstAction: LEAVE_ALONE is returned here, but nothing in this class
        // writes it in place of an unset value.
        return LEAVE_ALONE;
    }

    // get the option value of SecondAction
    public Integer getOptSecondAction() {
        return secondAction;
    }

    // get the option string-value of SecondAction
    public String getOptSecondActionValue() throws ValidationException {
        String s;

        if (secondAction == null) {
            return null;
        }

        s = null;
        // Uses the same literal labels as the FirstAction switch. Both switches and the four
        // constants must change together.
        switch (secondAction.intValue()) {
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
            s = "CLEAN_THREAT";
            break;

        default:
            throw new ValidationException("JokeProgramsAction/SecondAction: invalid attribute value:" + secondAction.intValue()
                    + "!");
        }

        return s;
    }

    // set the option value of SecondAction
    public void setOptSecondAction(Integer value) {
        // Like the FirstAction setter, this stores the code unchecked; a bad code is caught only
        // when getOptSecondActionValue runs.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        secondAction = value;
    }

    // set the option string-value of SecondAction
    public void setOptSecondActionValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Null clears SecondAction instead of being rejected.
        if (value == null) {
            secondAction = null;
            return;
        }

        // Exact, case-sensitive matching. An unknown name throws before the field is touched.
        if ("QUARANTINE_THREAT".equals(value)) {
            secondAction = QUARANTINE_THREAT;
        } else if ("DELETE_THREAT".equals(value)) {
            secondAction = DELETE_THREAT;
        } else if ("LEAVE_ALONE".equals(value)) {
            secondAction = LEAVE_ALONE;
        } else if ("CLEAN_THREAT".equals(value)) {
            secondAction = CLEAN_THREAT;
        } else {
            throw new ValidationException("JokeProgramsAction/SecondAction: invalid attribute value:" + value + "!");
        }
    }

    // ----------------------------------------------------------------------
    // the LockFirstAction
    private Boolean lockFirstAction;

    // the default value of LockFirstAction
    public Boolean getDefLockFirstAction() {
        // An unset flag stays null and produces no attribute. That is different from an explicit
        // FALSE, which exports as "0".
        return Boolean.FALSE;
    }

    // get the option boolean-value of LockFirstAction
    public Boolean getOptLockFirstAction() {
        return lockFirstAction;
    }

    // set the option boolean-value of LockFirstAction
    public void setOptLockFirstAction(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Accepts TRUE, FALSE or null with no check other than readonly.
        lockFirstAction = value;
    }

    // ----------------------------------------------------------------------
    // the ApplyModeFirstAction
    private Integer applyModeFirstAction;

    // the default value of ApplyModeFirstAction
    public Integer getDefApplyModeFirstAction() {
        // ADMIN is only reported as the default and is never substituted into exports.
        return ADMIN;
    }

    // get the option value of ApplyModeFirstAction
    public Integer getOptApplyModeFirstAction() {
        return applyModeFirstAction;
    }

    // get the option string-value of ApplyModeFirstAction
    public String getOptApplyModeFirstActionValue() throws ValidationException {
        String s;

        if (applyModeFirstAction == null) {
            return null;
        }

        s = null;
        // Only 0 (ADMIN) and 1 (USER) are valid apply-mode codes. Any other stored number, for
        // example 2, throws here.
        switch (applyModeFirstAction.intValue()) {
        case 0:
            s = "ADMIN";
            break;

        case 1:
            s = "USER";
            break;

        default:
            throw new ValidationException(
                    "JokeProgramsAction/ApplyModeFirstAction: invalid attribute value:" + applyModeFirstAction.intValue() + "!");
        }

        return s;
    }

    // set the option value of ApplyModeFirstAction
    public void setOptApplyModeFirstAction(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        applyModeFirstAction = value;
    }

    // set the option string-value of ApplyModeFirstAction
    public void setOptApplyModeFirstActionValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            applyModeFirstAction = null;
            return;
        }

        // Case-sensitive: "admin" or "User" is rejected with ValidationException.
        if ("ADMIN".equals(value)) {
            applyModeFirstAction = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeFirstAction = USER;
        } else {
            throw new ValidationException("JokeProgramsAction/ApplyModeFirstAction: invalid attribute value:" + value + "!");
        }
    }

    // ----------------------------------------------------------------------
    // the LockSecondAction
    private Boolean lockSecondAction;

    // the default value of LockSecondAction
    public Boolean getDefLockSecondAction() {
        return Boolean.FALSE;
    }

    // get the option boolean-value of LockSecondAction
    public Boolean getOptLockSecondAction() {
        // Null until set through the setter or read from a LockSecondAction attribute.
        return lockSecondAction;
    }

    // set the option boolean-value of LockSecondAction
    public void setOptLockSecondAction(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        lockSecondAction = value;
    }

    // ----------------------------------------------------------------------
    // the ApplyModeSecondAction
    private Integer applyModeSecondAction;

    // the default value of ApplyModeSecondAction
    public Integer getDefApplyModeSecondAction() {
        return ADMIN;
    }

    // get the option value of ApplyModeSecondAction
    public Integer getOptApplyModeSecondAction() {
        return applyModeSecondAction;
    }

    // get the option string-value of ApplyModeSecondAction
    public String getOptApplyModeSecondActionValue() throws ValidationException {
        String s;

        if (applyModeSecondAction == null) {
            return null;
        }

        s = null;
        // Same two-value mapping as the FirstAction apply mode, with the same literal labels tied
        // to ADMIN and USER.
        switch (applyModeSecondAction.intValue()) {
        case 0:
            s = "ADMIN";
            break;

        case 1:
            s = "USER";
            break;

        default:
            throw new ValidationException(
                    "JokeProgramsAction/ApplyModeSecondAction: invalid attribute value:" + applyModeSecondAction.intValue() + "!");
        }

        return s;
    }

    // set the option value of ApplyModeSecondAction
    public void setOptApplyModeSecondAction(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        applyModeSecondAction = value;
    }

    // set the option string-value of ApplyModeSecondAction
    public void setOptApplyModeSecondActionValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            applyModeSecondAction = null;
            return;
        }

        // Unknown names throw, and the field keeps its previous value.
        if ("ADMIN".equals(value)) {
            applyModeSecondAction = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeSecondAction = USER;
        } else {
            throw new ValidationException("JokeProgramsAction/ApplyModeSecondAction: invalid attribute value:" + value + "!");
        }
    }

    // ----------------------------------------------------------------------
    // the OverrideSecurityRiskActions
    private Boolean overrideSecurityRiskActions;

    // the default value of OverrideSecurityRiskActions
    public Boolean getDefOverrideSecurityRiskActions() {
        // Defaults to FALSE for callers. An unset field is still omitted on export.
        return Boolean.FALSE;
    }

    // get the option boolean-value of OverrideSecurityRiskActions
    public Boolean getOptOverrideSecurityRiskActions() {
        return overrideSecurityRiskActions;
    }

    // set the option boolean-value of OverrideSecurityRiskActions
    public void setOptOverrideSecurityRiskActions(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // The stored Boolean is written as "1" or "0" by both export methods.
        overrideSecurityRiskActions = value;
    }

    // ----------------------------------------------------------------------
    // the LockOverrideSecurityRiskActions
    private Boolean lockOverrideSecurityRiskActions;

    // the default value of LockOverrideSecurityRiskActions
    public Boolean getDefLockOverrideSecurityRiskActions() {
        return Boolean.FALSE;
    }

    // get the option boolean-value of LockOverrideSecurityRiskActions
    public Boolean getOptLockOverrideSecurityRiskActions() {
        return lockOverrideSecurityRiskActions;
    }

    // set the option boolean-value of LockOverrideSecurityRiskActions
    public void setOptLockOverrideSecurityRiskActions(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Null removes the attribute from later exports.
        lockOverrideSecurityRiskActions = value;
    }

    // ----------------------------------------------------------------------
    // the ApplyModeOverrideSecurityRiskActions
    private Integer applyModeOverrideSecurityRiskActions;

    // the default value of ApplyModeOverrideSecurityRiskActions
    public Integer getDefApplyModeOverrideSecurityRiskActions() {
        return ADMIN;
    }

    // get the option value of ApplyModeOverrideSecurityRiskActions
    public Integer getOptApplyModeOverrideSecurityRiskActions() {
        return applyModeOverrideSecurityRiskActions;
    }

    // get the option string-value of ApplyModeOverrideSecurityRiskActions
    public String getOptApplyModeOverrideSecurityRiskActionsValue() throws ValidationException {
        String s;

        if (applyModeOverrideSecurityRiskActions == null) {
            return null;
        }

        s = null;
        // Same validation as the other apply modes: only 0 or 1 produce a name.
        switch (applyModeOverrideSecurityRiskActions.intValue()) {
        case 0:
            s = "ADMIN";
            break;

        case 1:
            s = "USER";
            break;

        default:
            throw new ValidationException("JokeProgramsAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"
                    + applyModeOverrideSecurityRiskActions.intValue() + "!");
        }

        return s;
    }

    // set the option value of ApplyModeOverrideSecurityRiskActions
    public void setOptApplyModeOverrideSecurityRiskActions(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        applyModeOverrideSecurityRiskActions = value;
    }

    // set the option string-value of ApplyModeOverrideSecurityRiskActions
    public void setOptApplyModeOverrideSecurityRiskActionsValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // A null name clears the field; any non-null name must be exactly ADMIN or USER.
        if (value == null) {
            applyModeOverrideSecurityRiskActions = null;
            return;
        }

        if ("ADMIN".equals(value)) {
            applyModeOverrideSecurityRiskActions = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeOverrideSecurityRiskActions = USER;
        } else {
            throw new ValidationException("JokeProgramsAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"
                    + value + "!");
        }
    }

    // ----------------------------------------------------------------------
    // SCM element

    public int getObjectType() {
        return 327890;
    }

    /**
     * Empty, so the validate call at the start of each export rejects nothing. Invalid codes
     * surface only when the ...Value getters convert them.
     */
    public void validate() throws ValidationException {
    }

    // ----------------------------------------------------------------------
    // parse the SCM structure

    // place a finished son object
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Any text content of the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Reads the nine attributes in a fixed order. An attribute that is absent (getValue returns
     * null) leaves its field unchanged, so on an already populated object this merges rather than
     * resets. Processing stops at the first bad enum name, and the fields read before it stay
     * updated.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // string(EnumKey) - QUARANTINE_THREAT/DELETE_THREAT/LEAVE_ALONE/CLEAN_THREAT
            String value = attris.getValue("FirstAction");
            if (value != null) {
                setOptFirstActionValue(value);
            }
            // string(EnumKey) - QUARANTINE_THREAT/DELETE_THREAT/LEAVE_ALONE/CLEAN_THREAT
            value = attris.getValue("SecondAction");
            if (value != null) {
                setOptSecondActionValue(value);
            }
            // string(BooleanValue) - '0'/'1'
            value = attris.getValue("LockFirstAction");
            if (value != null) {
                // Any value other than exactly "1", such as "true" or "yes", becomes FALSE. Flags
                // are never rejected; only enum names are validated.
                lockFirstAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            // string(EnumKey) - ADMIN/USER
            value = attris.getValue("ApplyModeFirstAction");
            if (value != null) {
                setOptApplyModeFirstActionValue(value);
            }
            // string(BooleanValue) - '0'/'1'
            value = attris.getValue("LockSecondAction");
            if (value != null) {
                lockSecondAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            // string(EnumKey) - ADMIN/USER
            value = attris.getValue("ApplyModeSecondAction");
            if (value != null) {
                setOptApplyModeSecondActionValue(value);
            }
            // string(BooleanValue) - '0'/'1'
            value = attris.getValue("OverrideSecurityRiskActions");
            if (value != null) {
                overrideSecurityRiskActions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            // string(BooleanValue) - '0'/'1'
            value = attris.getValue("LockOverrideSecurityRiskActions");
            if (value != null) {
                lockOverrideSecurityRiskActions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            // string(EnumKey) - ADMIN/USER
            value = attris.getValue("ApplyModeOverrideSecurityRiskActions");
            if (value != null) {
                setOptApplyModeOverrideSecurityRiskActionsValue(value);
            }
        } catch (RuntimeException ex) {
            // Both branches wrap the cause in a SAXException for the parser. The readonly Error is
            // not an Exception and propagates unwrapped.
            throw new SAXException(ex);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    // ----------------------------------------------------------------------
    // conform the readonly property

    public void setReadonly() {
        // This object holds no child objects to pass readonly down to, so only its own flag is
        // set.
        super.setReadonly();
    }

    // ----------------------------------------------------------------------
    // check the integrity of the schema object

    public void checkIntegrity() throws SAXException {
    }

    // ----------------------------------------------------------------------
    // convert to the object by XML DOM Element

    public void importFromElement(Element element) throws ValidationException {
        // The element name must be exactly JokeProgramsAction; anything else is rejected before
        // any field changes.
        if (!"JokeProgramsAction".equals(element.getNodeName())) {
            throw new ValidationException("JokeProgramsAction: can't import element(" + element.getNodeName() + ")!");
        }

        String value;

        // string(EnumKey) - QUARANTINE_THREAT/DELETE_THREAT/LEAVE_ALONE/CLEAN_THREAT
        value = XMLHelper.getAttribute(element, "FirstAction");
        // A missing attribute leaves the field unchanged. Unlike initByAttributes, a bad enum name
        // escapes as an unwrapped ValidationException.
        if (value != null) {
            setOptFirstActionValue(value);
        }

        // string(EnumKey) - QUARANTINE_THREAT/DELETE_THREAT/LEAVE_ALONE/CLEAN_THREAT
        value = XMLHelper.getAttribute(element, "SecondAction");
        if (value != null) {
            setOptSecondActionValue(value);
        }

        // string(BooleanValue) - '0'/'1'
        value = XMLHelper.getAttribute(element, "LockFirstAction");
        if (value != null) {
            // Same rule as the SAX path: only the exact string "1" gives TRUE.
            lockFirstAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        // string(EnumKey) - ADMIN/USER
        value = XMLHelper.getAttribute(element, "ApplyModeFirstAction");
        if (value != null) {
            setOptApplyModeFirstActionValue(value);
        }

        // string(BooleanValue) - '0'/'1'
        value = XMLHelper.getAttribute(element, "LockSecondAction");
        if (value != null) {
            lockSecondAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        // string(EnumKey) - ADMIN/USER
        value = XMLHelper.getAttribute(element, "ApplyModeSecondAction");
        if (value != null) {
            setOptApplyModeSecondActionValue(value);
        }

        // string(BooleanValue) - '0'/'1'
        value = XMLHelper.getAttribute(element, "OverrideSecurityRiskActions");
        if (value != null) {
            overrideSecurityRiskActions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        // string(BooleanValue) - '0'/'1'
        value = XMLHelper.getAttribute(element, "LockOverrideSecurityRiskActions");
        if (value != null) {
            lockOverrideSecurityRiskActions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        // string(EnumKey) - ADMIN/USER
        value = XMLHelper.getAttribute(element, "ApplyModeOverrideSecurityRiskActions");
        if (value != null) {
            setOptApplyModeOverrideSecurityRiskActionsValue(value);
        }
    }

    // ----------------------------------------------------------------------
    // convert the object to XML DOM Element

    public Element exportToElement(Document doc) throws ValidationException {
        // validate is empty, so export goes ahead with whatever is stored. A code the ...Value
        // getters cannot name throws partway through, and the partly built element is never
        // returned.
        validate();

        Element element = doc.createElement("JokeProgramsAction");

        // Only non-null fields become attributes: enums by name, Booleans as "1" or "0". These are
        // the forms importFromElement reads, so exporting and then importing restores every field
        // that was set.
        if (firstAction != null) {
            element.setAttribute("FirstAction", getOptFirstActionValue());
        }

        if (secondAction != null) {
            element.setAttribute("SecondAction", getOptSecondActionValue());
        }

        if (lockFirstAction != null) {
            element.setAttribute("LockFirstAction", lockFirstAction.booleanValue() ? "1" : "0");
        }

        if (applyModeFirstAction != null) {
            element.setAttribute("ApplyModeFirstAction", getOptApplyModeFirstActionValue());
        }

        if (lockSecondAction != null) {
            element.setAttribute("LockSecondAction", lockSecondAction.booleanValue() ? "1" : "0");
        }

        if (applyModeSecondAction != null) {
            element.setAttribute("ApplyModeSecondAction", getOptApplyModeSecondActionValue());
        }

        if (overrideSecurityRiskActions != null) {
            element.setAttribute("OverrideSecurityRiskActions", overrideSecurityRiskActions.booleanValue() ? "1" : "0");
        }

        if (lockOverrideSecurityRiskActions != null) {
            element.setAttribute("LockOverrideSecurityRiskActions", lockOverrideSecurityRiskActions.booleanValue() ? "1" : "0");
        }

        if (applyModeOverrideSecurityRiskActions != null) {
            element.setAttribute("ApplyModeOverrideSecurityRiskActions", getOptApplyModeOverrideSecurityRiskActionsValue());
        }

        // Appends whatever getChildren returns. This class's constructor registers no child group,
        // and placeSonObject places nothing.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    // ----------------------------------------------------------------------
    // convert the object to xml while generating

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            // The start tag is built fully in memory before any byte is written. A bad stored code
            // therefore throws before the stream is touched.
            validate();

            StringBuffer strAttrs;
            strAttrs = new StringBuffer("<JokeProgramsAction ");

            if (firstAction != null) {
                strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
            }

            if (secondAction != null) {
                strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
            }

            if (lockFirstAction != null) {
                // The quotes belong to the literal, giving for example LockFirstAction="1"
                // followed by a space.
                strAttrs.append("LockFirstAction=").append(lockFirstAction.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (applyModeFirstAction != null) {
                strAttrs.append("ApplyModeFirstAction=\"").append(getOptApplyModeFirstActionValue()).append("\" ");
            }

            if (lockSecondAction != null) {
                strAttrs.append("LockSecondAction=").append(lockSecondAction.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (applyModeSecondAction != null) {
                strAttrs.append("ApplyModeSecondAction=\"").append(getOptApplyModeSecondActionValue()).append("\" ");
            }

            if (overrideSecurityRiskActions != null) {
                strAttrs.append("OverrideSecurityRiskActions=").append(overrideSecurityRiskActions.booleanValue() ? "\"1\" "
                        : "\"0\" ");
            }

            if (lockOverrideSecurityRiskActions != null) {
                strAttrs.append("LockOverrideSecurityRiskActions=").append(
                        lockOverrideSecurityRiskActions.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (applyModeOverrideSecurityRiskActions != null) {
                strAttrs.append("ApplyModeOverrideSecurityRiskActions=\"").append(getOptApplyModeOverrideSecurityRiskActionsValue())
                        .append("\" ");
            }

            // NameSpace always comes after all other attributes and is skipped when blank.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // Trim removes the final space. For example, FirstAction LEAVE_ALONE, LockFirstAction
            // TRUE and the constructor's namespace produce <JokeProgramsAction
            // FirstAction="LEAVE_ALONE" LockFirstAction="1" NameSpace="agent" up to this point.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            // With children, the start tag is closed with '>' and each child writes itself before
            // </JokeProgramsAction>. Without any, the tag self-closes with "/>".
            if (cNum > 0) {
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
                os_for_xml_generating.write("</JokeProgramsAction>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // Only the message of the IOException is kept in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
