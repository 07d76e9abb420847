/*
 * Holds one scan-schedule configuration record made of three settings: use-default-scan-frequency,
 * new-process scanning, and incremental scan frequency. Each setting has a value, a lock flag and
 * an apply mode, and every field is nullable, with null meaning unset. Values come in from SAX
 * attributes through initByAttributes or from a DOM element through importFromElement. They go out
 * as a ScanSchedule element through exportToElement or as UTF-8 text through doSerialize. Both
 * directions encode booleans as "1"/"0", apply modes as the names ADMIN/USER for codes 0/1, and
 * the frequency as decimal text, so output can be read back by either import path.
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
 * This class is about Scan Schedule Schema information.
 */
public class ScanSchedule extends AbstractSchema {
    /**
     * Codes stored in the three applyMode fields; the Value accessors map 0 to the name ADMIN and
     * 1 to USER, and any other stored code makes them throw ValidationException.
     */
    public static final Integer ADMIN = 0; // apply mode...
    public static final Integer USER = 1;

    private static final long serialVersionUID = 1L; // to avoid warning...

    /**
     * Each of the nine fields below stays null until set or imported, and a null field is omitted
     * on export; the Def getters supply fallback values without ever storing them here.
     */
    private Boolean useDefaultScanFrequency;

    private Boolean lockUseDefaultScanFrequency;

    private Integer applyModeUseDefaultScanFrequency;

    private Boolean newProcessScanningEnabled;

    private Boolean lockNewProcessScanningEnabled;

    private Integer applyModeNewProcessScanningEnabled;

    /**
     * Parsed from decimal text with no range check, so zero or negative values pass through import
     * and export unchanged.
     */
    private Long incrementalScanFrequency;

    private Boolean lockIncrementalScanFrequency;

    private Integer applyModeIncrementalScanFrequency;

    /**
     * Constructor
     */
    public ScanSchedule() {
        // doSerialize writes this value as the NameSpace attribute; exportToElement does not use
        // it.
        nameSpace = "agent";
    }

    // getters's and setters'
    @Override
    public String getObjectTypeName() {
        return "ScanSchedule";
    }

    // UseDefaultScanFrequency
    public Boolean getDefUseDefaultScanFrequency() {
        // Default reported when useDefaultScanFrequency is null; the field itself is not filled
        // in, so export still omits the attribute.
        return Boolean.TRUE;
    }

    public Boolean getOptUseDefaultScanFrequency() {
        // Returns null when unset, so a caller wanting the effective value must fall back to
        // getDefUseDefaultScanFrequency itself.
        return useDefaultScanFrequency;
    }

    public void setOptUseDefaultScanFrequency(Boolean value) {
        // Every setter in this class repeats this guard, throwing Error, an unchecked Throwable,
        // rather than a checked exception once the object reports read-only.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        useDefaultScanFrequency = value;
    }

    // LockUseDefaultScanFrequency
    public Boolean getDefLockUseDefaultScanFrequency() {
        // Default for the lock flag when lockUseDefaultScanFrequency is null; like the other Def
        // getters it never writes to the field.
        return Boolean.FALSE;
    }

    public Boolean getOptLockUseDefaultScanFrequency() {
        return lockUseDefaultScanFrequency;
    }

    public void setOptLockUseDefaultScanFrequency(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockUseDefaultScanFrequency = value;
    }

    // ApplyModeUseDefaultScanFrequency
    public Integer getDefApplyModeUseDefaultScanFrequency() {
        // Default apply mode for this setting is the ADMIN code 0, which the Value getter would
        // render as "ADMIN".
        return ADMIN;
    }

    public Integer getOptApplyModeUseDefaultScanFrequency() {
        return applyModeUseDefaultScanFrequency;
    }

    /**
     * Converts the stored code to its attribute name; for example a code of 1 gives "USER", while
     * a code of 2 stored through the Integer setter makes this throw, which in turn makes
     * exportToElement and doSerialize fail.
     */
    public String getOptApplyModeUseDefaultScanFrequencyValue() throws ValidationException {
        if (applyModeUseDefaultScanFrequency == null) {
            return null;
        }

        String s = null;
        switch (applyModeUseDefaultScanFrequency.intValue()) {
        case 0:
            s = "ADMIN";
            break;
        case 1:
            s = "USER";
            break;
        default:
            throw new ValidationException("ScanSchedule/ApplyModeUseDefaultScanFrequency: invalid attribute value:"
                    + applyModeUseDefaultScanFrequency.intValue() + "!");
        }

        return s;
    }

