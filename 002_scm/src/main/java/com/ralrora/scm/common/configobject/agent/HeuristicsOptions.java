/*
 * Holds two optional settings and moves them between Java fields and XML: a Boolean enable flag
 * and an Integer level, each paired with a Boolean lock and an Integer apply mode. Values come in
 * from SAX attributes in initByAttributes or from a DOM element in importFromElement. They go out
 * as a DOM element in exportToElement or as raw UTF-8 markup in doSerialize. The Integer fields
 * are stored as numeric codes, and the paired ...Value methods turn them into attribute words and
 * back, throwing ValidationException on anything unknown. A null field means unset and is left out
 * of both outputs, and every setter throws Error once the object is readonly.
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

public class HeuristicsOptions extends AbstractSchema {
    /**
     * Codes stored in the two apply-mode fields; the ...Value getters and setters turn 0 and 1
     * into the attribute words "ADMIN" and "USER" and back.
     */
    public static final Integer ADMIN = 0;
    public static final Integer USER = 1;

    /**
     * Codes for bloodhoundLevel; they reuse 0 and 1 like ADMIN and USER, so only the field a code
     * sits in tells which meaning it has.
     */
    public static final Integer LOW = 0;
    public static final Integer DEFAULT = 1;
    public static final Integer HIGH = 2;

    private static final long serialVersionUID = 1L;

    /**
     * All six option fields start null and stay null until set or imported; the getDef methods
     * only report defaults and never fill these fields, so an untouched object exports no
     * attributes at all.
     */
    private Boolean enableBloodhound;
    private Boolean lockEnableBloodhound;
    private Integer applyModeEnableBloodhound;
    private Integer bloodhoundLevel;
    private Boolean lockBloodhoundLevel;
    private Integer applyModeBloodhoundLevel;

    public HeuristicsOptions() {
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "HeuristicsOptions";
    }

    public Boolean getDefEnableBloodhound() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnableBloodhound() {
        return enableBloodhound;
    }

    /**
     * Every setter in this class makes the same readonly check first and throws Error rather than
     * a checked exception, so callers that catch only Exception will not stop it.
     */
    public void setOptEnableBloodhound(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        enableBloodhound = value;
    }

    public Boolean getDefLockEnableBloodhound() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockEnableBloodhound() {
        return lockEnableBloodhound;
    }

    public void setOptLockEnableBloodhound(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockEnableBloodhound = value;
    }

    public Integer getDefApplyModeEnableBloodhound() {
        return ADMIN;
    }

    public Integer getOptApplyModeEnableBloodhound() {
        return applyModeEnableBloodhound;
    }

    /**
     * Returns null when the mode is unset; any code other than 0 or 1 (for example 5 stored
     * through the Integer setter) throws here, and both export paths call this, so a bad code
     * fails the whole export.
     */
    public String getOptApplyModeEnableBloodhoundValue()
            throws ValidationException {
        if (applyModeEnableBloodhound == null) {
            return null;
        }

        String s = null;
        switch (applyModeEnableBloodhound.intValue()) {
            case 0:
                s = "ADMIN";
                break;
            case 1:
                s = "USER";
                break;
            default:
                throw new ValidationException(
                        "HeuristicsOptions/ApplyModeEnableBloodhound: invalid attribute value:"
                                + applyModeEnableBloodhound.intValue() + "!");
        }
        return s;
    }

    public void setOptApplyModeEnableBloodhound(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeEnableBloodhound = value;
    }

    /**
     * Inverse of the getter above; matching is exact and case-sensitive, so "admin" is rejected
     * with ValidationException while null clears the field.
     */
    public void setOptApplyModeEnableBloodhoundValue(String value)
            throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeEnableBloodhound = null;
            return;
        }

        if ("ADMIN".equals(value)) {
            applyModeEnableBloodhound = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeEnableBloodhound = USER;
        } else {
            throw new ValidationException(
                    "HeuristicsOptions/ApplyModeEnableBloodhound: invalid attribute value:"
                            + value + "!");
        }
    }

    public Integer getDefBloodhoundLevel() {
        return DEFAULT;
    }

    public Integer getOptBloodhoundLevel() {
        return bloodhoundLevel;
    }

    /**
     * Same mapping pattern over three codes: 0 gives "LOW", 1 gives "DEFAULT", 2 gives "HIGH", and
     * any other stored code throws ValidationException.
     */
    public String getOptBloodhoundLevelValue() throws ValidationException {
        if (bloodhoundLevel == null) {
            return null;
        }

        String s = null;
        switch (bloodhoundLevel.intValue()) {
            case 0:
                s = "LOW";
                break;
            case 1:
                s = "DEFAULT";
                break;
            case 2:
                s = "HIGH";
                break;
            default:
                throw new ValidationException(
                        "HeuristicsOptions/BloodhoundLevel: invalid attribute value:"
                                + bloodhoundLevel.intValue() + "!");
        }
        return s;
    }

    public void setOptBloodhoundLevel(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        bloodhoundLevel = value;
    }

    /**
     * Accepts only the exact words LOW, DEFAULT or HIGH; any other text throws ValidationException
     * and leaves the previous level unchanged.
     */
    public void setOptBloodhoundLevelValue(String value)
            throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            bloodhoundLevel = null;
            return;
        }

        if ("LOW".equals(value)) {
            bloodhoundLevel = LOW;
        } else if ("DEFAULT".equals(value)) {
            bloodhoundLevel = DEFAULT;
        } else if ("HIGH".equals(value)) {
            bloodhoundLevel = HIGH;
        } else {
            throw new ValidationException(
                    "HeuristicsOptions/BloodhoundLevel: invalid attribute value:"
                            + value + "!");
        }
    }

    public Boolean getDefLockBloodhoundLevel() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockBloodhoundLevel() {
        return lockBloodhoundLevel;
    }

    public void setOptLockBloodhoundLevel(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockBloodhoundLevel = value;
    }

    public Integer getDefApplyModeBloodhoundLevel() {
        return ADMIN;
    }

    public Integer getOptApplyModeBloodhoundLevel() {
        return applyModeBloodhoundLevel;
    }

    public String getOptApplyModeBloodhoundLevelValue()
            throws ValidationException {
        if (applyModeBloodhoundLevel == null) {
            return null;
        }

        String s = null;
        switch (applyModeBloodhoundLevel.intValue()) {
            case 0:
                s = "ADMIN";
                break;
            case 1:
                s = "USER";
                break;
            default:
                throw new ValidationException(
                        "HeuristicsOptions/ApplyModeBloodhoundLevel: invalid attribute value:"
                                + applyModeBloodhoundLevel.intValue() + "!");
        }
        return s;
    }

    public void setOptApplyModeBloodhoundLevel(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeBloodhoundLevel = value;
    }

    public void setOptApplyModeBloodhoundLevelValue(String value)
            throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            applyModeBloodhoundLevel = null;
            return;
        }

        if ("ADMIN".equals(value)) {
            applyModeBloodhoundLevel = ADMIN;
        } else if ("USER".equals(value)) {
            applyModeBloodhoundLevel = USER;
        } else {
            throw new ValidationException(
                    "HeuristicsOptions/ApplyModeBloodhoundLevel: invalid attribute value:"
                            + value + "!");
        }
    }

    public int getObjectType() {
        return 327840;
    }

    /**
     * Empty, yet both export methods call it first, so checks added here will run before any
     * output is built.
     */
    public void validate() throws ValidationException {

    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Each attribute is read only when present, so missing ones keep whatever the fields held
     * before.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        String value;

        try {
            value = attris.getValue("EnableBloodhound");
            if (value != null) {
                // Only the exact text "1" gives TRUE; "0", "true" or any other text gives FALSE.
                // The same rule applies to both lock flags.
                enableBloodhound = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("LockEnableBloodhound");
            if (value != null) {
                lockEnableBloodhound = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("ApplyModeEnableBloodhound");
            if (value != null) {
                // Enumerated attributes go through the string setters, so an unknown word such as
                // "ROOT" raises ValidationException, which the catch below wraps into
                // SAXException.
                setOptApplyModeEnableBloodhoundValue(value);
            }
            value = attris.getValue("BloodhoundLevel");
            if (value != null) {
                setOptBloodhoundLevelValue(value);
            }
            value = attris.getValue("LockBloodhoundLevel");
            if (value != null) {
                lockBloodhoundLevel = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("ApplyModeBloodhoundLevel");
            if (value != null) {
                setOptApplyModeBloodhoundLevelValue(value);
            }

        } catch (java.lang.RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * No child objects are tracked here, so only this object's own flag is switched.
     */
    public void setReadonly() {
        super.setReadonly();

    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Same attribute rules as initByAttributes, but it works on a DOM element and lets
     * ValidationException pass out unwrapped. Absent attributes leave the fields untouched.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;

        // Refuses any element whose node name is not exactly HeuristicsOptions before reading
        // anything, so no field changes on a wrong element.
        if (!"HeuristicsOptions".equals(element.getNodeName())) {
            throw new ValidationException("HeuristicsOptions: can't import element("
                    + element.getNodeName() + ")!");
        }
        value = XMLHelper.getAttribute(element, "EnableBloodhound");
        if (value != null) {
            enableBloodhound = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "LockEnableBloodhound");
        if (value != null) {
            lockEnableBloodhound = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "ApplyModeEnableBloodhound");
        if (value != null) {
            setOptApplyModeEnableBloodhoundValue(value);
        }
        value = XMLHelper.getAttribute(element, "BloodhoundLevel");
        if (value != null) {
            setOptBloodhoundLevelValue(value);
        }
        value = XMLHelper.getAttribute(element, "LockBloodhoundLevel");
        if (value != null) {
            lockBloodhoundLevel = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "ApplyModeBloodhoundLevel");
        if (value != null) {
            setOptApplyModeBloodhoundLevelValue(value);
        }

    }

    /**
     * Only non-null fields become attributes, Booleans as "1" or "0" and codes as their words.
     * Unlike doSerialize, no NameSpace attribute is written here.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("HeuristicsOptions");
        if (enableBloodhound != null) {
            element.setAttribute("EnableBloodhound", enableBloodhound.booleanValue() ?
                    "1" : "0");
        }
        if (lockEnableBloodhound != null) {
            element.setAttribute("LockEnableBloodhound", lockEnableBloodhound.booleanValue() ?
                    "1" : "0");
        }
        if (applyModeEnableBloodhound != null) {
            element.setAttribute("ApplyModeEnableBloodhound", getOptApplyModeEnableBloodhoundValue());
        }
        if (bloodhoundLevel != null) {
            element.setAttribute("BloodhoundLevel", getOptBloodhoundLevelValue());
        }
        if (lockBloodhoundLevel != null) {
            element.setAttribute("LockBloodhoundLevel", lockBloodhoundLevel.booleanValue() ?
                    "1" : "0");
        }
        if (applyModeBloodhoundLevel != null) {
            element.setAttribute("ApplyModeBloodhoundLevel", getOptApplyModeBloodhoundLevelValue());
        }

        // Child objects come from the base class in its own order; each must be Transportable or
        // the cast throws ClassCastException.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Writes markup straight to the stream. Example: enableBloodhound TRUE, bloodhoundLevel 2,
     * nameSpace "agent" and no children give <HeuristicsOptions EnableBloodhound="1"
     * BloodhoundLevel="HIGH" NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            // Each attribute appended below ends with a space, so the buffer always ends with one
            // trailing space.
            StringBuffer strAttrs = new StringBuffer("<HeuristicsOptions ");

            if (enableBloodhound != null) {
                strAttrs.append("EnableBloodhound=").append(enableBloodhound.booleanValue() ?
                        "\"1\" " : "\"0\" ");
            }
            if (lockEnableBloodhound != null) {
                strAttrs.append("LockEnableBloodhound=").append(lockEnableBloodhound.booleanValue() ?
                        "\"1\" " : "\"0\" ");
            }
            if (applyModeEnableBloodhound != null) {
                strAttrs.append("ApplyModeEnableBloodhound=\"").append(getOptApplyModeEnableBloodhoundValue()).append("\" ");
            }
            if (bloodhoundLevel != null) {
                strAttrs.append("BloodhoundLevel=\"").append(getOptBloodhoundLevelValue()).append("\" ");
            }
            if (lockBloodhoundLevel != null) {
                strAttrs.append("LockBloodhoundLevel=").append(lockBloodhoundLevel.booleanValue() ?
                        "\"1\" " : "\"0\" ");
            }
            if (applyModeBloodhoundLevel != null) {
                strAttrs.append("ApplyModeBloodhoundLevel=\"").append(getOptApplyModeBloodhoundLevelValue()).append("\" ");
            }

            // NameSpace is written only when it holds non-blank text; a whitespace-only value is
            // skipped.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // trim() drops the trailing space so the tag closes flush; bytes are always UTF-8
            // whatever the platform default is.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With at least one child the start tag is closed with '>' and a matching end tag is
            // written later. Otherwise the tag self-closes with "/>".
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
                os_for_xml_generating.write("</HeuristicsOptions>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
