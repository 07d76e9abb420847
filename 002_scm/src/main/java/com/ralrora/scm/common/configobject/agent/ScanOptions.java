/*
 * Holds one agent scan-options settings object: eight optional attributes and at most one ScanLess
 * child, moved between Java, SAX parsing, DOM elements and raw XML text. Parsing enters through
 * initByAttributes and placeSonObject, or through importFromElement for a DOM element. Output
 * leaves through exportToElement or doSerialize. Boolean attributes travel as "1"/"0", and the
 * three enumerated attributes travel as the constant names (for example "USER"), converted by the
 * paired *Value getters and setters. A field left null means "not set": it is omitted from output,
 * and the getDef* methods only report defaults without writing them into the fields.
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
 * Every setter first checks isReadonly and throws an Error rather than a checked exception. Once
 * setReadonly has run, callers get an unchecked failure they cannot handle as a
 * ValidationException.
 */
public class ScanOptions extends AbstractSchema {

    /**
     * ADMIN/USER are the codes for both apply-mode fields, while NONE through
     * VIRAL_HEURISTIC_AND_NONVIRAL are the codes for scanForSecurityRisks. The two sets overlap
     * numerically (ADMIN and NONE are both 0), so a code only has meaning together with the field
     * it is stored in.
     */
    public static final Integer ADMIN = 0;

    public static final Integer USER = 1;

    public static final Integer NONE = 0;

    public static final Integer VIRAL_HEURISTIC = 1;

    public static final Integer NONVIRAL = 2;

    public static final Integer VIRAL_HEURISTIC_AND_NONVIRAL = 3;

    private static final long serialVersionUID = 1L;

    /**
     * All eight option fields start as null. Null means absent: export and serialization skip the
     * attribute, and the getOpt* getters return null rather than the matching getDef* value.
     */
    private Boolean blockSecurityRisks;

    private Boolean lockBlockSecurityRisks;

    private Integer applyModeBlockSecurityRisks;

    private Integer scanForSecurityRisks;

    private Boolean lockScanForSecurityRisks;

    private Integer applyModeScanForSecurityRisks;

    private Boolean autoRepairInfectedFiles;

    private Boolean quarantineUnrepairableFiles;