    /**
     * Stores the code without a range check; only the Value getter and the two export methods
     * notice a code other than 0 or 1.
     */
    public void setOptApplyModeUseDefaultScanFrequency(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeUseDefaultScanFrequency = value;
    }

    /**
     * Reverse of the Value getter: names match case-sensitively, so "admin" or "" is rejected with
     * ValidationException and the field keeps its previous value, while null clears it.
     */
    public void setOptApplyModeUseDefaultScanFrequencyValue(String value) throws ValidationException {
        // Error does not extend Exception, so when initByAttributes reaches this setter on a
        // read-only object the Error escapes both of its catch blocks unwrapped.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            applyModeUseDefaultScanFrequency = null;
            return;
        }

        if ("ADMIN".equals(value)) {
            applyModeUseDefaultScanFrequency = ADMIN;
        }
        else if ("USER".equals(value)) {
            applyModeUseDefaultScanFrequency = USER;
        }
        else {
            throw new ValidationException("ScanSchedule/ApplyModeUseDefaultScanFrequency: invalid attribute value:"
                    + value + "!");
        }
    }

    // NewProcessScanningEnabled
    public Boolean getDefNewProcessScanningEnabled() {
        // Default when newProcessScanningEnabled is null; unlike the use-default setting, this one
        // defaults to off.
        return Boolean.FALSE;
    }

    public Boolean getOptNewProcessScanningEnabled() {
        return newProcessScanningEnabled;
    }

    public void setOptNewProcessScanningEnabled(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        newProcessScanningEnabled = value;
    }

    // LockNewProcessScanningEnabled
    public Boolean getDefLockNewProcessScanningEnabled() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockNewProcessScanningEnabled() {
        return lockNewProcessScanningEnabled;
    }

    public void setOptLockNewProcessScanningEnabled(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockNewProcessScanningEnabled = value;
    }

    // ApplyModeNewProcessScanningEnabled
    public Integer getDefApplyModeNewProcessScanningEnabled() {
        return ADMIN;
    }

    public Integer getOptApplyModeNewProcessScanningEnabled() {
        return applyModeNewProcessScanningEnabled;
    }

    /**
     * Same mapping as the other two apply-mode fields; the message names this attribute so the
     * failing field can be told apart in a parse error.
     */
    public String getOptApplyModeNewProcessScanningEnabledValue() throws ValidationException {
        if (applyModeNewProcessScanningEnabled == null) {
            return null;
        }

        String s = null;
        switch (applyModeNewProcessScanningEnabled.intValue()) {
        case 0:
            s = "ADMIN";
            break;
        case 1:
            s = "USER";
            break;
        default:
            throw new ValidationException("ScanSchedule/ApplyModeNewProcessScanningEnabled: invalid attribute value:"
                    + applyModeNewProcessScanningEnabled.intValue() + "!");
        }

        return s;
    }

    public void setOptApplyModeNewProcessScanningEnabled(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeNewProcessScanningEnabled = value;
    }

    /**
     * Accepts exactly "ADMIN" or "USER"; any other non-null text throws before the field is
     * touched.
     */
    public void setOptApplyModeNewProcessScanningEnabledValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            applyModeNewProcessScanningEnabled = null;
            return;
        }

        if ("ADMIN".equals(value)) {
            applyModeNewProcessScanningEnabled = ADMIN;
        }
        else if ("USER".equals(value)) {
            applyModeNewProcessScanningEnabled = USER;
        }
        else {
            throw new ValidationException("ScanSchedule/ApplyModeNewProcessScanningEnabled: invalid attribute value:"
                    + value + "!");
        }
    }

    // IncrementalScanFrequency
    public Long getDefIncrementalScanFrequency() {
        // Default reported when incrementalScanFrequency is null; the field stays null and the
        // attribute is still omitted on export.
        return Long.valueOf(60);
    }

    public Long getOptIncrementalScanFrequency() {
        return incrementalScanFrequency;
    }

    /**
     * Accepts any Long, including null to clear the setting.
     */
    public void setOptIncrementalScanFrequency(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        incrementalScanFrequency = value;
    }

    // LockIncrementalScanFrequency
    public Boolean getDefLockIncrementalScanFrequency() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockIncrementalScanFrequency() {
        return lockIncrementalScanFrequency;
    }

    public void setOptLockIncrementalScanFrequency(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        lockIncrementalScanFrequency = value;
    }

    // ApplyModeIncrementalScanFrequency
    public Integer getDefApplyModeIncrementalScanFrequency() {
        return ADMIN;
    }

    public Integer getOptApplyModeIncrementalScanFrequency() {
        return applyModeIncrementalScanFrequency;
    }

    /**
     * Same code-to-name mapping as above, used by both export methods for the
     * ApplyModeIncrementalScanFrequency attribute.
     */
    public String getOptApplyModeIncrementalScanFrequencyValue() throws ValidationException {
        if (applyModeIncrementalScanFrequency == null) {
            return null;
        }

        String s = null;
        switch (applyModeIncrementalScanFrequency.intValue()) {
        case 0:
            s = "ADMIN";
            break;
        case 1:
            s = "USER";
            break;
        default:
            throw new ValidationException("ScanSchedule/ApplyModeIncrementalScanFrequency: invalid attribute value:"
                    + applyModeIncrementalScanFrequency.intValue() + "!");
        }

        return s;
    }

    public void setOptApplyModeIncrementalScanFrequency(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        applyModeIncrementalScanFrequency = value;
    }

    /**
     * Called from both import paths for the ApplyModeIncrementalScanFrequency attribute, so its
     * ValidationException is what callers see for a bad name there.
     */
    public void setOptApplyModeIncrementalScanFrequencyValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            applyModeIncrementalScanFrequency = null;
            return;
        }

        if ("ADMIN".equals(value)) {
            applyModeIncrementalScanFrequency = ADMIN;
        }
        else if ("USER".equals(value)) {
            applyModeIncrementalScanFrequency = USER;
        }
        else {
            throw new ValidationException("ScanSchedule/ApplyModeIncrementalScanFrequency: invalid attribute value:"
                    + value + "!");
        }
    }

    /**
     * return object type code
     * 
     * @return the code for object type
     */
    @Override
    public int getObjectType() {
        // Fixed type code for this class, returned for every instance regardless of field values.
        return 327899;
    }

    /**
     * Check the eligibility and consistence of the schema object
     */
    @Override
    public void validate() throws ValidationException {
        // no children, so no validate needed...
    }

    // place sonObject into this current object instance
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // no children ...
    }

    /**
     * Import the character contents.
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {
        // no character content
    }

    /**
     * Import the attributes into the schema object.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {

        // SAX path: each attribute is read only if present, so absent attributes leave the field
        // as it was; booleans become true only for exactly "1", so "0", "true" or "yes" all give
        // false.
        try {
            String value = null;

            value = attris.getValue("UseDefaultScanFrequency");
            if (value != null) {
                // For example "1" gives TRUE and "0" gives FALSE; this direct assignment does not
                // go through the setter, so the read-only guard is not consulted here.
                useDefaultScanFrequency = "1".equals(value);
            }
            value = attris.getValue("LockUseDefaultScanFrequency");
            if (value != null) {
                lockUseDefaultScanFrequency = "1".equals(value);
            }
            value = attris.getValue("ApplyModeUseDefaultScanFrequency");
            if (value != null) {
                // Goes through the name-based setter, so an unknown name throws
                // ValidationException, which the outer catch wraps in a SAXException.
                setOptApplyModeUseDefaultScanFrequencyValue(value);
            }

            value = attris.getValue("NewProcessScanningEnabled");
            if (value != null) {
                newProcessScanningEnabled = "1".equals(value);
            }
            value = attris.getValue("LockNewProcessScanningEnabled");
            if (value != null) {
                lockNewProcessScanningEnabled = "1".equals(value);
            }
            value = attris.getValue("ApplyModeNewProcessScanningEnabled");
            if (value != null) {
                setOptApplyModeNewProcessScanningEnabledValue(value);
            }

            value = attris.getValue("IncrementalScanFrequency");
            if (value != null) {
                try {
                    // Long.valueOf accepts an optional sign and decimal digits only; "60" gives
                    // 60, while "60s", "1.5" or a value beyond Long.MAX_VALUE raise
                    // NumberFormatException, rewrapped here with the offending text.
                    incrementalScanFrequency = Long.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("ScanSchedule/IncrementalScanFrequency: invalid attribute value:"
                            + value + "! "+e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("ScanSchedule/IncrementalScanFrequency: invalid attribute value:"
                            + value + "! "+e.getMessage());
                }
            }
            value = attris.getValue("LockIncrementalScanFrequency");
            if (value != null) {
                lockIncrementalScanFrequency = "1".equals(value);
            }
            value = attris.getValue("ApplyModeIncrementalScanFrequency");
            if (value != null) {
                setOptApplyModeIncrementalScanFrequencyValue(value);
            }

        }
        catch (RuntimeException e) {
            // Any failure reaches the caller as a SAXException wrapping the original, including a
            // ValidationException for a bad apply mode or frequency; parsing stops at the first
            // bad attribute, and fields assigned before it keep their new values.
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Set the whole object read only.
     */
    @Override
    public void setReadonly() {
        // Delegates to AbstractSchema with no extra work, since this class keeps no child objects
        // of its own to lock.
        super.setReadonly();
    }

    /**
     * Check the integrity of the whole object.
     */
    @Override
    public void checkIntegrity() throws SAXException {
    }

    /**
     * load the attributes and sons to complete the object information from the
     * DOM element
     * 
     * @param element
     *            DOM element with corresponding DTD definition
     * @throws ValidationException
     *             if something wrong happened
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element not named ScanSchedule before touching fields, so a mismatched
        // element leaves the object unchanged.
        if (!"ScanSchedule".equals(element.getNodeName())) {
            throw new ValidationException("ScanSchedule: can't import element(" + element.getNodeName() + ")!");
        }

        // DOM path mirrors initByAttributes attribute by attribute, but lets ValidationException
        // propagate directly instead of wrapping it; a null result leaves the field untouched.
        String value = XMLHelper.getAttribute(element, "UseDefaultScanFrequency");
        if (value != null) {
            useDefaultScanFrequency = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "LockUseDefaultScanFrequency");
        if (value != null) {
            lockUseDefaultScanFrequency = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "ApplyModeUseDefaultScanFrequency");
        if (value != null) {
            // On a read-only object this setter throws Error, while the boolean assignments above
            // it have already taken effect.
            setOptApplyModeUseDefaultScanFrequencyValue(value);
        }

        value = XMLHelper.getAttribute(element, "NewProcessScanningEnabled");
        if (value != null) {
            newProcessScanningEnabled = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "LockNewProcessScanningEnabled");
        if (value != null) {
            lockNewProcessScanningEnabled = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "ApplyModeNewProcessScanningEnabled");
        if (value != null) {
            setOptApplyModeNewProcessScanningEnabledValue(value);
        }

        value = XMLHelper.getAttribute(element, "IncrementalScanFrequency");
        if (value != null) {
            try {
                // A parse failure such as "abc" becomes a ValidationException carrying the text;
                // later attributes are then not read, while earlier ones are already stored.
                incrementalScanFrequency = Long.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("ScanSchedule/IncrementalScanFrequency: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "LockIncrementalScanFrequency");
        if (value != null) {
            lockIncrementalScanFrequency = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "ApplyModeIncrementalScanFrequency");
        if (value != null) {
            setOptApplyModeIncrementalScanFrequencyValue(value);
        }
    }

    /**
     * Export whole information of current object into XML/DOM node
     * 
     * @param doc
     *            DOM Document instance
     * @return DOM node which including current object information
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // validate does nothing in this class, so the only checks during export are the apply-mode
        // conversions below.
        validate();

        // Null fields are skipped, so an object with nothing set exports as an empty ScanSchedule
        // element; unlike doSerialize, no NameSpace attribute is added.
        Element element = doc.createElement("ScanSchedule");

        // attributes
        if (useDefaultScanFrequency != null) {
            // Booleans are written as "1" or "0", the same encoding both import paths read back.
            element.setAttribute("UseDefaultScanFrequency", useDefaultScanFrequency.booleanValue() ? "1" : "0");
        }
        if (lockUseDefaultScanFrequency != null) {
            element.setAttribute("LockUseDefaultScanFrequency", lockUseDefaultScanFrequency.booleanValue() ? "1" : "0");
        }
        if (applyModeUseDefaultScanFrequency != null) {
            // Throws ValidationException for a code other than 0 or 1, and the partly built
            // element is then not returned.
            element.setAttribute("ApplyModeUseDefaultScanFrequency", getOptApplyModeUseDefaultScanFrequencyValue());
        }

        if (newProcessScanningEnabled != null) {
            element.setAttribute("NewProcessScanningEnabled", newProcessScanningEnabled.booleanValue() ? "1" : "0");
        }
        if (lockNewProcessScanningEnabled != null) {
            element.setAttribute("LockNewProcessScanningEnabled",
                    lockNewProcessScanningEnabled.booleanValue() ? "1" : "0");
        }
        if (applyModeNewProcessScanningEnabled != null) {
            element.setAttribute("ApplyModeNewProcessScanningEnabled", getOptApplyModeNewProcessScanningEnabledValue());
        }

        if (incrementalScanFrequency != null) {
            // Long.toString gives plain decimal, for example 120 becomes "120", which Long.valueOf
            // parses back to the same value.
            element.setAttribute("IncrementalScanFrequency", incrementalScanFrequency.toString());
        }
        if (lockIncrementalScanFrequency != null) {
            element.setAttribute("LockIncrementalScanFrequency",
                    lockIncrementalScanFrequency.booleanValue() ? "1" : "0");
        }
        if (applyModeIncrementalScanFrequency != null) {
            element.setAttribute("ApplyModeIncrementalScanFrequency", getOptApplyModeIncrementalScanFrequencyValue());
        }

        // son objects
        Vector<?> v = getChildren();
        // Each child from the inherited list is exported recursively and appended in list order;
        // with an empty list the element carries attributes only.
        for (int i = 0; i < v.size(); i++) {
            // A child that does not implement Transportable fails here with ClassCastException.
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Serialization for this object based on SCM system defined XML format.
     * 
     * @param os_for_xml_generating
     *            An instance of output stream interface
     * @throws ValidationException
     *             if something wrong happened
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            // Builds the start tag as text; every attribute appended below ends with a space, and
            // the trim before writing removes the last one.
            StringBuffer strAttrs = new StringBuffer("<"
                    + "ScanSchedule" + " ");

            if (useDefaultScanFrequency != null) {
                // Boolean fields are written as quoted "1" or "0", matching what initByAttributes
                // and importFromElement read back as true and false.
                strAttrs.append("UseDefaultScanFrequency=").append(
                        useDefaultScanFrequency.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (lockUseDefaultScanFrequency != null) {
                strAttrs.append("LockUseDefaultScanFrequency=").append(
                        lockUseDefaultScanFrequency.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (applyModeUseDefaultScanFrequency != null) {
                // The quote is opened here and closed after the name, so a code other than 0 or 1
                // throws ValidationException before anything has been written to the stream.
                strAttrs.append("ApplyModeUseDefaultScanFrequency=\"").append(
                        getOptApplyModeUseDefaultScanFrequencyValue()).append("\" ");
            }

            if (newProcessScanningEnabled != null) {
                strAttrs.append("NewProcessScanningEnabled=").append(
                        newProcessScanningEnabled.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (lockNewProcessScanningEnabled != null) {
                strAttrs.append("LockNewProcessScanningEnabled=").append(
                        lockNewProcessScanningEnabled.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (applyModeNewProcessScanningEnabled != null) {
                strAttrs.append("ApplyModeNewProcessScanningEnabled=\"").append(
                        getOptApplyModeNewProcessScanningEnabledValue()).append("\" ");
            }

            if (incrementalScanFrequency != null) {
                strAttrs.append("IncrementalScanFrequency=\"").append(incrementalScanFrequency.toString()).append("\" ");
            }

            if (lockIncrementalScanFrequency != null) {
                strAttrs.append("LockIncrementalScanFrequency=").append(
                        lockIncrementalScanFrequency.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (applyModeIncrementalScanFrequency != null) {
                strAttrs.append("ApplyModeIncrementalScanFrequency=\"").append(
                        getOptApplyModeIncrementalScanFrequencyValue()).append("\" ");
            }

            // A null or blank namespace such as "  " is skipped; the constructor sets "agent", so
            // it is normally present.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
            }

            // Writes only the start tag without its closing bracket, encoded as UTF-8; which
            // bracket follows depends on whether children exist.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // son objects
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // write(int) emits the single byte for '>', opening the element so the children
                // can be written inside it.
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Each child writes its own XML to the same stream, in list order, before this
                    // element's end tag.
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                // With no children and, say, UseDefaultScanFrequency TRUE and a frequency of 30,
                // the full output is <ScanSchedule UseDefaultScanFrequency="1"
                // IncrementalScanFrequency="30" NameSpace="agent"/>.
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write(("</" + "ScanSchedule" + ">").getBytes("UTF-8"));
            }
        }
        catch (IOException e) {
            // Only the IOException message is kept; bytes already written remain on the stream, so
            // a failure can leave a partial element behind.
            throw new ValidationException(e.getMessage());
        }
    }
}
