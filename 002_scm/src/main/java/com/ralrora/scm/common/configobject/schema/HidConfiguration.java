/*
 * Holds one HidConfiguration settings object: six action choices, an enable flag, two integer
 * settings, a trust flag and at most one RepDiscoveredRule and one RepPrevalenceRule child, each
 * optional and null when unset. Values arrive through the typed setters, through SAX parsing
 * (initByAttributes for the element's attributes, placeSonObject for nested objects) or through
 * importFromElement from a DOM element. They leave through exportToElement or the streaming
 * doSerialize. Action fields are stored as Integer codes but travel in XML as names such as
 * HID_CLEAN, with the *Value getters and setters converting between the two. Every setter refuses
 * changes once setReadonly has run, and setReadonly pushes that state down to the child rules and
 * obsolete items.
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

public class HidConfiguration extends ConfigObject {
    /**
     * Shared action codes 0 to 3; the viral and security-risk conversions accept only 0 to 2,
     * while HID_BLOCK (3) is accepted only by the bash and bpe conversions.
     */
    public static final Integer HID_QUARANTINE = Integer.valueOf(0);
    public static final Integer HID_CLEAN = Integer.valueOf(1);
    public static final Integer HID_LOG_ONLY = Integer.valueOf(2);
    public static final Integer HID_BLOCK = Integer.valueOf(3);
    private static final long serialVersionUID = 1L;
    /**
     * A null action field means the attribute is unset; export and serialization skip null fields
     * entirely rather than writing a default.
     */
    private Integer viralFirstAction;
    private Integer viralSecondAction;
    private Integer securityRiskFirstAction;
    private Integer securityRiskSecondAction;
    private Integer bashAction;
    private Integer bpeAction;
    /**
     * Boolean settings travel in XML as "1" for true and "0" for false.
     */
    private Boolean enable;
    private Integer suspiciousRiskIdLimit;
    private Integer hidLevel;
    private Boolean trustIntranet;

    /**
	 * default Constructor
	 */
    public HidConfiguration() {
        // Delegates with init enabled, so a plainly constructed object always runs init before
        // use.
        this(true);
    }

    /**
     * With needInit false, init is skipped, but the namespace and both child groups are still set
     * up.
     */
    public HidConfiguration(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            // Runs before the child groups are registered, so init cannot rely on groups 315 and
            // 316 being present yet.
            init();
        }
        // child groups keyed by object type: 315 = RepDiscoveredRule, 316 = RepPrevalenceRule
        children.put(315, new ChildGroup(0, 1));
        // Both groups must exist before any rule accessor runs, because getOptRepDiscoveredRule
        // and getOptRepPrevalenceRule read them without a null check.
        children.put(316, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "HidConfiguration";
    }

    /**
     * Returns a fixed default that does not depend on the stored field; getOptViralFirstAction
     * still returns null when nothing was set.
     */
    public Integer getDefViralFirstAction() {
        return HID_CLEAN;
    }

    public Integer getOptViralFirstAction() {
        return viralFirstAction;
    }

    /**
     * Maps the stored code to its XML name, for example 1 gives "HID_CLEAN"; a null field gives
     * null rather than an exception.
     */
    public String getOptViralFirstActionValue() throws ValidationException {
        if (viralFirstAction == null)
            return null;
        String s = null;
        switch (viralFirstAction.intValue()) {
        case 0:
            s = "HID_QUARANTINE";
            break;
        case 1:
            s = "HID_CLEAN";
            break;
        case 2:
            s = "HID_LOG_ONLY";
            break;
        default:
            // Reached for 3 (HID_BLOCK) or any other code stored through setOptViralFirstAction,
            // so such a value makes export and serialization fail here.
            throw new ValidationException("HidConfiguration/ViralFirstAction: invalid attribute value:"
                    + viralFirstAction.intValue() + "!");
        }
        return s;
    }

    /**
     * Takes any Integer without a range check; storing HID_BLOCK here succeeds, but a later
     * getOptViralFirstActionValue call then throws.
     */
    public void setOptViralFirstAction(Integer a_value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        viralFirstAction = a_value;
    }

    /**
     * Converts an XML name to its code; null clears the field. Only the readonly check runs, and
     * this path does not call setDirty itself.
     */
    public void setOptViralFirstActionValue(String s) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (s == null) {
            viralFirstAction = null;
            return;
        }
        // Matching is exact and case-sensitive, so "hid_clean" or " HID_CLEAN" falls through to
        // the ValidationException.
        if ("HID_QUARANTINE".equals(s)) {
            viralFirstAction = HID_QUARANTINE;
        } else if ("HID_CLEAN".equals(s)) {
            viralFirstAction = HID_CLEAN;
        } else if ("HID_LOG_ONLY".equals(s)) {
            viralFirstAction = HID_LOG_ONLY;
        } else {
            throw new ValidationException("HidConfiguration/ViralFirstAction: invalid attribute value:" + s + "!");
        }
    }

    /**
     * Fixed default, separate from the stored field.
     */
    public Integer getDefViralSecondAction() {
        return HID_QUARANTINE;
    }

    public Integer getOptViralSecondAction() {
        return viralSecondAction;
    }

    /**
     * Same 0 to 2 mapping as the first viral action; a stored 3 throws.
     */
    public String getOptViralSecondActionValue() throws ValidationException {
        if (viralSecondAction == null)
            return null;
        String s = null;
        switch (viralSecondAction.intValue()) {
        case 0:
            s = "HID_QUARANTINE";
            break;
        case 1:
            s = "HID_CLEAN";
            break;
        case 2:
            s = "HID_LOG_ONLY";
            break;
        default:
            throw new ValidationException("HidConfiguration/ViralSecondAction: invalid attribute value:"
                    + viralSecondAction.intValue() + "!");
        }
        return s;
    }

    /**
     * No range check; only codes 0 to 2 survive the later name conversion.
     */
    public void setOptViralSecondAction(Integer a_value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        viralSecondAction = a_value;
    }

    /**
     * Null clears the field; any name other than the three accepted ones throws.
     */
    public void setOptViralSecondActionValue(String s) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (s == null) {
            viralSecondAction = null;
            return;
        }
        if ("HID_QUARANTINE".equals(s)) {
            viralSecondAction = HID_QUARANTINE;
        } else if ("HID_CLEAN".equals(s)) {
            viralSecondAction = HID_CLEAN;
        } else if ("HID_LOG_ONLY".equals(s)) {
            viralSecondAction = HID_LOG_ONLY;
        } else {
            throw new ValidationException("HidConfiguration/ViralSecondAction: invalid attribute value:" + s + "!");
        }
    }

    /**
     * Fixed default, separate from the stored field.
     */
    public Integer getDefSecurityRiskFirstAction() {
        return HID_QUARANTINE;
    }

    public Integer getOptSecurityRiskFirstAction() {
        return securityRiskFirstAction;
    }

    /**
     * Same 0 to 2 mapping as the viral actions; codes outside it throw at export time.
     */
    public String getOptSecurityRiskFirstActionValue() throws ValidationException {
        if (securityRiskFirstAction == null)
            return null;
        String s = null;
        switch (securityRiskFirstAction.intValue()) {
        case 0:
            s = "HID_QUARANTINE";
            break;
        case 1:
            s = "HID_CLEAN";
            break;
        case 2:
            s = "HID_LOG_ONLY";
            break;
        default:
            throw new ValidationException("HidConfiguration/SecurityRiskFirstAction: invalid attribute value:"
                    + securityRiskFirstAction.intValue() + "!");
        }
        return s;
    }

    /**
     * No range check; a stored 3 later fails in getOptSecurityRiskFirstActionValue.
     */
    public void setOptSecurityRiskFirstAction(Integer a_value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        securityRiskFirstAction = a_value;
    }

    /**
     * Null clears the field; HID_BLOCK is rejected here with a ValidationException.
     */
    public void setOptSecurityRiskFirstActionValue(String s) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (s == null) {
            securityRiskFirstAction = null;
            return;
        }
        if ("HID_QUARANTINE".equals(s)) {
            securityRiskFirstAction = HID_QUARANTINE;
        } else if ("HID_CLEAN".equals(s)) {
            securityRiskFirstAction = HID_CLEAN;
        } else if ("HID_LOG_ONLY".equals(s)) {
            securityRiskFirstAction = HID_LOG_ONLY;
        } else {
            throw new ValidationException("HidConfiguration/SecurityRiskFirstAction: invalid attribute value:" + s
                    + "!");
        }
    }

    /**
     * Fixed default of code 2, separate from the stored field.
     */
    public Integer getDefSecurityRiskSecondAction() {
        return HID_LOG_ONLY;
    }

    public Integer getOptSecurityRiskSecondAction() {
        return securityRiskSecondAction;
    }

    /**
     * Codes 0 to 2 map to names; any other stored code throws.
     */
    public String getOptSecurityRiskSecondActionValue() throws ValidationException {
        if (securityRiskSecondAction == null)
            return null;
        String s = null;
        switch (securityRiskSecondAction.intValue()) {
        case 0:
            s = "HID_QUARANTINE";
            break;
        case 1:
            s = "HID_CLEAN";
            break;
        case 2:
            s = "HID_LOG_ONLY";
            break;
        default:
            throw new ValidationException("HidConfiguration/SecurityRiskSecondAction: invalid attribute value:"
                    + securityRiskSecondAction.intValue() + "!");
        }
        return s;
    }

    /**
     * No range check is made on the stored code.
     */
    public void setOptSecurityRiskSecondAction(Integer a_value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        securityRiskSecondAction = a_value;
    }

    /**
     * Accepts only the three non-blocking names; null clears the field.
     */
    public void setOptSecurityRiskSecondActionValue(String s) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (s == null) {
            securityRiskSecondAction = null;
            return;
        }
        if ("HID_QUARANTINE".equals(s)) {
            securityRiskSecondAction = HID_QUARANTINE;
        } else if ("HID_CLEAN".equals(s)) {
            securityRiskSecondAction = HID_CLEAN;
        } else if ("HID_LOG_ONLY".equals(s)) {
            securityRiskSecondAction = HID_LOG_ONLY;
        } else {
            throw new ValidationException("HidConfiguration/SecurityRiskSecondAction: invalid attribute value:" + s
                    + "!");
        }
    }

    /**
     * Fixed default, separate from the stored field.
     */
    public Integer getDefBashAction() {
        return HID_QUARANTINE;
    }

    public Integer getOptBashAction() {
        return bashAction;
    }

    public String getOptBashActionValue() throws ValidationException {
        if (bashAction == null)
            return null;
        String s = null;
        // Unlike the viral and security-risk fields, this switch also accepts code 3, so HID_BLOCK
        // round-trips for BashAction.
        switch (bashAction.intValue()) {
        case 0:
            s = "HID_QUARANTINE";
            break;
        case 1:
            s = "HID_CLEAN";
            break;
        case 2:
            s = "HID_LOG_ONLY";
            break;
        case 3:
            s = "HID_BLOCK";
            break;
        default:
            throw new ValidationException("HidConfiguration/BashAction: invalid attribute value:"
                    + bashAction.intValue() + "!");
        }
        return s;
    }

    /**
     * No range check; codes 0 to 3 convert later and anything else throws.
     */
    public void setOptBashAction(Integer a_value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        bashAction = a_value;
    }

    /**
     * Accepts all four names, including HID_BLOCK; null clears the field.
     */
    public void setOptBashActionValue(String s) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (s == null) {
            bashAction = null;
            return;
        }
        if ("HID_QUARANTINE".equals(s)) {
            bashAction = HID_QUARANTINE;
        } else if ("HID_CLEAN".equals(s)) {
            bashAction = HID_CLEAN;
        } else if ("HID_LOG_ONLY".equals(s)) {
            bashAction = HID_LOG_ONLY;
        } else if ("HID_BLOCK".equals(s)) {
            bashAction = HID_BLOCK;
        } else {
            throw new ValidationException("HidConfiguration/BashAction: invalid attribute value:" + s + "!");
        }
    }

    /**
     * Defaults to HID_BLOCK, a code the viral and security-risk conversions would reject.
     */
    public Integer getDefBpeAction() {
        return HID_BLOCK;
    }

    public Integer getOptBpeAction() {
        return bpeAction;
    }

    /**
     * Four-way mapping like BashAction; codes outside 0 to 3 throw.
     */
    public String getOptBpeActionValue() throws ValidationException {
        if (bpeAction == null)
            return null;
        String s = null;
        switch (bpeAction.intValue()) {
        case 0:
            s = "HID_QUARANTINE";
            break;
        case 1:
            s = "HID_CLEAN";
            break;
        case 2:
            s = "HID_LOG_ONLY";
            break;
        case 3:
            s = "HID_BLOCK";
            break;
        default:
            throw new ValidationException("HidConfiguration/BpeAction: invalid attribute value:"
                    + bpeAction.intValue() + "!");
        }
        return s;
    }

    /**
     * No range check is made on the stored code.
     */
    public void setOptBpeAction(Integer a_value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        bpeAction = a_value;
    }

    /**
     * Accepts all four names; null clears the field.
     */
    public void setOptBpeActionValue(String s) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (s == null) {
            bpeAction = null;
            return;
        }
        if ("HID_QUARANTINE".equals(s)) {
            bpeAction = HID_QUARANTINE;
        } else if ("HID_CLEAN".equals(s)) {
            bpeAction = HID_CLEAN;
        } else if ("HID_LOG_ONLY".equals(s)) {
            bpeAction = HID_LOG_ONLY;
        } else if ("HID_BLOCK".equals(s)) {
            bpeAction = HID_BLOCK;
        } else {
            throw new ValidationException("HidConfiguration/BpeAction: invalid attribute value:" + s + "!");
        }
    }

    /**
     * Fixed default of false; a null stored value is not replaced by it here.
     */
    public Boolean getDefEnable() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean a_value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enable = a_value;
    }

    /**
     * Fixed default of 400, separate from the stored field.
     */
    public Integer getDefSuspiciousRiskIdLimit() {
        return Integer.valueOf(400);
    }

    public Integer getOptSuspiciousRiskIdLimit() {
        return suspiciousRiskIdLimit;
    }

    /**
     * Any Integer, including null, negatives or zero, is stored as given.
     */
    public void setOptSuspiciousRiskIdLimit(Integer a_value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        suspiciousRiskIdLimit = a_value;
    }

    /**
     * Fixed default of 200, separate from the stored field.
     */
    public Integer getDefHidLevel() {
        return Integer.valueOf(200);
    }

    public Integer getOptHidLevel() {
        return hidLevel;
    }

    public void setOptHidLevel(Integer a_value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        hidLevel = a_value;
    }

    /**
     * Fixed default of true, separate from the stored field.
     */
    public Boolean getDefTrustIntranet() {
        return Boolean.TRUE;
    }

    public Boolean getOptTrustIntranet() {
        return trustIntranet;
    }

    public void setOptTrustIntranet(Boolean a_value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        trustIntranet = a_value;
    }

    /**
     * Returns the first entry of group 315, or null when the group is empty.
     */
    public RepDiscoveredRule getOptRepDiscoveredRule() {
        ChildGroup v = children.get(315);
        if (v.size() > 0) {
            return (RepDiscoveredRule) v.get(0);
        } else {
            return null;
        }
    }

    public void setOptRepDiscoveredRule(RepDiscoveredRule theGenObj) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null removes the current rule if there is one; with no rule present it changes
        // nothing.
        if (theGenObj == null) {
            RepDiscoveredRule obj = this.getOptRepDiscoveredRule();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            // A non-null rule goes through setChild, which places it into the group matching its
            // own object type.
            this.setChild(theGenObj);
        }
    }

    /**
     * Returns the first entry of group 316, or null when the group is empty.
     */
    public RepPrevalenceRule getOptRepPrevalenceRule() {
        ChildGroup v = children.get(316);
        if (v.size() > 0) {
            return (RepPrevalenceRule) v.get(0);
        } else {
            return null;
        }
    }

    public void setOptRepPrevalenceRule(RepPrevalenceRule theGenObj) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null removes the current rule when one is present.
        if (theGenObj == null) {
            RepPrevalenceRule obj = this.getOptRepPrevalenceRule();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(theGenObj);
        }
    }

    /**
     * This object's own type number, alongside the child types 315 and 316 registered in the
     * constructor.
     */
    public int getObjectType() {
        return 317;
    }

    /**
     * Performs no checks, so the only failures during export come from the *Value conversions of
     * out-of-range codes.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Receives nested objects created during SAX parsing. Obsolete items are appended, the two
     * rule types are set through their setters, and any other type is ignored without error.
     */
    public void placeSonObject(AbstractSchema aso) throws SAXException {
        if (aso instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) aso);
            // Marks the object as not clean so the newly attached item counts as a change.
            this.setClean(false);
            return;
        }
        if (aso instanceof RepDiscoveredRule) {
            try {
                this.setOptRepDiscoveredRule((RepDiscoveredRule) aso);
                this.setClean(false);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
            return;
        }
        if (aso instanceof RepPrevalenceRule) {
            try {
                this.setOptRepPrevalenceRule((RepPrevalenceRule) aso);
                this.setClean(false);
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
            return;
        }
    }

    /**
     * Text content inside the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Applies the SAX attributes in a fixed order; the first invalid value stops processing,
     * leaving the earlier attributes already applied.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("ViralFirstAction");
            if (value != null) {
                this.setOptViralFirstActionValue(value);
            }
            value = attris.getValue("ViralSecondAction");
            if (value != null) {
                this.setOptViralSecondActionValue(value);
            }
            value = attris.getValue("SecurityRiskFirstAction");
            if (value != null) {
                this.setOptSecurityRiskFirstActionValue(value);
            }
            value = attris.getValue("SecurityRiskSecondAction");
            if (value != null) {
                this.setOptSecurityRiskSecondActionValue(value);
            }
            value = attris.getValue("BashAction");
            if (value != null) {
                this.setOptBashActionValue(value);
            }
            value = attris.getValue("BpeAction");
            if (value != null) {
                this.setOptBpeActionValue(value);
            }
            value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" gives true; "true", "0" or "" all give false. The
                // field is assigned directly, without the readonly check or setDirty.
                this.enable = Boolean.valueOf("1".equals(value));
            }
            value = attris.getValue("SuspiciousRiskIdLimit");
            if (value != null) {
                try {
                    // A non-numeric value such as "abc" makes Integer.valueOf throw
                    // NumberFormatException, which becomes a ValidationException naming the
                    // attribute and the value.
                    this.suspiciousRiskIdLimit = Integer.valueOf(value);
                } catch (RuntimeException re) {
                    throw new ValidationException("HidConfiguration/SuspiciousRiskIdLimit: invalid attribute value:"
                            + value + "! " + re.getMessage());
                } catch (Exception ex) {
                    throw new ValidationException("HidConfiguration/SuspiciousRiskIdLimit: invalid attribute value:"
                            + value + "! " + ex.getMessage());
                }
            }
            value = attris.getValue("HidLevel");
            if (value != null) {
                try {
                    // Parsed the same way as SuspiciousRiskIdLimit; values outside the int range
                    // also fail here.
                    this.hidLevel = Integer.valueOf(value);
                } catch (RuntimeException re) {
                    throw new ValidationException("HidConfiguration/HidLevel: invalid attribute value:" + value + "! "
                            + re.getMessage());
                } catch (Exception ex) {
                    throw new ValidationException("HidConfiguration/HidLevel: invalid attribute value:" + value + "! "
                            + ex.getMessage());
                }
            }
            value = attris.getValue("TrustIntranet");
            if (value != null) {
                // Same "1"-only rule as Enable.
                this.trustIntranet = Boolean.valueOf("1".equals(value));
            }
            // Runs after the typed attributes, handing the same attribute set to readElement.
            this.readElement(attris);
        } catch (RuntimeException re) {
            // Every failure, including ValidationException from the converters, reaches the SAX
            // parser as a SAXException wrapping the cause.
            throw new SAXException(re);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Locks this object first, then each child rule and obsolete item, so no nested part stays
     * editable.
     */
    public void setReadonly() {
        super.setReadonly();
        if (this.getOptRepDiscoveredRule() != null) {
            this.getOptRepDiscoveredRule().setReadonly();
        }
        if (this.getOptRepPrevalenceRule() != null) {
            this.getOptRepPrevalenceRule().setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rejects an element whose node name is not exactly HidConfiguration before reading any
     * attribute.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"HidConfiguration".equals(element.getNodeName())) {
            throw new ValidationException("HidConfiguration: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "ViralFirstAction");
        if (value != null) {
            // Attributes go through the same name converters as SAX parsing, so an invalid action
            // name throws a ValidationException here.
            this.setOptViralFirstActionValue(value);
        }
        value = XMLHelper.getAttribute(element, "ViralSecondAction");
        if (value != null) {
            this.setOptViralSecondActionValue(value);
        }
        value = XMLHelper.getAttribute(element, "SecurityRiskFirstAction");
        if (value != null) {
            this.setOptSecurityRiskFirstActionValue(value);
        }
        value = XMLHelper.getAttribute(element, "SecurityRiskSecondAction");
        if (value != null) {
            this.setOptSecurityRiskSecondActionValue(value);
        }
        value = XMLHelper.getAttribute(element, "BashAction");
        if (value != null) {
            this.setOptBashActionValue(value);
        }
        value = XMLHelper.getAttribute(element, "BpeAction");
        if (value != null) {
            this.setOptBpeActionValue(value);
        }
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            // Same "1"-only rule as the SAX path; the field is set directly.
            this.enable = Boolean.valueOf("1".equals(value));
        }
        value = XMLHelper.getAttribute(element, "SuspiciousRiskIdLimit");
        if (value != null) {
            try {
                // Unlike initByAttributes, one catch covers every parse failure and turns it into
                // a ValidationException.
                this.suspiciousRiskIdLimit = Integer.valueOf(value);
            } catch (Exception ex) {
                throw new ValidationException("HidConfiguration/SuspiciousRiskIdLimit: invalid attribute value:"
                        + value + "! " + ex.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "HidLevel");
        if (value != null) {
            try {
                this.hidLevel = Integer.valueOf(value);
            } catch (Exception ex) {
                throw new ValidationException("HidConfiguration/HidLevel: invalid attribute value:" + value + "! "
                        + ex.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "TrustIntranet");
        if (value != null) {
            this.trustIntranet = Boolean.valueOf("1".equals(value));
        }
        // Only the first RepDiscoveredRule child element is imported; any later ones are ignored.
        ArrayList v = XMLHelper.getChildElementByName(element, "RepDiscoveredRule");
        if (v.size() > 0) {
            RepDiscoveredRule repDiscoveredRuleObj = new RepDiscoveredRule();
            repDiscoveredRuleObj.importFromElement((Element) v.get(0));
            // The rule is fully imported before being attached, so a failing import leaves the
            // current rule in place.
            this.setOptRepDiscoveredRule(repDiscoveredRuleObj);
        }
        v = XMLHelper.getChildElementByName(element, "RepPrevalenceRule");
        if (v.size() > 0) {
            RepPrevalenceRule repPrevalenceRuleObj = new RepPrevalenceRule();
            repPrevalenceRuleObj.importFromElement((Element) v.get(0));
            this.setOptRepPrevalenceRule(repPrevalenceRuleObj);
        }
        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element) obsoleteItems.get(i);
            // DeletedI is mandatory; an ObsoleteItem element without it aborts the whole import.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("HidConfiguration/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT is optional and must parse as a long, for example "1700"; a value
                    // such as "x" throws.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HidConfiguration/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // readElement runs after all typed attributes and children, then the object is marked as
        // not clean.
        readElement(element);
        this.setClean(false);
    }

    /**
     * Builds a DOM element with only the non-null attributes, then the child elements, then
     * obsolete items.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("HidConfiguration");
        if (this.viralFirstAction != null) {
            // The name conversion can throw for an out-of-range code, which aborts the export.
            element.setAttribute("ViralFirstAction", this.getOptViralFirstActionValue());
        }
        if (this.viralSecondAction != null) {
            element.setAttribute("ViralSecondAction", this.getOptViralSecondActionValue());
        }
        if (this.securityRiskFirstAction != null) {
            element.setAttribute("SecurityRiskFirstAction", this.getOptSecurityRiskFirstActionValue());
        }
        if (this.securityRiskSecondAction != null) {
            element.setAttribute("SecurityRiskSecondAction", this.getOptSecurityRiskSecondActionValue());
        }
        if (this.bashAction != null) {
            element.setAttribute("BashAction", this.getOptBashActionValue());
        }
        if (this.bpeAction != null) {
            element.setAttribute("BpeAction", this.getOptBpeActionValue());
        }
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        }
        if (this.suspiciousRiskIdLimit != null) {
            element.setAttribute("SuspiciousRiskIdLimit", this.suspiciousRiskIdLimit.toString());
        }
        if (this.hidLevel != null) {
            element.setAttribute("HidLevel", this.hidLevel.toString());
        }
        if (this.trustIntranet != null) {
            element.setAttribute("TrustIntranet", this.trustIntranet.booleanValue() ? "1" : "0");
        }
        // Children are exported in the order getChildren returns them, each through its own
        // exportToElement.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 means no time was recorded, so the attribute is omitted.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // Applied last, once all attributes and children have been added.
        updateElement(element);
        return element;
    }

    /**
     * Writes without the metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 bytes. It writes the opening tag with non-null attributes, then
     * children and obsolete items, then optional metadata, and closes with "/>" when nothing was
     * nested or with an end tag otherwise.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<HidConfiguration ");
            if (this.viralFirstAction != null) {
                strAttrs.append("ViralFirstAction=\"").append(this.getOptViralFirstActionValue()).append("\" ");
            }
            if (this.viralSecondAction != null) {
                strAttrs.append("ViralSecondAction=\"").append(this.getOptViralSecondActionValue()).append("\" ");
            }
            if (this.securityRiskFirstAction != null) {
                strAttrs.append("SecurityRiskFirstAction=\"").append(this.getOptSecurityRiskFirstActionValue()).append(
                        "\" ");
            }
            if (this.securityRiskSecondAction != null) {
                strAttrs.append("SecurityRiskSecondAction=\"").append(this.getOptSecurityRiskSecondActionValue())
                        .append("\" ");
            }
            if (this.bashAction != null) {
                strAttrs.append("BashAction=\"").append(this.getOptBashActionValue()).append("\" ");
            }
            if (this.bpeAction != null) {
                strAttrs.append("BpeAction=\"").append(this.getOptBpeActionValue()).append("\" ");
            }
            if (this.enable != null) {
                // Written as "1" or "0", matching the "1"-only rule used when reading.
                strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.suspiciousRiskIdLimit != null) {
                strAttrs.append("SuspiciousRiskIdLimit=\"").append(this.suspiciousRiskIdLimit.toString()).append(
                        "\" ");
            }
            if (this.hidLevel != null) {
                strAttrs.append("HidLevel=\"").append(this.hidLevel.toString()).append("\" ");
            }
            if (this.trustIntranet != null) {
                strAttrs.append("TrustIntranet=").append(this.trustIntranet.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            // NameSpace is written only when non-blank; the constructor sets it to "schema".
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The four underscore attributes are always written, whatever values the getters
            // return.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // Trimming drops the trailing space left after the last attribute, so the tag stays
            // open for either ">" or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The tag is closed with ">" only when something will be nested. For example, with no
            // children and no obsolete items this stays open for metadata or the final "/>".
            if (cNum > 0 || oNum > 0) {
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
            // Metadata is added only when requested and present; if nothing else was nested, this
            // is where the tag gets closed.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    // The checksum is always written; Owner is added only when non-null.
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // The closed flag decides the ending. For example, zero children, zero obsolete items
            // and no metadata give <HidConfiguration ... />.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HidConfiguration>".getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            // Write failures surface as a ValidationException carrying only the I/O message.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
