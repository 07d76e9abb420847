/*
 * Holds nine optional settings of one configuration node: two threat actions, an override flag for
 * security-risk actions, and a lock flag and an apply mode for each of those three. Each
 * enumerated setting is stored as an Integer code. Paired ...Value getters and setters convert it
 * to and from a fixed set of names, and null means the setting is unset. Values come in through
 * initByAttributes, from SAX attributes, or importFromElement, from a DOM element. They go out
 * through exportToElement as a DOM element or doSerialize as UTF-8 XML text, with each child
 * written after the attributes. Every public setter refuses changes once isReadonly() reports
 * true.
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

public class OtherAction extends AbstractSchema {
    /**
     * Codes for firstAction and secondAction; the Value getters switch on the literals 0 to 3
     * rather than on these constants, so any renumbering must be made in both places.
     */
    public static final Integer QUARANTINE_THREAT = 0;
    public static final Integer DELETE_THREAT = 1;
    public static final Integer LEAVE_ALONE = 2;
    public static final Integer CLEAN_THREAT = 3;
    /**
     * Apply-mode codes reuse 0 and 1, the same numbers as QUARANTINE_THREAT and DELETE_THREAT, so
     * what a code means depends only on which field holds it.
     */
    public static final Integer ADMIN = 0;
    public static final Integer USER = 1;

    private static final long serialVersionUID = 1L;
    /**attribute*/
    private Integer firstAction;
    /**attribute*/
    private Integer secondAction;
    /**attribute*/
    private Boolean lockFirstAction;
    /**attribute*/
    private Integer applyModeFirstAction;
    /**attribute*/
    private Boolean lockSecondAction;
    /**attribute*/
    private Integer applyModeSecondAction;
    /**attribute*/
    private Boolean overrideSecurityRiskActions;
    /**attribute*/
    private Boolean lockOverrideSecurityRiskActions;
    /**attribute*/
    private Integer applyModeOverrideSecurityRiskActions;

    /**
     * Sets only nameSpace; every setting field starts null and the getDef... defaults are never
     * copied into them, so an untouched object exports no setting attributes.
     */
    public OtherAction() {
        // doSerialize writes this as a NameSpace attribute because it is non-blank;
        // exportToElement does not write it.
        nameSpace = "agent";
    }
    /**
     * Returns "OtherAction", the same name used for the XML element in both export methods.
     */
    public String getObjectTypeName() {
        return OtherAction.class.getSimpleName();
    }
    /**
     * Reports the default without reading or changing firstAction; getOptFirstAction still returns
     * null for an unset field, so callers wanting an effective value fall back to this themselves.
     */
    public Integer getDefFirstAction() {
        return LEAVE_ALONE;
    }
    public Integer getOptFirstAction() {
        return firstAction;
    }
    /**
     * Maps the stored code to its name, e.g. 3 gives "CLEAN_THREAT". A code outside 0 to 3, which
     * setOptFirstAction accepts without checking, makes this throw ValidationException instead of
     * returning.
     */
    public String  getOptFirstActionValue() throws ValidationException {
        // Needed before the switch, because switching on a null Integer unboxes it and throws
        // NullPointerException.
        if (firstAction == null) {
            return null;
        }
        String value = null;
        switch (firstAction) {
            case 0:
                value = "QUARANTINE_THREAT";
                break;
            case 1:
                value = "DELETE_THREAT";
                break;
            case 2:
                value = "LEAVE_ALONE";
                break;
            case 3:
                value = "CLEAN_THREAT";
                break;
            default:
                throw new ValidationException("OtherAction/FirstAction: invalid attribute value:" + firstAction + "!");
        }
        return value;
    }
    /**
     * Stores the raw code unchecked, so an out-of-range number such as 7 is only caught later,
     * when a Value getter or an export runs.
     */
    public void    setOptFirstAction(Integer value) {
        if (isReadonly()) {
            // An Error rather than an exception, so it is not declared by callers and escapes the
            // catch blocks in initByAttributes.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        firstAction = value;
    }
    /**
     * Inverse of getOptFirstActionValue: names must match exactly, case included, so "leave_alone"
     * throws ValidationException and leaves firstAction unchanged; null clears the field.
     */
    public void    setOptFirstActionValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            firstAction = null;
            return;
        }
        if ("QUARANTINE_THREAT".equals(value)) {
            firstAction = QUARANTINE_THREAT;
        } else if ("DELETE_THREAT".equals(value)) {
            firstAction = DELETE_THREAT;
        } else if ("LEAVE_ALONE".equals(value)) {
            firstAction = LEAVE_ALONE;
        } else if ("CLEAN_THREAT".equals(value)) {
            firstAction = CLEAN_THREAT;
        } else {
            throw new ValidationException("OtherAction/FirstAction: invalid attribute value:" + value + "!");
        }
    }
    /**
     * Same default as the first action, not applied to the null field.
     */
    public Integer getDefSecondAction() {
        return LEAVE_ALONE;
    }
    public Integer getOptSecondAction() {
        return secondAction;
    }
    /**
     * Same mapping as getOptFirstActionValue, applied to secondAction, with its own error message
     * naming SecondAction.
     */
    public String  getOptSecondActionValue() throws ValidationException {
        if (secondAction == null) {
            return null;
        }
        String value = null;
        switch (secondAction) {
            case 0:
                value = "QUARANTINE_THREAT";
                break;
            case 1:
                value = "DELETE_THREAT";
                break;
            case 2:
                value = "LEAVE_ALONE";
                break;
            case 3:
                value = "CLEAN_THREAT";
                break;
            default:
                throw new ValidationException("OtherAction/SecondAction: invalid attribute value:" + secondAction + "!");
        }
        return value;
    }
    /**
     * Like setOptFirstAction, accepts any code without a range check.
     */
    public void    setOptSecondAction(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        secondAction = value;
    }
    /**
     * Same exact-name parse as setOptFirstActionValue; an unknown name throws and keeps the old
     * value, null clears it.
     */
    public void    setOptSecondActionValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            secondAction = null;
            return;
        }
        if ("QUARANTINE_THREAT".equals(value)) {
            secondAction = QUARANTINE_THREAT;
        } else if ("DELETE_THREAT".equals(value)) {
            secondAction = DELETE_THREAT;
        } else if ("LEAVE_ALONE".equals(value)) {
            secondAction = LEAVE_ALONE;
        } else if ("CLEAN_THREAT".equals(value)) {
            secondAction = CLEAN_THREAT;
        } else {
            throw new ValidationException("OtherAction/SecondAction: invalid attribute value:" + value + "!");
        }
    }
    /**
     * Lock flags default to false, but the field itself stays null until a setter or an import
     * sets it.
     */
    public Boolean getDefLockFirstAction() {
        return Boolean.FALSE;
    }
    public Boolean getOptLockFirstAction() {
        return lockFirstAction;
    }
    public void    setOptLockFirstAction(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockFirstAction = value;
    }
    /**
     * Apply modes default to ADMIN, code 0.
     */
    public Integer getDefApplyModeFirstAction() {
        return ADMIN;
    }
    public Integer getOptApplyModeFirstAction() {
        return applyModeFirstAction;
    }
    /**
     * Maps 0 to "ADMIN" and 1 to "USER"; any other stored code throws ValidationException.
     */
    public String  getOptApplyModeFirstActionValue() throws ValidationException {
        if (applyModeFirstAction == null) {
            return null;
        }
        String value = null;
        switch (applyModeFirstAction) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("OtherAction/ApplyModeFirstAction: invalid attribute value:" + applyModeFirstAction + "!");
        }
        return value;
    }
    /**
     * Unchecked like the other raw setters; a value such as 2 fails only when converted to a name.
     */
    public void    setOptApplyModeFirstAction(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeFirstAction = value;
    }
    /**
     * Accepts only "ADMIN" or "USER" exactly; null clears the field and any other text throws.
     */
    public void    setOptApplyModeFirstActionValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeFirstAction = null;
            return;
        }
        if ("ADMIN".equals(value)) {
            applyModeFirstAction = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeFirstAction = USER;
        } else {
            throw new ValidationException("OtherAction/ApplyModeFirstAction: invalid attribute value:" + value + "!");
        }
    }
    public Boolean getDefLockSecondAction() {
        return Boolean.FALSE;
    }
    public Boolean getOptLockSecondAction() {
        return lockSecondAction;
    }
    public void    setOptLockSecondAction(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockSecondAction = value;
    }
    public Integer getDefApplyModeSecondAction() {
        return ADMIN;
    }
    public Integer getOptApplyModeSecondAction() {
        return applyModeSecondAction;
    }
    /**
     * Same two-name mapping for the second action's apply mode.
     */
    public String  getOptApplyModeSecondActionValue() throws ValidationException {
        if (applyModeSecondAction == null) {
            return null;
        }
        String value = null;
        switch (applyModeSecondAction) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("OtherAction/ApplyModeSecondAction: invalid attribute value:" + applyModeSecondAction + "!");
        }
        return value;
    }
    /**
     * Unchecked raw store of the code.
     */
    public void    setOptApplyModeSecondAction(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeSecondAction = value;
    }
    /**
     * Same parse rule as setOptApplyModeFirstActionValue.
     */
    public void    setOptApplyModeSecondActionValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeSecondAction = null;
            return;
        }
        if ("ADMIN".equals(value)) {
            applyModeSecondAction = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeSecondAction = USER;
        } else {
            throw new ValidationException("OtherAction/ApplyModeSecondAction: invalid attribute value:" + value + "!");
        }
    }
    /**
     * Default false, returned without touching the null field.
     */
    public Boolean getDefOverrideSecurityRiskActions() {
        return Boolean.FALSE;
    }
    public Boolean getOptOverrideSecurityRiskActions() {
        return overrideSecurityRiskActions;
    }
    public void    setOptOverrideSecurityRiskActions(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        overrideSecurityRiskActions = value;
    }
    public Boolean getDefLockOverrideSecurityRiskActions() {
        return Boolean.FALSE;
    }
    public Boolean getOptLockOverrideSecurityRiskActions() {
        return lockOverrideSecurityRiskActions;
    }
    public void    setOptLockOverrideSecurityRiskActions(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockOverrideSecurityRiskActions = value;
    }
    public Integer getDefApplyModeOverrideSecurityRiskActions() {
        return ADMIN;
    }
    public Integer getOptApplyModeOverrideSecurityRiskActions() {
        return applyModeOverrideSecurityRiskActions;
    }
    /**
     * Two-name mapping; a stored code other than 0 or 1 throws.
     */
    public String  getOptApplyModeOverrideSecurityRiskActionsValue() throws ValidationException {
        if (applyModeOverrideSecurityRiskActions == null) {
            return null;
        }
        String value = null;
        switch (applyModeOverrideSecurityRiskActions) {
            case 0:
                value = "ADMIN";
                break;
            case 1:
                value = "USER";
                break;
            default:
                throw new ValidationException("OtherAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:" + applyModeOverrideSecurityRiskActions + "!");
        }
        return value;
    }
    /**
     * Unchecked raw store, validated only when converted to a name.
     */
    public void    setOptApplyModeOverrideSecurityRiskActions(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeOverrideSecurityRiskActions = value;
    }
    /**
     * Exact-name parse; unknown names throw and leave the field as it was.
     */
    public void    setOptApplyModeOverrideSecurityRiskActionsValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeOverrideSecurityRiskActions = null;
            return;
        }
        if ("ADMIN".equals(value)) {
            applyModeOverrideSecurityRiskActions = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeOverrideSecurityRiskActions = USER;
        } else {
            throw new ValidationException("OtherAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:" + value + "!");
        }
    }

    ////////////////////////////////////////////////////////////////////////
    /////The following part is inherited from Transportable  ///////////////
    ////////////////////////////////////////////////////////////////////////
    public int getObjectType() { return 327886; }
    /**
     * Has no checks, so the validate() calls at the start of exportToElement and doSerialize
     * always pass; invalid codes surface later, from the Value getters during output.
     */
    public void validate() throws ValidationException {
    }
    /**
     * Discards the child handed in, so nothing is added to getChildren() by this method.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }
    /**
     * Text content inside the element is ignored.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Reads each attribute by exact name, and an absent one (null) leaves its field untouched.
     * Enumerated attributes go through the Value setters, which throw on unknown names. Boolean
     * attributes are stored directly: "1" gives TRUE and any other text, such as "true", gives
     * FALSE. These direct stores skip the read-only check that the public setters make.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("FirstAction");
            if (value != null) {
                setOptFirstActionValue(value);
            }
            value = attris.getValue("SecondAction");
            if (value != null) {
                setOptSecondActionValue(value);
            }
            value = attris.getValue("LockFirstAction");
            if (value != null) {
                lockFirstAction = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            value = attris.getValue("ApplyModeFirstAction");
            if (value != null) {
                setOptApplyModeFirstActionValue(value);
            }
            value = attris.getValue("LockSecondAction");
            if (value != null) {
                lockSecondAction = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            value = attris.getValue("ApplyModeSecondAction");
            if (value != null) {
                setOptApplyModeSecondActionValue(value);
            }
            value = attris.getValue("OverrideSecurityRiskActions");
            if (value != null) {
                overrideSecurityRiskActions = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            value = attris.getValue("LockOverrideSecurityRiskActions");
            if (value != null) {
                lockOverrideSecurityRiskActions = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            value = attris.getValue("ApplyModeOverrideSecurityRiskActions");
            if (value != null) {
                setOptApplyModeOverrideSecurityRiskActionsValue(value);
            }
        } catch (RuntimeException e) {
            // Wraps runtime failures so the SAX caller sees a SAXException; an Error from a
            // read-only setter is neither a RuntimeException nor an Exception and passes through
            // unwrapped.
            throw new SAXException(e);
        } catch (Exception e) {
            // Covers ValidationException from the Value setters; attributes processed before the
            // failure keep their new values.
            throw new SAXException(e);
        }
    }
    /**
     * Only delegates to the superclass; the setters here consult isReadonly() to refuse later
     * changes.
     */
    public void setReadonly() {
        super.setReadonly();
    }
    /**
     * Has no integrity rules and returns without checking anything.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rejects an element whose node name is not exactly "OtherAction" before changing any field.
     * It then applies attributes in the same order and with the same rules as initByAttributes,
     * but lets ValidationException propagate unwrapped. A bad name in a later attribute leaves
     * earlier fields already updated.
     */
    public void importFromElement(Element oneEle) throws ValidationException {
        if (!"OtherAction".equals(oneEle.getNodeName())) {
            throw new ValidationException("OtherAction: can't import element(" + oneEle.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(oneEle, "FirstAction");
        if (value != null) {
            setOptFirstActionValue(value);
        }
        value = XMLHelper.getAttribute(oneEle, "SecondAction");
        if (value != null) {
            setOptSecondActionValue(value);
        }
        // "1" becomes TRUE and anything else FALSE, stored without the read-only check.
        value = XMLHelper.getAttribute(oneEle, "LockFirstAction");
        if (value != null) {
            lockFirstAction = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
        }
        value = XMLHelper.getAttribute(oneEle, "ApplyModeFirstAction");
        if (value != null) {
            setOptApplyModeFirstActionValue(value);
        }
        value = XMLHelper.getAttribute(oneEle, "LockSecondAction");
        if (value != null) {
            lockSecondAction = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
        }
        value = XMLHelper.getAttribute(oneEle, "ApplyModeSecondAction");
        if (value != null) {
            setOptApplyModeSecondActionValue(value);
        }
        value = XMLHelper.getAttribute(oneEle, "OverrideSecurityRiskActions");
        if (value != null) {
            overrideSecurityRiskActions = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
        }
        value = XMLHelper.getAttribute(oneEle, "LockOverrideSecurityRiskActions");
        if (value != null) {
            lockOverrideSecurityRiskActions = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
        }
        value = XMLHelper.getAttribute(oneEle, "ApplyModeOverrideSecurityRiskActions");
        if (value != null) {
            setOptApplyModeOverrideSecurityRiskActionsValue(value);
        }
    }
    /**
     * Builds an element named "OtherAction" with one attribute per non-null field, then appends
     * each child's own exported element in getChildren() order. Example: firstAction = 1 and
     * lockFirstAction = FALSE give FirstAction="DELETE_THREAT" and LockFirstAction="0". NameSpace
     * is not written here.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element retElement = doc.createElement("OtherAction");
        // An invalid stored code makes the getter throw ValidationException, abandoning the
        // element partway through its attributes.
        if (firstAction != null) {
            retElement.setAttribute("FirstAction", getOptFirstActionValue());
        }
        if (secondAction != null) {
            retElement.setAttribute("SecondAction", getOptSecondActionValue());
        }
        if (lockFirstAction != null) {
            retElement.setAttribute("LockFirstAction", lockFirstAction.booleanValue() ? "1" : "0");
        }
        if (applyModeFirstAction != null) {
            retElement.setAttribute("ApplyModeFirstAction", getOptApplyModeFirstActionValue());
        }
        if (lockSecondAction != null) {
            retElement.setAttribute("LockSecondAction", lockSecondAction.booleanValue() ? "1" : "0");
        }
        if (applyModeSecondAction != null) {
            retElement.setAttribute("ApplyModeSecondAction", getOptApplyModeSecondActionValue());
        }
        if (overrideSecurityRiskActions != null) {
            retElement.setAttribute("OverrideSecurityRiskActions", overrideSecurityRiskActions.booleanValue() ? "1" : "0");
        }
        if (lockOverrideSecurityRiskActions != null) {
            retElement.setAttribute("LockOverrideSecurityRiskActions", lockOverrideSecurityRiskActions.booleanValue() ? "1" : "0");
        }
        if (applyModeOverrideSecurityRiskActions != null) {
            retElement.setAttribute("ApplyModeOverrideSecurityRiskActions", getOptApplyModeOverrideSecurityRiskActionsValue());
        }

        // Each child is cast to Transportable; a child of another type throws ClassCastException.
        Vector children = this.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Transportable oneChild = (Transportable)children.get(i);
            retElement.appendChild(oneChild.exportToElement(doc));
        }
        return retElement;
    }
    /**
     * Writes the same attributes as exportToElement as raw XML text, adds NameSpace when it is
     * non-blank, then recurses into the children. Example: with firstAction = 2 and only the
     * constructor's nameSpace, the buffer holds <OtherAction FirstAction="LEAVE_ALONE"
     * NameSpace="agent" followed by a space. The output is then <OtherAction
     * FirstAction="LEAVE_ALONE" NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<OtherAction ");
            if (firstAction != null) {
                strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
            }
            if (secondAction != null) {
                strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
            }
            if (lockFirstAction != null) {
                // Booleans are written as quoted "1" or "0", the form initByAttributes and
                // importFromElement read back.
                strAttrs.append("LockFirstAction=").append((lockFirstAction.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (applyModeFirstAction != null) {
                strAttrs.append("ApplyModeFirstAction=\"").append(getOptApplyModeFirstActionValue()).append("\" ");
            }
            if (lockSecondAction != null) {
                strAttrs.append("LockSecondAction=").append((lockSecondAction.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (applyModeSecondAction != null) {
                strAttrs.append("ApplyModeSecondAction=\"").append(getOptApplyModeSecondActionValue()).append("\" ");
            }
            if (overrideSecurityRiskActions != null) {
                strAttrs.append("OverrideSecurityRiskActions=").append((overrideSecurityRiskActions.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (lockOverrideSecurityRiskActions != null) {
                strAttrs.append("LockOverrideSecurityRiskActions=").append((lockOverrideSecurityRiskActions.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (applyModeOverrideSecurityRiskActions != null) {
                strAttrs.append("ApplyModeOverrideSecurityRiskActions=\"").append(getOptApplyModeOverrideSecurityRiskActionsValue()).append("\" ");
            }
            // A null or whitespace-only nameSpace omits the attribute entirely.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // trim removes the trailing space left by the last attribute, so the tag closes
            // directly after it; only the start of the tag is written at this point.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector children = this.getChildren();
            int sonNum = children.size();
            // With children, the start tag is closed by '>' and a matching end tag follows them;
            // with none, the element is self-closed with "/>".
            if (sonNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < children.size(); i++) {
                    Transportable oneChild = (Transportable)children.get(i);
                    oneChild.doSerialize(os_for_xml_generating);
                }//for
            }//if
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</OtherAction>".getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            // Converts the IOException to a ValidationException holding only its message; bytes
            // already written stay in the stream.
            throw new ValidationException(ex.getMessage());
        }

    }
}
