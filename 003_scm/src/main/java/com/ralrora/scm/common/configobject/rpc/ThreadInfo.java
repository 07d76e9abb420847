/*
 * Holds the required counters and timings of one thread as an XML element named ThreadInfo. It
 * converts that data to and from three forms: a SAX attribute list, a DOM element and a raw UTF-8
 * byte stream. Both input paths, initByAttributes and importFromElement, read the same thirteen
 * attributes in the same order, parse the numeric ones, and stop at the first one that is absent
 * or unparsable. Both output paths, exportToElement and doSerialize, call validate first and then
 * emit the attributes followed by the child objects held by the superclass. Setters refuse changes
 * once the superclass reports the object as read-only, while the two input paths assign fields
 * directly.
 */
package com.ralrora.scm.common.configobject.rpc;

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
 * Every value lives in a boxed field that starts as null, and null means unset. validate turns any
 * null into a ValidationException whose message has the form ThreadInfo/<Attribute>: attribute is
 * required!.
 */
public class ThreadInfo
        extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     *Thread name
     *Type: string
     *Use Required
     */
    private String name;

    /**
     *Thread status
     *Type: integer
     *Use Required
     */
    private Integer status;

    /**
     *Thread running count
     *Type: long
     *Use Required
     */
    private Long number;

    /**
     *Thread creation time
     *Type: long
     *Use Required
     */
    private Long creationTime;

    /**
     *Thread total running time
     *Type: long
     *Use Required
     */
    private Long totalElapsTime;

    /**
     *Thread running time for each invoking longest time
     *Type: long
     *Use Required
     */
    private Long maxElapsTime;

    /**
     *Thread running time for latest invoking
     *Type: long
     *Use Required
     */
    private Long lastElapsTime;

    /**
     *Thread interval for all invoking times
     *Type: long
     *Use Required
     */
    private Long totalInterval;

    /**
     *Thread shortest interval between invokings
     *Type: long
     *Use Required
     */
    private Long minInterval;

    /**
     *Thread running time for latest invoking start time
     *Type: long
     *Use Required
     */
    private Long lastStartTime;

    /**
     *Thread running time for latest invoking end time
     *Type: long
     *Use Required
     */
    private Long lastEndTime;

    /**
     *Thread error running count
     *Type: long
     *Use Required
     */
    private Long errorCount;

    /**
     *Thread error information for lastest invoking
     *Type: string
     *Use Required
     */
    private String lastError;

    /**
     * No attribute field is set here, so a new object fails validate until all thirteen setters or
     * one of the import methods have run.
     */
    public ThreadInfo() {
        // nameSpace is inherited from the superclass. doSerialize writes it as a NameSpace
        // attribute whenever it is non-blank, so with this value a serialized tag carries
        // NameSpace="rpc" unless the field is replaced later.
        this.nameSpace = "rpc";
    }

    public String getObjectTypeName() {
        // This is the same text that importFromElement demands as the node name and that both
        // export paths use as the element name.
        return "ThreadInfo";
    }

    /**
     * Get attribute: Name
     */
    public String getName() {
        // Returns the stored reference as it is, which is null until the field has been set by a
        // setter or an import.
        return name;
    }

    /**
     * Set attribute: Name
     */
    public void setName(String value) {
        // isReadonly comes from the superclass and turns true after setReadonly. This then throws
        // java.lang.Error, which does not extend Exception, so catch (Exception) blocks around a
        // setter do not stop it. Every setter in this class uses the same guard.
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            // A null value is accepted here. It only surfaces later, as a ValidationException from
            // validate or from either export path.
            name = value;
        }
    }

    /**
     * Get attribute: Status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * Set attribute: Status
     */
    public void setStatus(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            // Status is the only Integer field. When it is read back from XML its text is
            // therefore limited to the int range, while every other numeric attribute allows the
            // full long range.
            status = value;
        }
    }

    /**
     * Get attribute: Number
     */
    public Long getNumber() {
        return number;
    }

    /**
     * Set attribute: Number
     */
    public void setNumber(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            number = value;
        }
    }

    /**
     * Get attribute: CreationTime
     */
    public Long getCreationTime() {
        return creationTime;
    }

    /**
     * Set attribute: CreationTime
     */
    public void setCreationTime(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            creationTime = value;
        }
    }

    /**
     * Get attribute: TotalElapsTime
     */
    public Long getTotalElapsTime() {
        return totalElapsTime;
    }

    /**
     * Set attribute: TotalElapsTime
     */
    public void setTotalElapsTime(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            totalElapsTime = value;
        }
    }

    /**
     * Get attribute: MaxElapsTime
     */
    public Long getMaxElapsTime() {
        return maxElapsTime;
    }

    /**
     * Set attribute: MaxElapsTime
     */
    public void setMaxElapsTime(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            maxElapsTime = value;
        }
    }

    /**
     * Get attribute: LastElapsTime
     */
    public Long getLastElapsTime() {
        return lastElapsTime;
    }

    /**
     * Set attribute: LastElapsTime
     */
    public void setLastElapsTime(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            lastElapsTime = value;
        }
    }

    /**
     * Get attribute: TotalInterval
     */
    public Long getTotalInterval() {
        return totalInterval;
    }

    /**
     * Set attribute: TotalInterval
     */
    public void setTotalInterval(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            totalInterval = value;
        }
    }

    /**
     * Get attribute: MinInterval
     */
    public Long getMinInterval() {
        return minInterval;
    }

    /**
     * Set attribute: MinInterval
     */
    public void setMinInterval(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            minInterval = value;
        }
    }

    /**
     * Get attribute: LastStartTime
     */
    public Long getLastStartTime() {
        return lastStartTime;
    }

    /**
     * Set attribute: LastStartTime
     */
    public void setLastStartTime(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            lastStartTime = value;
        }
    }

    /**
     * Get attribute: LastEndTime
     */
    public Long getLastEndTime() {
        return lastEndTime;
    }

    /**
     * Set attribute: LastEndTime
     */
    public void setLastEndTime(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            lastEndTime = value;
        }
    }

    /**
     * Get attribute: ErrorCount
     */
    public Long getErrorCount() {
        return errorCount;
    }

    /**
     * Set attribute: ErrorCount
     */
    public void setErrorCount(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            errorCount = value;
        }
    }

    /**
     * Get attribute: LastError
     */
    public String getLastError() {
        return lastError;
    }

    /**
     * Set attribute: LastError
     */
    public void setLastError(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            lastError = value;
        }
    }

    /**
     * Get object's type id
     */
    public int getObjectType() {
        // A fixed type id for this class, returned without reading any instance state.
        return 262217;
    }

    /**
     * check all attributes value in schema object before transporting
     */
    public void validate() throws ValidationException {
        // Checks run in declaration order and stop at the first null, so each call reports only
        // one missing attribute. For example, with both name and status null, the message names
        // only ThreadInfo/Name. No range or ordering check is made, so negative counts or an end
        // time before a start time pass.
        if (name == null) {
            throw new ValidationException(
                    "ThreadInfo/Name: attribute is required!");
        }
        if (status == null) {
            throw new ValidationException(
                    "ThreadInfo/Status: attribute is required!");
        }
        if (number == null) {
            throw new ValidationException(
                    "ThreadInfo/Number: attribute is required!");
        }
        if (creationTime == null) {
            throw new ValidationException(
                    "ThreadInfo/CreationTime: attribute is required!");
        }
        if (totalElapsTime == null) {
            throw new ValidationException(
                    "ThreadInfo/TotalElapsTime: attribute is required!");
        }
        if (maxElapsTime == null) {
            throw new ValidationException(
                    "ThreadInfo/MaxElapsTime: attribute is required!");
        }
        if (lastElapsTime == null) {
            throw new ValidationException(
                    "ThreadInfo/LastElapsTime: attribute is required!");
        }
        if (totalInterval == null) {
            throw new ValidationException(
                    "ThreadInfo/TotalInterval: attribute is required!");
        }
        if (minInterval == null) {
            throw new ValidationException(
                    "ThreadInfo/MinInterval: attribute is required!");
        }
        if (lastStartTime == null) {
            throw new ValidationException(
                    "ThreadInfo/LastStartTime: attribute is required!");
        }
        if (lastEndTime == null) {
            throw new ValidationException(
                    "ThreadInfo/LastEndTime: attribute is required!");
        }
        if (errorCount == null) {
            throw new ValidationException(
                    "ThreadInfo/ErrorCount: attribute is required!");
        }
        // Only null is rejected, so any string, including an empty one, satisfies this
        // requirement.
        if (lastError == null) {
            throw new ValidationException(
                    "ThreadInfo/LastError: attribute is required!");
        }
    }

    /**
     * When parsing the xml document, this method will be called by the parsing engine every time a son object has been
     * parsed successfully
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Not implement.
    }

    /**
     * When parsing the xml document, this method will be called by the parsing engine if there is a text area in the
     * node.
     */
    public void putTextContent(String tContent) throws SAXException {
        // Not implement.
    }

    /**
     * When parsing the xml document, this method will be called by the parsing engine first for a new object with the
     * attributes of the node.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        // Everything inside is wrapped in a SAXException at the bottom, so the parsing engine sees
        // one exception type. This includes the ValidationException for a missing or malformed
        // attribute. Fields are assigned one by one as they pass. For example, if MaxElapsTime is
        // bad, name through totalElapsTime keep their new values and the later fields keep their
        // old ones.
        try {
            // Attributes.getValue looks the attribute up by its qualified name and returns null
            // when it is absent, which is the only case treated as missing here.
            String value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/Name: attribute is required!");
            }
            // The field is written directly rather than through setName, so the read-only guard is
            // not applied while parsing.
            name = value;
            value = attris.getValue("Status");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/Status: attribute is required!");
            }
            try {
                // The text is parsed as a decimal int. "7" gives 7, while "7.0", " 7" with a
                // leading space, "" or "3000000000" (above 2147483647) throw
                // NumberFormatException. That exception is turned into a ValidationException that
                // quotes the raw text and the parser's message.
                status = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/Status: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }
            value = attris.getValue("Number");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/Number: attribute is required!");
            }
            try {
                // Every Long attribute below follows the same pattern as Status. A missing
                // attribute gives "attribute is required", and text that is not a decimal long, or
                // lies outside the long range, gives "invalid attribute value" followed by the
                // parser's message.
                number = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/Number: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }
            value = attris.getValue("CreationTime");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/CreationTime: attribute is required!");
            }
            try {
                creationTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/CreationTime: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }
            value = attris.getValue("TotalElapsTime");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/TotalElapsTime: attribute is required!");
            }
            try {
                totalElapsTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/TotalElapsTime: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }
            value = attris.getValue("MaxElapsTime");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/MaxElapsTime: attribute is required!");
            }
            try {
                maxElapsTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/MaxElapsTime: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }
            value = attris.getValue("LastElapsTime");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/LastElapsTime: attribute is required!");
            }
            try {
                lastElapsTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/LastElapsTime: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }
            value = attris.getValue("TotalInterval");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/TotalInterval: attribute is required!");
            }
            try {
                totalInterval = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/TotalInterval: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }
            value = attris.getValue("MinInterval");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/MinInterval: attribute is required!");
            }
            try {
                minInterval = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/MinInterval: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }
            value = attris.getValue("LastStartTime");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/LastStartTime: attribute is required!");
            }
            try {
                lastStartTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/LastStartTime: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }
            value = attris.getValue("LastEndTime");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/LastEndTime: attribute is required!");
            }
            try {
                lastEndTime = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/LastEndTime: invalid attribute value:" +
                        value + "! " + e.getMessage());
            }
            value = attris.getValue("ErrorCount");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/ErrorCount: attribute is required!");
            }
            try {
                errorCount = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "ThreadInfo/ErrorCount: invalid attribute value:" +
                        value + "! " + e.getMessage());
            }
            // LastError is read last, so reaching this lookup means all twelve earlier attributes
            // were present and parsed.
            value = attris.getValue("LastError");
            if (value == null) {
                throw new ValidationException(
                        "ThreadInfo/LastError: attribute is required!");
            }
            // lastError is kept as raw text without parsing.
            lastError = value;
        } catch (Exception e) {
            // The original exception is kept as the cause, so the attribute-specific
            // ValidationException message stays reachable through the SAXException.
            throw new SAXException(e);
        }
    }

    /**
     * When parsing the xml document, this method will be called by the parsing engine if the node has been parsed end.
     */
    public void checkIntegrity() throws SAXException {
        // Not implement.
    }

    /**
     * Set this schema object readonly
     */
    public void setReadonly() {
        // This only forwards to the superclass. Afterwards every setter throws, but
        // initByAttributes and importFromElement can still write fields because they do not go
        // through the setters.
        super.setReadonly();
    }

    /**
     * Import object from w3c dom element object
     */
    public void importFromElement(Element element) throws ValidationException {
        // getNodeName on an Element returns its qualified tag name, so a prefix is part of the
        // compared text.
        String eleName = element.getNodeName();
        // The name must equal ThreadInfo exactly. Any other element is rejected before any field
        // is touched, so a wrong element leaves the object unchanged.
        if (!("ThreadInfo".equals(eleName))) {
            throw new ValidationException("ThreadInfo: can't import element(" +
                                          eleName + ")!");
        }
        // A null result from XMLHelper.getAttribute is treated as missing. Unlike
        // initByAttributes, failures on this path reach the caller as a plain ValidationException,
        // not wrapped in a SAXException.
        String value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/Name: attribute is required!");
        }
        name = value;
        // The local value is reused for each lookup, so each null check and parse sees only the
        // attribute just read.
        value = XMLHelper.getAttribute(element, "Status");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/Status: attribute is required!");
        }
        try {
            // This is the same decimal int parse as in initByAttributes. The two import paths read
            // the same attributes in the same order with the same messages, so a change to one
            // should be copied to the other.
            status = new Integer(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/Status: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "Number");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/Number: attribute is required!");
        }
        try {
            number = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/Number: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "CreationTime");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/CreationTime: attribute is required!");
        }
        try {
            creationTime = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/CreationTime: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "TotalElapsTime");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/TotalElapsTime: attribute is required!");
        }
        try {
            totalElapsTime = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/TotalElapsTime: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "MaxElapsTime");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/MaxElapsTime: attribute is required!");
        }
        try {
            maxElapsTime = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/MaxElapsTime: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "LastElapsTime");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/LastElapsTime: attribute is required!");
        }
        try {
            lastElapsTime = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/LastElapsTime: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "TotalInterval");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/TotalInterval: attribute is required!");
        }
        try {
            totalInterval = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/TotalInterval: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "MinInterval");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/MinInterval: attribute is required!");
        }
        try {
            minInterval = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/MinInterval: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "LastStartTime");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/LastStartTime: attribute is required!");
        }
        try {
            lastStartTime = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/LastStartTime: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "LastEndTime");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/LastEndTime: attribute is required!");
        }
        try {
            lastEndTime = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/LastEndTime: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "ErrorCount");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/ErrorCount: attribute is required!");
        }
        try {
            errorCount = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("ThreadInfo/ErrorCount: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
        // As with SAX parsing, LastError is last and stored without parsing; an empty string is
        // accepted.
        value = XMLHelper.getAttribute(element, "LastError");
        if (value == null) {
            throw new ValidationException(
                    "ThreadInfo/LastError: attribute is required!");
        }
        // A failure partway through leaves the earlier fields updated and the later ones as they
        // were, just as in initByAttributes.
        lastError = value;
    }

    /**
     * Export object to w3c dom element object
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs first, so an object with any unset field raises a ValidationException and
        // no element is created in doc.
        validate();
        // The element is created by doc but not attached to it; the caller chooses where to append
        // the result.
        Element element = doc.createElement("ThreadInfo");
        if (name != null) {
            // DOM setAttribute stores the raw string, and quoting of characters such as & or " is
            // left to whatever serializes the DOM later.
            element.setAttribute("Name", name);
        }
        if (status != null) {
            // Numbers are written with toString, the same decimal form the import paths parse. For
            // example, status 3 becomes Status="3", so exporting and then importing reproduces the
            // values.
            element.setAttribute("Status", status.toString());
        }
        if (number != null) {
            element.setAttribute("Number", number.toString());
        }
        if (creationTime != null) {
            element.setAttribute("CreationTime", creationTime.toString());
        }
        if (totalElapsTime != null) {
            element.setAttribute("TotalElapsTime", totalElapsTime.toString());
        }
        if (maxElapsTime != null) {
            element.setAttribute("MaxElapsTime", maxElapsTime.toString());
        }
        if (lastElapsTime != null) {
            element.setAttribute("LastElapsTime", lastElapsTime.toString());
        }
        if (totalInterval != null) {
            element.setAttribute("TotalInterval", totalInterval.toString());
        }
        if (minInterval != null) {
            element.setAttribute("MinInterval", minInterval.toString());
        }
        if (lastStartTime != null) {
            element.setAttribute("LastStartTime", lastStartTime.toString());
        }
        if (lastEndTime != null) {
            element.setAttribute("LastEndTime", lastEndTime.toString());
        }
        if (errorCount != null) {
            element.setAttribute("ErrorCount", errorCount.toString());
        }
        if (lastError != null) {
            element.setAttribute("LastError", lastError);
        }
        // Children come from the superclass list, and each must implement Transportable or the
        // cast throws ClassCastException.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            // Each child builds its own element in the same doc, and the elements are appended in
            // list order after the attributes are set.
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Serialize this object as XML to an OutputStream.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws
            ValidationException {
        // An IOException from writing is rethrown below as a ValidationException that carries only
        // the message text of the stream failure.
        try {
            validate();
            // The start tag is built in memory first. Each attribute adds name="value" plus a
            // trailing space, and the trim before writing removes the last space.
            StringBuffer strAttrs = new StringBuffer("<ThreadInfo ");
            if (name != null) {
                // Only the two string fields pass through checkXMLContent from the superclass. The
                // numeric fields use toString, whose output contains only digits and a possible
                // minus sign.
                strAttrs.append("Name").append("=").append("\"").append(
                        checkXMLContent(name)).append("\"").append(" ");
            }
            if (status != null) {
                strAttrs.append("Status").append("=").append("\"").append(
                        status.toString()).append("\"").append(" ");
            }
            if (number != null) {
                strAttrs.append("Number").append("=").append("\"").append(
                        number.toString()).append("\"").append(" ");
            }
            if (creationTime != null) {
                strAttrs.append("CreationTime").append("=").append("\"").append(
                        creationTime.toString()).append("\"").append(" ");
            }
            if (totalElapsTime != null) {
                strAttrs.append("TotalElapsTime").append("=").append("\"").
                        append(totalElapsTime.toString()).append("\"").append(
                                " ");
            }
            if (maxElapsTime != null) {
                strAttrs.append("MaxElapsTime").append("=").append("\"").append(
                        maxElapsTime.toString()).append("\"").append(" ");
            }
            if (lastElapsTime != null) {
                strAttrs.append("LastElapsTime").append("=").append("\"").
                        append(lastElapsTime.toString()).append("\"").append(
                                " ");
            }
            if (totalInterval != null) {
                strAttrs.append("TotalInterval").append("=").append("\"").
                        append(totalInterval.toString()).append("\"").append(
                                " ");
            }
            if (minInterval != null) {
                strAttrs.append("MinInterval").append("=").append("\"").append(
                        minInterval.toString()).append("\"").append(" ");
            }
            if (lastStartTime != null) {
                strAttrs.append("LastStartTime").append("=").append("\"").
                        append(lastStartTime.toString()).append("\"").append(
                                " ");
            }
            if (lastEndTime != null) {
                strAttrs.append("LastEndTime").append("=").append("\"").append(
                        lastEndTime.toString()).append("\"").append(" ");
            }
            if (errorCount != null) {
                strAttrs.append("ErrorCount").append("=").append("\"").append(
                        errorCount.toString()).append("\"").append(" ");
            }
            if (lastError != null) {
                strAttrs.append("LastError").append("=").append("\"").append(
                        checkXMLContent(lastError)).append("\"").append(" ");
            }
            // NameSpace is written last and is not passed through checkXMLContent. A value made
            // only of spaces is skipped because of the trim check.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace").append("=").append("\"").append(
                        this.nameSpace).append("\"").append(" ");
            }
            // At this point the stream holds an unfinished start tag such as <ThreadInfo
            // Name="..." Status="1" Number="12" ... NameSpace="rpc" with no closing bracket yet,
            // encoded as UTF-8.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // closed records whether '>' was written, and that decides between the self-closing
            // form and the explicit end tag below.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // The char goes to OutputStream.write(int), which writes its low byte. For '>'
                // that is the same single byte UTF-8 would produce.
                os_for_xml_generating.write('>');
                closed = true;
                // Each child writes its own XML straight into the same stream. The output is
                // produced in one pass, and a failure in a later child leaves earlier bytes
                // already written.
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            // With no children the tag is closed in place, giving <ThreadInfo ...
            // NameSpace="rpc"/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                // With children the output has the form <ThreadInfo ...>child XML</ThreadInfo>,
                // with the children in list order.
                os_for_xml_generating.write("</ThreadInfo>".getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            // Any partial output already written stays in the stream; only the failure's message
            // is passed on.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