    /**
     * The child group is stored under key 327918, the same key getOptScanLess reads. Creating it
     * here is what lets that getter call size() without a null check.
     */
    public ScanOptions() {
        nameSpace = "agent";
        children.put(327918, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "ScanOptions";
    }

    public Boolean getDefBlockSecurityRisks() {
        return Boolean.TRUE;
    }

    public Boolean getOptBlockSecurityRisks() {
        return blockSecurityRisks;
    }

    public void setOptBlockSecurityRisks(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        blockSecurityRisks = value;
    }

    public Boolean getDefLockBlockSecurityRisks() {
        return Boolean.TRUE;
    }

    public Boolean getOptLockBlockSecurityRisks() {
        return lockBlockSecurityRisks;
    }

    public void setOptLockBlockSecurityRisks(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        lockBlockSecurityRisks = value;
    }

    public Integer getDefApplyModeBlockSecurityRisks() {
        return ADMIN;
    }

    public Integer getOptApplyModeBlockSecurityRisks() {
        return applyModeBlockSecurityRisks;
    }

    /**
     * Maps the stored code back to its attribute text, for example 1 becomes "USER". The setter
     * accepts any Integer, so an out-of-range code such as 5 is stored without complaint and fails
     * only here, with a ValidationException, when it is exported or serialized.
     */
    public String getOptApplyModeBlockSecurityRisksValue() throws ValidationException {
        if (applyModeBlockSecurityRisks == null)
            return null;
        String s = null;
        switch (applyModeBlockSecurityRisks.intValue()) {
        case 0:
            s = "ADMIN";
            break;
        case 1:
            s = "USER";
            break;
        default:
            throw new ValidationException("ScanOptions/ApplyModeBlockSecurityRisks: invalid attribute value:" + applyModeBlockSecurityRisks.intValue() + "!");
        }
        return s;
    }

    public void setOptApplyModeBlockSecurityRisks(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        applyModeBlockSecurityRisks = value;
    }

    /**
     * Matching is exact and case-sensitive: "ADMIN" is stored as 0, while "admin" or " ADMIN"
     * throws ValidationException. A null argument clears the field rather than failing.
     */
    public void setOptApplyModeBlockSecurityRisksValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            applyModeBlockSecurityRisks = null;
            return;
        }
        if ("ADMIN".equals(value))
            applyModeBlockSecurityRisks = ADMIN;
        else if ("USER".equals(value))
            applyModeBlockSecurityRisks = USER;
        else
            throw new ValidationException("ScanOptions/ApplyModeBlockSecurityRisks: invalid attribute value:" + value + "!");
    }

    public Integer getDefScanForSecurityRisks() {
        return VIRAL_HEURISTIC;
    }

    public Integer getOptScanForSecurityRisks() {
        return scanForSecurityRisks;
    }

    /**
     * Covers four codes 0..3. For example, a stored 3 returns "VIRAL_HEURISTIC_AND_NONVIRAL", and
     * any other code throws, which is also the only range check this field gets before output.
     */
    public String getOptScanForSecurityRisksValue() throws ValidationException {
        if (scanForSecurityRisks == null)
            return null;
        String s = null;
        switch (scanForSecurityRisks.intValue()) {
        case 0:
            s = "NONE";
            break;
        case 1:
            s = "VIRAL_HEURISTIC";
            break;
        case 2:
            s = "NONVIRAL";
            break;
        case 3:
            s = "VIRAL_HEURISTIC_AND_NONVIRAL";
            break;
        default:
            throw new ValidationException("ScanOptions/ScanForSecurityRisks: invalid attribute value:" + scanForSecurityRisks.intValue() + "!");
        }
        return s;
    }

    public void setOptScanForSecurityRisks(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        scanForSecurityRisks = value;
    }

    /**
     * Inverse of getOptScanForSecurityRisksValue. A null argument clears the field, and any string
     * other than the four exact constant names throws ValidationException without changing the
     * current value.
     */
    public void setOptScanForSecurityRisksValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            scanForSecurityRisks = null;
            return;
        }
        if ("NONE".equals(value))
            scanForSecurityRisks = NONE;
        else if ("VIRAL_HEURISTIC".equals(value))
            scanForSecurityRisks = VIRAL_HEURISTIC;
        else if ("NONVIRAL".equals(value))
            scanForSecurityRisks = NONVIRAL;
        else if ("VIRAL_HEURISTIC_AND_NONVIRAL".equals(value))
            scanForSecurityRisks = VIRAL_HEURISTIC_AND_NONVIRAL;
        else
            throw new ValidationException("ScanOptions/ScanForSecurityRisks: invalid attribute value:" + value + "!");
    }

    public Boolean getDefLockScanForSecurityRisks() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockScanForSecurityRisks() {
        return lockScanForSecurityRisks;
    }

    public void setOptLockScanForSecurityRisks(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        lockScanForSecurityRisks = value;
    }

    public Integer getDefApplyModeScanForSecurityRisks() {
        return ADMIN;
    }

    public Integer getOptApplyModeScanForSecurityRisks() {
        return applyModeScanForSecurityRisks;
    }

    /**
     * Same two-value mapping as the block-risks apply mode, but its error message names
     * ApplyModeScanForSecurityRisks, so a failure points to the right attribute.
     */
    public String getOptApplyModeScanForSecurityRisksValue() throws ValidationException {
        if (applyModeScanForSecurityRisks == null)
            return null;
        String s = null;
        switch (applyModeScanForSecurityRisks.intValue()) {
        case 0:
            s = "ADMIN";
            break;
        case 1:
            s = "USER";
            break;
        default:
            throw new ValidationException("ScanOptions/ApplyModeScanForSecurityRisks: invalid attribute value:" + applyModeScanForSecurityRisks.intValue() + "!");
        }
        return s;
    }

    public void setOptApplyModeScanForSecurityRisks(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        applyModeScanForSecurityRisks = value;
    }

    public void setOptApplyModeScanForSecurityRisksValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            applyModeScanForSecurityRisks = null;
            return;
        }
        if ("ADMIN".equals(value))
            applyModeScanForSecurityRisks = ADMIN;
        else if ("USER".equals(value))
            applyModeScanForSecurityRisks = USER;
        else
            throw new ValidationException("ScanOptions/ApplyModeScanForSecurityRisks: invalid attribute value:" + value + "!");
    }

    public Boolean getDefAutoRepairInfectedFiles() {
        return Boolean.TRUE;
    }

    public Boolean getOptAutoRepairInfectedFiles() {
        return autoRepairInfectedFiles;
    }

    public void setOptAutoRepairInfectedFiles(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        autoRepairInfectedFiles = value;
    }

    public Boolean getDefQuarantineUnrepairableFiles() {
        return Boolean.TRUE;
    }

    public Boolean getOptQuarantineUnrepairableFiles() {
        return quarantineUnrepairableFiles;
    }

    public void setOptQuarantineUnrepairableFiles(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        quarantineUnrepairableFiles = value;
    }

    /**
     * Returns only the first entry of the group, or null when it is empty. The group is created in
     * the constructor and is never null here.
     */
    public ScanLess getOptScanLess() {
        ChildGroup childGroup = children.get(327918);
        if (childGroup.size() > 0)
            return (ScanLess) childGroup.get(0);
        else
            return null;
    }

    /**
     * Passing null removes the current child if one exists, so setOptScanLess(null) on an object
     * without a child does nothing. A non-null value is handed to setChild, and the readonly check
     * runs first in both cases.
     */
    public void setOptScanLess(ScanLess value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            ScanLess obj = getOptScanLess();
            if (obj != null)
                removeChild(obj);
        } else
            setChild(value);
    }

    public int getObjectType() {
        return 327829;
    }

    public void validate() throws ValidationException {
    }

    /**
     * SAX parsing hands each finished child here. Only ScanLess children are stored; any other
     * type is ignored silently. Every exception from the setter, checked or unchecked, is wrapped
     * in a SAXException so the parser reports it.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ((sonObject instanceof ScanLess)) {
            try {
                setOptScanLess((ScanLess) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Boolean attributes are true only for exactly "1". Any other text, including "true" or "0",
     * gives FALSE, and a missing attribute leaves the field as it was. The boolean fields are
     * written directly, but the three enumerated attributes go through their *Value setters, so
     * they also get the name check and the readonly check. That readonly check throws an Error,
     * which neither catch block intercepts.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String v = attris.getValue("BlockSecurityRisks");
            if (v != null)
                blockSecurityRisks = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
            v = attris.getValue("LockBlockSecurityRisks");
            if (v != null)
                lockBlockSecurityRisks = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
            v = attris.getValue("ApplyModeBlockSecurityRisks");
            if (v != null)
                setOptApplyModeBlockSecurityRisksValue(v);
            v = attris.getValue("ScanForSecurityRisks");
            if (v != null)
                setOptScanForSecurityRisksValue(v);
            v = attris.getValue("LockScanForSecurityRisks");
            if (v != null)
                lockScanForSecurityRisks = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
            v = attris.getValue("ApplyModeScanForSecurityRisks");
            if (v != null)
                setOptApplyModeScanForSecurityRisksValue(v);
            v = attris.getValue("AutoRepairInfectedFiles");
            if (v != null)
                autoRepairInfectedFiles = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
            v = attris.getValue("QuarantineUnrepairableFiles");
            if (v != null)
                quarantineUnrepairableFiles = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Passes the readonly flag on to the ScanLess child, so the flag covers the subtree and not
     * only this object's own fields.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptScanLess() != null)
            getOptScanLess().setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    // Transportable interface implementation
    /*
     * import from xml doc (DOM Element)
     */
    public void importFromElement(Element element) throws ValidationException {
        // Rejects an element whose node name is not exactly "ScanOptions" before reading anything,
        // so the wrong element never partly overwrites the fields. The attribute rules match
        // initByAttributes: only "1" gives TRUE, and absent attributes leave fields unchanged.
        if (!"ScanOptions".equals(element.getNodeName()))
            throw new ValidationException("ScanOptions: can't import element(" + element.getNodeName() + ")!");
        // attribute BlockSecurityRisks
        String v = XMLHelper.getAttribute(element, "BlockSecurityRisks");
        if (v != null)
            blockSecurityRisks = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
        // attribute LockBlockSecurityRisks
        v = XMLHelper.getAttribute(element, "LockBlockSecurityRisks");
        if (v != null)
            lockBlockSecurityRisks = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
        // attribute ApplyModeBlockSecurityRisks
        v = XMLHelper.getAttribute(element, "ApplyModeBlockSecurityRisks");
        if (v != null)
            setOptApplyModeBlockSecurityRisksValue(v);
        // attribute ScanForSecurityRisks
        v = XMLHelper.getAttribute(element, "ScanForSecurityRisks");
        if (v != null)
            setOptScanForSecurityRisksValue(v);
        // attribute LockScanForSecurityRisks
        v = XMLHelper.getAttribute(element, "LockScanForSecurityRisks");
        if (v != null)
            lockScanForSecurityRisks = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
        // attribute ApplyModeScanForSecurityRisks
        v = XMLHelper.getAttribute(element, "ApplyModeScanForSecurityRisks");
        if (v != null)
            setOptApplyModeScanForSecurityRisksValue(v);
        // attribute AutoRepairInfectedFiles
        v = XMLHelper.getAttribute(element, "AutoRepairInfectedFiles");
        if (v != null)
            autoRepairInfectedFiles = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
        // attribute QuarantineUnrepairableFiles
        v = XMLHelper.getAttribute(element, "QuarantineUnrepairableFiles");
        if (v != null)
            quarantineUnrepairableFiles = "1".equals(v) ? Boolean.TRUE : Boolean.FALSE;
        // children
        ArrayList v_son = XMLHelper.getChildElementByName(element, "ScanLess");
        // Only the first ScanLess child element is imported, and any further ones are ignored.
        // When none is present, the existing child, if any, is left as it is rather than cleared.
        // The child is fully imported before it is attached, so an import failure leaves this
        // object's child unchanged.
        if (v_son.size() > 0) {
            ScanLess obj = new ScanLess();
            obj.importFromElement((Element) v_son.get(0));
            setOptScanLess(obj);
        }
    }

    /*
     * export to xml doc (DOM Element)
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // validate is empty here, so the only checks during export are the *Value getters below,
        // which throw for an out-of-range enum code.
        validate();
        // Unlike doSerialize, this DOM export writes no NameSpace attribute, so the two output
        // paths produce different attribute sets for the same object.
        Element element = doc.createElement("ScanOptions");
        if (blockSecurityRisks != null)
            element.setAttribute("BlockSecurityRisks", blockSecurityRisks.booleanValue() ? "1" : "0");
        if (lockBlockSecurityRisks != null)
            element.setAttribute("LockBlockSecurityRisks", lockBlockSecurityRisks.booleanValue() ? "1" : "0");
        if (applyModeBlockSecurityRisks != null)
            element.setAttribute("ApplyModeBlockSecurityRisks", getOptApplyModeBlockSecurityRisksValue());
        if (scanForSecurityRisks != null)
            element.setAttribute("ScanForSecurityRisks", getOptScanForSecurityRisksValue());
        if (lockScanForSecurityRisks != null)
            element.setAttribute("LockScanForSecurityRisks", lockScanForSecurityRisks.booleanValue() ? "1" : "0");
        if (applyModeScanForSecurityRisks != null)
            element.setAttribute("ApplyModeScanForSecurityRisks", getOptApplyModeScanForSecurityRisksValue());
        if (autoRepairInfectedFiles != null)
            element.setAttribute("AutoRepairInfectedFiles", autoRepairInfectedFiles.booleanValue() ? "1" : "0");
        if (quarantineUnrepairableFiles != null)
            element.setAttribute("QuarantineUnrepairableFiles", quarantineUnrepairableFiles.booleanValue() ? "1" : "0");
        // Exports every child from getChildren in order and casts each one to Transportable, so
        // each child must implement that interface or a ClassCastException follows.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); ++i) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /*
     * serialize to xml file (OutputStream)
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // Builds the opening tag in a buffer, with each attribute followed by a trailing
            // space. For example, with blockSecurityRisks TRUE, scanForSecurityRisks 3 and
            // nameSpace "agent", it becomes: <ScanOptions BlockSecurityRisks="1"
            // ScanForSecurityRisks="VIRAL_HEURISTIC_AND_NONVIRAL" NameSpace="agent"
            StringBuffer strAttrs = new StringBuffer("<ScanOptions ");
            if (blockSecurityRisks != null)
                strAttrs.append("BlockSecurityRisks=").append((blockSecurityRisks.booleanValue() ? "\"1\" " : "\"0\" "));
            if (lockBlockSecurityRisks != null)
                strAttrs.append("LockBlockSecurityRisks=").append((lockBlockSecurityRisks.booleanValue() ? "\"1\" " : "\"0\" "));
            if (applyModeBlockSecurityRisks != null)
                strAttrs.append("ApplyModeBlockSecurityRisks=\"").append(getOptApplyModeBlockSecurityRisksValue()).append("\" ");
            if (scanForSecurityRisks != null)
                strAttrs.append("ScanForSecurityRisks=\"").append(getOptScanForSecurityRisksValue()).append("\" ");
            if (lockScanForSecurityRisks != null)
                strAttrs.append("LockScanForSecurityRisks=").append((lockScanForSecurityRisks.booleanValue() ? "\"1\" " : "\"0\" "));
            if (applyModeScanForSecurityRisks != null)
                strAttrs.append("ApplyModeScanForSecurityRisks=\"").append(getOptApplyModeScanForSecurityRisksValue()).append("\" ");
            if (autoRepairInfectedFiles != null)
                strAttrs.append("AutoRepairInfectedFiles=").append((autoRepairInfectedFiles.booleanValue() ? "\"1\" " : "\"0\" "));
            if (quarantineUnrepairableFiles != null)
                strAttrs.append("QuarantineUnrepairableFiles=").append((quarantineUnrepairableFiles.booleanValue() ? "\"1\" " : "\"0\" "));
            //output namespace decl attris:
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            // trim() removes the last trailing space, and the tag is left open so the code below
            // can choose between a self-closing end and a '>' followed by children. The attributes
            // are written before children are looked at, so a failure in a child's doSerialize
            // leaves a partial tag on the stream.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed records whether '>' has been written. With no children, the example above
            // ends as ...NameSpace="agent"/>. With children, the output is '>', then each child's
            // own serialization, then </ScanOptions>.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); ++i) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</ScanOptions>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Any stream failure is rethrown as a ValidationException that keeps only the
            // IOException's message, so callers deal with one exception type for both invalid data
            // and I/O errors.
            throw new ValidationException(e.getMessage());
        }
    }

}
