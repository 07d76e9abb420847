/*
 * Holds one LanDeviceExcluded record and moves it between Java fields and XML in three ways: from
 * SAX attributes through initByAttributes, to and from a DOM element through importFromElement and
 * exportToElement, and out as raw UTF-8 bytes through doSerialize. Six attributes are required
 * (ExcludedId, Hash, ExcludeMode, TimeStamp, USN, Deleted) and five address attributes are
 * optional. Each reader rejects a missing required attribute or an unparsable number, and each
 * writer runs validate() first. Setters refuse changes once the inherited read-only state is on,
 * but the readers assign fields directly and so bypass that check. Both writers emit the children
 * from getChildren() after this element's attributes.
 */
package com.ralrora.scm.common.configobject.table;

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

public class LanDeviceExcluded extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Required text attribute, stored exactly as given with no format check.
     */
    private String excludedId;
    private String hash;
    /**
     * Required; parsed with new Integer, so only a decimal int such as "2" is accepted, and no
     * range of allowed modes is checked here.
     */
    private Integer excludeMode;
    /**
     * Optional fields from here through ipRangeEnd stay null when their attribute is absent, and a
     * null field is left out of every export.
     */
    private String macAddress;
    private Long ipAddress;
    private Long subnetMask;
    private Long ipRangeStart;
    private Long ipRangeEnd;
    /**
     * TimeStamp, USN and Deleted are required again and are checked by validate().
     */
    private Long timeStamp;
    private Long uSN;
    private Integer deleted;
    
    /**
     * Sets the inherited nameSpace to "table"; only doSerialize writes it, as a NameSpace
     * attribute, and exportToElement leaves it out.
     */
    public LanDeviceExcluded() {
        nameSpace = "table";
    }
    public String getObjectTypeName() {
        return "LanDeviceExcluded";
    }
    public String getExcludedId() {
        return excludedId;
    }
    public void setExcludedId(String value) {
        // Throws java.lang.Error rather than ValidationException, so a caller catching Exception
        // will not catch it; every setter in this class uses the same check.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        excludedId = value;
    }
    public String getHash() {
        return hash;
    }
    public void setHash(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        hash = value;
    }
    public Integer getExcludeMode() {
        return excludeMode;
    }
    public void setExcludeMode(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        excludeMode = value;
    }
    /**
     * Returns "" when no MacAddress was set, so callers cannot tell an absent address from an
     * empty one; exports still use the raw field and omit it when null.
     */
    public String getOptMacAddress() {
        if (macAddress == null) {
            return "";
        } else {
            return macAddress;
        }
    }
    public void setOptMacAddress(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        macAddress = value;
    }
    /**
     * Same defaulting as the MAC getter: null becomes 0L, so an absent IpAddress and an explicit 0
     * read alike; the other three address getters below do the same.
     */
    public Long getOptIpAddress() {
        if (ipAddress == null) {
            return 0L;
        } else {
            return ipAddress;
        }
    }
    public void setOptIpAddress(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        ipAddress = value;
    }
    public Long getOptSubnetMask() {
        if (subnetMask == null) {
            return 0L;
        } else {
            return subnetMask;
        }
    }
    public void setOptSubnetMask(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        subnetMask = value;
    }
    public Long getOptIpRangeStart() {
        if (ipRangeStart == null) {
            return 0L;
        } else {
            return ipRangeStart;
        }
    }
    public void setOptIpRangeStart(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        ipRangeStart = value;
    }
    public Long getOptIpRangeEnd() {
        if (ipRangeEnd == null) {
            return 0L;
        } else {
            return ipRangeEnd;
        }
    }
    public void setOptIpRangeEnd(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        ipRangeEnd = value;
    }
    public Long getTimeStamp() {
        return timeStamp;
    }
    public void setTimeStamp(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        timeStamp = value;
    }
    public Long getUSN() {
        return uSN;
    }
    public void setUSN(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        uSN = value;
    }
    public Integer getDeleted() {
        return deleted;
    }
    public void setDeleted(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        deleted = value;
    }
    /**
     * Fixed type code for this schema class, returned as a constant and not derived from any
     * field.
     */
    public int getObjectType() {
        return 196619;
    }
    /**
     * Checks only that the six required fields are non-null, in declaration order, throwing on the
     * first one missing; values and the five optional fields are not checked, so for example
     * ipRangeStart greater than ipRangeEnd passes.
     */
    public void validate() throws ValidationException {
        if (excludedId == null) {
            throw new ValidationException("LanDeviceExcluded/ExcludedId: attribute is required!");
        }
        if (hash == null) {
            throw new ValidationException("LanDeviceExcluded/Hash: attribute is required!");
        }
        if (excludeMode == null) {
            throw new ValidationException("LanDeviceExcluded/ExcludeMode: attribute is required!");
        }
        if (timeStamp == null) {
            throw new ValidationException("LanDeviceExcluded/TimeStamp: attribute is required!");
        }
        if (uSN == null) {
            throw new ValidationException("LanDeviceExcluded/USN: attribute is required!");
        }
        if (deleted == null) {
            throw new ValidationException("LanDeviceExcluded/Deleted: attribute is required!");
        }
    }
    /**
     * Empty body: a nested object handed over during SAX parsing is not kept by this method.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }
    /**
     * Text content between the tags is likewise dropped; all data arrives as attributes.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Reads attributes in a fixed order and stops at the first problem, so fields assigned before
     * it keep their new values; for example a missing TimeStamp leaves excludedId, hash,
     * excludeMode and any optional fields already set.
     */
    public void initByAttributes(Attributes attris)
            throws SAXException {
        try {
            // getValue returns null for an absent attribute; an empty string counts as present and
            // is stored as is.
            String value = attris.getValue("ExcludedId");
            if (value == null) {
                throw new ValidationException("LanDeviceExcluded/ExcludedId: attribute is required!");
            } else {
                excludedId = value;
            } 
            value = attris.getValue("Hash");
            if (value == null) {
                throw new ValidationException("LanDeviceExcluded/Hash: attribute is required!");
            } else {
                hash = value;
            } 
            value = attris.getValue("ExcludeMode");
            if (value == null) {
                throw new ValidationException("LanDeviceExcluded/ExcludeMode: attribute is required!");
            } else {
                // new Integer parses a signed decimal string: "3" gives 3, while "3.0", " 3" or ""
                // throw NumberFormatException, which is rewrapped with the bad value in the
                // message.
                try {
                    excludeMode = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException("LanDeviceExcluded/ExcludeMode: invalid attribute value:" + value + "! " + e.getMessage());
                } 
            } 
            // Optional: when the attribute is absent the field keeps whatever value it already
            // had.
            value = attris.getValue("MacAddress");
            if (value != null) {
                macAddress = value;
            } 
            value = attris.getValue("IpAddress");
            if (value != null) {
                try {
                    ipAddress = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("LanDeviceExcluded/IpAddress: invalid attribute value:" + value + "! " + e.getMessage());
                } 
            } 
            value = attris.getValue("SubnetMask");
            if (value != null) {
                try {
                    subnetMask = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("LanDeviceExcluded/SubnetMask: invalid attribute value:" + value + "! " + e.getMessage());
                } 
            } 
            value = attris.getValue("IpRangeStart");
            if (value != null) {
                try {
                    ipRangeStart = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("LanDeviceExcluded/IpRangeStart: invalid attribute value:" + value + "! " + e.getMessage());
                } 
            } 
            value = attris.getValue("IpRangeEnd");
            if (value != null) {
                try {
                    ipRangeEnd = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("LanDeviceExcluded/IpRangeEnd: invalid attribute value:" + value + "! " + e.getMessage());
                } 
            } 
            // TimeStamp and USN must fit in a long; a value above 9223372036854775807 fails to
            // parse and is reported as invalid.
            value = attris.getValue("TimeStamp");
            if (value == null) {
                throw new ValidationException("LanDeviceExcluded/TimeStamp: attribute is required!");
            } else {
                try {
                    timeStamp = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("LanDeviceExcluded/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
                } 
            } 
            value = attris.getValue("USN");
            if (value == null) {
                throw new ValidationException("LanDeviceExcluded/USN: attribute is required!");
            } else {
                try {
                    uSN = new Long(value);
                } catch (Exception e) {
                    throw new ValidationException("LanDeviceExcluded/USN: invalid attribute value:" + value + "! " + e.getMessage());
                } 
            } 
            value = attris.getValue("Deleted");
            if (value == null) {
                throw new ValidationException("LanDeviceExcluded/Deleted: attribute is required!");
            } else {
                try {
                    deleted = new Integer(value);
                } catch (Exception e) {
                    throw new ValidationException("LanDeviceExcluded/Deleted: invalid attribute value:" + value + "! " + e.getMessage());
                } 
            }
        } catch (Exception e) {
            // Every failure, including the ValidationExceptions thrown above, leaves as a
            // SAXException wrapping it, since this method declares only SAXException.
            throw new SAXException(e);
        } 
    }
    public void setReadonly() {
        super.setReadonly();
    }
    /**
     * Empty: no cross-field check runs here, so a record that parsed is accepted as it is.
     */
    public void checkIntegrity() throws SAXException {
    }
    /**
     * Same attribute rules and order as initByAttributes, but failures surface as
     * ValidationException directly, and an element that fails part way leaves earlier fields
     * changed.
     */
    public void importFromElement(Element element)
            throws ValidationException {
        // Compares the node name exactly and case-sensitively, so a prefixed name such as
        // "t:LanDeviceExcluded" is rejected.
        if (! "LanDeviceExcluded".equals(element.getNodeName())) {
            throw new ValidationException("LanDeviceExcluded: can't import element(" + element.getNodeName() + ")!");
        } 
        String value = XMLHelper.getAttribute(element, "ExcludedId");
        if (value == null) {
            throw new ValidationException("LanDeviceExcluded/ExcludedId: attribute is required!");
        } else {
            excludedId = value;
        } 
        value = XMLHelper.getAttribute(element, "Hash");
        if (value == null) {
            throw new ValidationException("LanDeviceExcluded/Hash: attribute is required!");
        } else {
            hash = value;
        } 
        value = XMLHelper.getAttribute(element, "ExcludeMode");
        if (value == null) {
            throw new ValidationException("LanDeviceExcluded/ExcludeMode: attribute is required!");
        } else {
            try {
                excludeMode = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("LanDeviceExcluded/ExcludeMode: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        } 
        // A missing optional attribute does not clear its field, so importing into an object that
        // already held an IpAddress keeps the old value.
        value = XMLHelper.getAttribute(element, "MacAddress");
        if (value != null) {
            macAddress = value;
        } 
        value = XMLHelper.getAttribute(element, "IpAddress");
        if (value != null) {
            try {
                ipAddress = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("LanDeviceExcluded/IpAddress: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        } 
        value = XMLHelper.getAttribute(element, "SubnetMask");
        if (value != null) {
            try {
                subnetMask = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("LanDeviceExcluded/SubnetMask: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        } 
        value = XMLHelper.getAttribute(element, "IpRangeStart");
        if (value != null) {
            try {
                ipRangeStart = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("LanDeviceExcluded/IpRangeStart: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        } 
        value = XMLHelper.getAttribute(element, "IpRangeEnd");
        if (value != null) {
            try {
                ipRangeEnd = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("LanDeviceExcluded/IpRangeEnd: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        } 
        value = XMLHelper.getAttribute(element, "TimeStamp");
        if (value == null) {
            throw new ValidationException("LanDeviceExcluded/TimeStamp: attribute is required!");
        } else {
            try {
                timeStamp = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("LanDeviceExcluded/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        } 
        value = XMLHelper.getAttribute(element, "USN");
        if (value == null) {
            throw new ValidationException("LanDeviceExcluded/USN: attribute is required!");
        } else {
            try {
                uSN = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("LanDeviceExcluded/USN: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        } 
        value = XMLHelper.getAttribute(element, "Deleted");
        if (value == null) {
            throw new ValidationException("LanDeviceExcluded/Deleted: attribute is required!");
        } else {
            try {
                deleted = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException("LanDeviceExcluded/Deleted: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        } 
    }
    public Element exportToElement(Document doc)
            throws ValidationException {
        // Runs first so a record missing a required field is never exported; once it passes, the
        // six required null checks below are always true.
        validate();
        Element element = doc.createElement("LanDeviceExcluded");
        if (excludedId != null) {
            element.setAttribute("ExcludedId", excludedId);
        } 
        if (hash != null) {
            element.setAttribute("Hash", hash);
        } 
        if (excludeMode != null) {
            element.setAttribute("ExcludeMode", excludeMode.toString());
        } 
        if (macAddress != null) {
            element.setAttribute("MacAddress", macAddress);
        } 
        if (ipAddress != null) {
            element.setAttribute("IpAddress", ipAddress.toString());
        } 
        if (subnetMask != null) {
            element.setAttribute("SubnetMask", subnetMask.toString());
        } 
        if (ipRangeStart != null) {
            element.setAttribute("IpRangeStart", ipRangeStart.toString());
        } 
        if (ipRangeEnd != null) {
            element.setAttribute("IpRangeEnd", ipRangeEnd.toString());
        } 
        if (timeStamp != null) {
            element.setAttribute("TimeStamp", timeStamp.toString());
        } 
        if (uSN != null) {
            element.setAttribute("USN", uSN.toString());
        } 
        if (deleted != null) {
            element.setAttribute("Deleted", deleted.toString());
        } 
        // Children are appended after all attributes, in the order getChildren() returns them;
        // each must be Transportable or the cast throws ClassCastException.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    /**
     * Writes the element as UTF-8 text straight to the stream, building the whole start tag in a
     * StringBuffer first so nothing is written when validate() fails.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            validate();
            // Each attribute is appended followed by one space; the trailing space after the last
            // one is trimmed before writing.
            StringBuffer strAttrs = new StringBuffer("<LanDeviceExcluded ");
            if (excludedId != null) {
                // Text fields go through checkXMLContent while numeric fields use toString
                // directly, since a decimal number has no characters needing escape.
                strAttrs.append("ExcludedId=\"")
                        .append(checkXMLContent(excludedId))
                        .append("\" ");
            } 
            if (hash != null) {
                strAttrs.append("Hash=\"")
                        .append(checkXMLContent(hash))
                        .append("\" ");
            } 
            if (excludeMode != null) {
                strAttrs.append("ExcludeMode=\"")
                        .append(excludeMode.toString())
                        .append("\" ");
            } 
            if (macAddress != null) {
                strAttrs.append("MacAddress=\"")
                        .append(checkXMLContent(macAddress))
                        .append("\" ");
            } 
            if (ipAddress != null) {
                strAttrs.append("IpAddress=\"")
                        .append(ipAddress.toString())
                        .append("\" ");
            } 
            if (subnetMask != null) {
                strAttrs.append("SubnetMask=\"")
                        .append(subnetMask.toString())
                        .append("\" ");
            } 
            if (ipRangeStart != null) {
                strAttrs.append("IpRangeStart=\"")
                        .append(ipRangeStart.toString())
                        .append("\" ");
            } 
            if (ipRangeEnd != null) {
                strAttrs.append("IpRangeEnd=\"")
                        .append(ipRangeEnd.toString())
                        .append("\" ");
            } 
            if (timeStamp != null) {
                strAttrs.append("TimeStamp=\"")
                        .append(timeStamp.toString())
                        .append("\" ");
            } 
            if (uSN != null) {
                strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
            } 
            if (deleted != null) {
                strAttrs.append("Deleted=\"")
                        .append(deleted.toString())
                        .append("\" ");
            } 
            // Skipped when nameSpace is null or only whitespace; with the constructor's default
            // the tag ends with NameSpace="table". The value is written without checkXMLContent.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"")
                        .append(nameSpace)
                        .append("\" ");
            }
            // Example with no children: the bytes are <LanDeviceExcluded ExcludedId="a" Hash="h"
            // ExcludeMode="1" TimeStamp="5" USN="7" Deleted="0" NameSpace="table"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // write(int) emits the single byte 0x3E, which is '>' in UTF-8, closing the start
                // tag before each child writes itself to the same stream.
                os_for_xml_generating.write((int)'>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            // closed is true only when at least one child exists, which chooses between a
            // self-closing tag and a separate end tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LanDeviceExcluded>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message is kept, so its type and stack trace are lost, and
            // bytes already written to the stream stay there.
            throw new ValidationException(e.getMessage());
        }
    }
}
