/*
 * Holds one enforcer traffic-log record as 21 boxed fields and converts it to and from XML in four
 * ways: from SAX attributes in initByAttributes, from a DOM element in importFromElement, to a DOM
 * element in exportToElement, and to UTF-8 bytes on a stream in doSerialize. Sixteen fields are
 * required and five are optional: EventId, ClientId, BeginTime, EndTime and Repetition. validate
 * enforces the required set, and both exporters call it before producing any output. The two
 * parsers assign fields directly from attribute text, so they skip the readonly check the setters
 * make. Unset optional fields become omitted attributes on export.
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

/**
 * A flat record type in the "table" namespace. The readonly flag, the nameSpace field and the
 * children list it uses are inherited from AbstractSchema; this class adds the attribute fields
 * and their XML mapping. Nested objects met during SAX parsing are dropped, since placeSonObject
 * does nothing.
 */
public class EnforcerTrafficLog extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Every field is boxed so that null can stand for "not set". validate, the parsers and the
     * exporters all use that null to tell three cases apart: required but missing, optional and
     * absent, and present.
     */
    private java.lang.Long uSN;
    private java.lang.String domainId;
    private java.lang.String siteId;
    private java.lang.Long timeStamp;
    /**
     * Optional: a missing EventId attribute leaves this null, and validate does not check it.
     */
    private java.lang.Integer eventId;
    private java.lang.Long eventTime;
    private java.lang.String enforcerId;
    private java.lang.Integer enforcerType;
    /**
     * Optional string. When the ClientId attribute is missing this stays null, and ClientId is
     * then omitted on export.
     */
    private java.lang.String clientId;
    private java.lang.Long localHostIP;
    private java.lang.Long remoteHostIP;
    private java.lang.Integer networkProtocol;
    private java.lang.Integer localPort;
    private java.lang.Integer remotePort;
    private java.lang.Integer trafficDirection;
    /**
     * Optional, like endTime. Unlike eventId and clientId, the getters for these two report null
     * as 0.
     */
    private java.lang.Long beginTime;
    private java.lang.Long endTime;
    private java.lang.Integer blocked;
    /**
     * An Integer, so the attribute must fit in 32 bits. TotalBytes="2147483647" parses, while
     * "2147483648" is out of range and is rejected as an invalid attribute value rather than
     * wrapped around.
     */
    private java.lang.Integer totalBytes;
    /**
     * Optional count. getOptRepetition reports null as 0, but the field itself stays null.
     */
    private java.lang.Integer repetition;
    private java.lang.Integer alert;

    /**
     * Sets the inherited nameSpace to "table". doSerialize writes it out as the NameSpace
     * attribute; exportToElement does not. All fields start null, so a fresh instance fails
     * validate until every one of the sixteen required values has been set.
     */
    public EnforcerTrafficLog() {
        super();

        this.nameSpace = "table";
    }

    /**
     * Returns the same string as the element name that importFromElement requires and that both
     * exporters write.
     */
    public String getObjectTypeName() {
        return "EnforcerTrafficLog";
    }

    public java.lang.Long getUSN() {
        return this.uSN;
    }

    /**
     * Every setter follows this pattern. Once the object is readonly, the write is refused with
     * java.lang.Error rather than an Exception, so a caller's catch (Exception) block will not
     * catch it. Null is accepted and clears the field; validate later rejects that for required
     * fields.
     */
    public void setUSN(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.uSN = value;
    }

    public java.lang.String getDomainId() {
        return this.domainId;
    }

    public void setDomainId(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.domainId = value;
    }

    public java.lang.String getSiteId() {
        return this.siteId;
    }

    public void setSiteId(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.siteId = value;
    }

    public java.lang.Long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.timeStamp = value;
    }

    /**
     * Returns null when EventId was absent. Unlike getOptBeginTime there is no zero default, so
     * callers must check for null before unboxing.
     */
    public java.lang.Integer getOptEventId() {
        return this.eventId;
    }

    public void setOptEventId(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.eventId = value;
    }

    public java.lang.Long getEventTime() {
        return this.eventTime;
    }

    public void setEventTime(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.eventTime = value;
    }

    public java.lang.String getEnforcerId() {
        return this.enforcerId;
    }

    public void setEnforcerId(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.enforcerId = value;
    }

    public java.lang.Integer getEnforcerType() {
        return this.enforcerType;
    }

    public void setEnforcerType(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.enforcerType = value;
    }

    public java.lang.String getOptClientId() {
        return this.clientId;
    }

    public void setOptClientId(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.clientId = value;
    }

    public java.lang.Long getLocalHostIP() {
        return this.localHostIP;
    }

    public void setLocalHostIP(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.localHostIP = value;
    }

    public java.lang.Long getRemoteHostIP() {
        return this.remoteHostIP;
    }

    public void setRemoteHostIP(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.remoteHostIP = value;
    }

    public java.lang.Integer getNetworkProtocol() {
        return this.networkProtocol;
    }

    public void setNetworkProtocol(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.networkProtocol = value;
    }

    public java.lang.Integer getLocalPort() {
        return this.localPort;
    }

    public void setLocalPort(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.localPort = value;
    }

    public java.lang.Integer getRemotePort() {
        return this.remotePort;
    }

    public void setRemotePort(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.remotePort = value;
    }

    public java.lang.Integer getTrafficDirection() {
        return this.trafficDirection;
    }

    public void setTrafficDirection(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.trafficDirection = value;
    }

    /**
     * Reports an unset begin time as 0L instead of null, so a record without BeginTime and one
     * with BeginTime="0" look the same through this getter. The exporters read the field directly,
     * so the unset case is still omitted from the XML rather than written as 0.
     */
    public java.lang.Long getOptBeginTime() {
        if (this.beginTime == null) {
            return 0L;
        }
        return this.beginTime;
    }

    /**
     * Passing null clears the value, after which getOptBeginTime again reports 0L.
     */
    public void setOptBeginTime(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.beginTime = value;
    }

    /**
     * Uses the same zero default as getOptBeginTime: a null endTime reads as 0L here but is still
     * left out on export.
     */
    public java.lang.Long getOptEndTime() {
        if (this.endTime == null) {
            return 0L;
        }
        return this.endTime;
    }

    public void setOptEndTime(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.endTime = value;
    }

    public java.lang.Integer getBlocked() {
        return this.blocked;
    }

    public void setBlocked(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.blocked = value;
    }

    public java.lang.Integer getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.totalBytes = value;
    }

    /**
     * An unset repetition reads as 0. The field stays null, and Repetition is left out of the
     * exported XML.
     */
    public java.lang.Integer getOptRepetition() {
        if (this.repetition == null) {
            return 0;
        }
        return this.repetition;
    }

    public void setOptRepetition(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.repetition = value;
    }

    public java.lang.Integer getAlert() {
        return this.alert;
    }

    public void setAlert(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.alert = value;
    }

    /**
     * A fixed type code, returned by every instance regardless of its field values.
     */
    public int getObjectType() {
        return 196633;
    }

    /**
     * Checks only whether each required field is present, in declaration order, and throws on the
     * first one missing. For example, if both uSN and alert are null, the message names USN.
     * Values are not range-checked, so a localPort of -1, or a beginTime later than endTime,
     * passes. Optional fields are not inspected at all.
     */
    public void validate() throws ValidationException {

        if (this.uSN == null) {
            throw new ValidationException("EnforcerTrafficLog/USN: attribute is required!");
        }

        if (this.domainId == null) {
            throw new ValidationException("EnforcerTrafficLog/DomainId: attribute is required!");
        }

        if (this.siteId == null) {
            throw new ValidationException("EnforcerTrafficLog/SiteId: attribute is required!");
        }

        if (this.timeStamp == null) {
            throw new ValidationException("EnforcerTrafficLog/TimeStamp: attribute is required!");
        }

        if (this.eventTime == null) {
            throw new ValidationException("EnforcerTrafficLog/EventTime: attribute is required!");
        }

        if (this.enforcerId == null) {
            throw new ValidationException("EnforcerTrafficLog/EnforcerId: attribute is required!");
        }

        if (this.enforcerType == null) {
            throw new ValidationException("EnforcerTrafficLog/EnforcerType: attribute is required!");
        }

        if (this.localHostIP == null) {
            throw new ValidationException("EnforcerTrafficLog/LocalHostIP: attribute is required!");
        }

        if (this.remoteHostIP == null) {
            throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: attribute is required!");
        }

        if (this.networkProtocol == null) {
            throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: attribute is required!");
        }

        if (this.localPort == null) {
            throw new ValidationException("EnforcerTrafficLog/LocalPort: attribute is required!");
        }

        if (this.remotePort == null) {
            throw new ValidationException("EnforcerTrafficLog/RemotePort: attribute is required!");
        }

        if (this.trafficDirection == null) {
            throw new ValidationException("EnforcerTrafficLog/TrafficDirection: attribute is required!");
        }

        if (this.blocked == null) {
            throw new ValidationException("EnforcerTrafficLog/Blocked: attribute is required!");
        }

        if (this.totalBytes == null) {
            throw new ValidationException("EnforcerTrafficLog/TotalBytes: attribute is required!");
        }

        if (this.alert == null) {
            throw new ValidationException("EnforcerTrafficLog/Alert: attribute is required!");
        }
    }

    /* ----------------- construct at XML transporting parsing -------------------- */

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Text between the tags is ignored; this record carries all of its data in attributes.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * SAX entry point. Reads each attribute by name in field declaration order, requires the
     * sixteen mandatory ones, and parses numbers with Long.valueOf or Integer.valueOf. The first
     * missing or malformed attribute stops the walk. Fields assigned before that point keep their
     * new values, so a failed call can leave the object partly updated. Fields are written
     * directly, without the readonly check the setters apply.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            // getValue returning null means the attribute is absent, which for USN is an error. A
            // value that is present goes on to the numeric parse, where text such as "12a" fails.
            value = attris.getValue("USN");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/USN: attribute is required!");
            }
            // Long.valueOf throws NumberFormatException, a RuntimeException, for text that is not
            // a decimal long. Either catch turns it into a ValidationException carrying the
            // attribute name, the raw value and the parser's message.
            try {
                this.uSN = java.lang.Long.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/USN: invalid attribute value:" + value
                        + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/USN: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }

            value = attris.getValue("DomainId");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/DomainId: attribute is required!");
            }
            // String attributes are stored exactly as given, with no trimming and no length check.
            this.domainId = value;

            value = attris.getValue("SiteId");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/SiteId: attribute is required!");
            }
            this.siteId = value;

            value = attris.getValue("TimeStamp");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/TimeStamp: attribute is required!");
            }
            try {
                this.timeStamp = java.lang.Long.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/TimeStamp: invalid attribute value:" + value
                        + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/TimeStamp: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }

            // Optional. When EventId is absent, the current eventId is left as it was rather than
            // reset to null, so reusing an object across calls can keep an earlier value.
            value = attris.getValue("EventId");
            if (value != null) {
                try {
                    this.eventId = java.lang.Integer.valueOf(value);
                } catch (java.lang.RuntimeException e) {
                    throw new ValidationException("EnforcerTrafficLog/EventId: invalid attribute value:"
                            + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("EnforcerTrafficLog/EventId: invalid attribute value:"
                            + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("EventTime");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/EventTime: attribute is required!");
            }
            try {
                this.eventTime = java.lang.Long.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/EventTime: invalid attribute value:" + value
                        + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/EventTime: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }

            value = attris.getValue("EnforcerId");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/EnforcerId: attribute is required!");
            }
            this.enforcerId = value;

            value = attris.getValue("EnforcerType");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/EnforcerType: attribute is required!");
            }
            try {
                this.enforcerType = java.lang.Integer.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/EnforcerType: invalid attribute value:"
                        + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/EnforcerType: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }

            // Optional string, copied as is when present. When absent, the previous clientId is
            // kept.
            value = attris.getValue("ClientId");
            if (value != null) {
                this.clientId = value;
            }

            value = attris.getValue("LocalHostIP");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/LocalHostIP: attribute is required!");
            }
            try {
                this.localHostIP = java.lang.Long.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/LocalHostIP: invalid attribute value:"
                        + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/LocalHostIP: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }

            value = attris.getValue("RemoteHostIP");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: attribute is required!");
            }
            try {
                this.remoteHostIP = java.lang.Long.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: invalid attribute value:"
                        + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }

            // Accepts any int. Nothing here restricts NetworkProtocol to a particular set of
            // numbers.
            value = attris.getValue("NetworkProtocol");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: attribute is required!");
            }
            try {
                this.networkProtocol = java.lang.Integer.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: invalid attribute value:"
                        + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }

            // Ports are plain ints, so values outside 0..65535, such as 70000, are accepted here
            // and also pass validate.
            value = attris.getValue("LocalPort");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/LocalPort: attribute is required!");
            }
            try {
                this.localPort = java.lang.Integer.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/LocalPort: invalid attribute value:" + value
                        + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/LocalPort: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }

            value = attris.getValue("RemotePort");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/RemotePort: attribute is required!");
            }
            try {
                this.remotePort = java.lang.Integer.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/RemotePort: invalid attribute value:" + value
                        + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/RemotePort: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }

            value = attris.getValue("TrafficDirection");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/TrafficDirection: attribute is required!");
            }
            try {
                this.trafficDirection = java.lang.Integer.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/TrafficDirection: invalid attribute value:"
                        + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/TrafficDirection: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }

            // BeginTime and EndTime are parsed independently. Nothing requires one to be present
            // when the other is, or checks their order.
            value = attris.getValue("BeginTime");
            if (value != null) {
                try {
                    this.beginTime = java.lang.Long.valueOf(value);
                } catch (java.lang.RuntimeException e) {
                    throw new ValidationException("EnforcerTrafficLog/BeginTime: invalid attribute value:"
                            + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("EnforcerTrafficLog/BeginTime: invalid attribute value:"
                            + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("EndTime");
            if (value != null) {
                try {
                    this.endTime = java.lang.Long.valueOf(value);
                } catch (java.lang.RuntimeException e) {
                    throw new ValidationException("EnforcerTrafficLog/EndTime: invalid attribute value:"
                            + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("EnforcerTrafficLog/EndTime: invalid attribute value:"
                            + value + "! " + e.getMessage());
                }
            }

            // Blocked is parsed as any int. The code does not limit it to 0 or 1, and the same
            // holds for Alert.
            value = attris.getValue("Blocked");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/Blocked: attribute is required!");
            }
            try {
                this.blocked = java.lang.Integer.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/Blocked: invalid attribute value:" + value
                        + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/Blocked: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }

            value = attris.getValue("TotalBytes");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/TotalBytes: attribute is required!");
            }
            try {
                this.totalBytes = java.lang.Integer.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/TotalBytes: invalid attribute value:"
                        + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/TotalBytes: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }

            // Optional. If Repetition is absent, a value parsed earlier stays in the field and is
            // what getOptRepetition returns.
            value = attris.getValue("Repetition");
            if (value != null) {
                try {
                    this.repetition = java.lang.Integer.valueOf(value);
                } catch (java.lang.RuntimeException e) {
                    throw new ValidationException("EnforcerTrafficLog/Repetition: invalid attribute value:"
                            + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("EnforcerTrafficLog/Repetition: invalid attribute value:"
                            + value + "! " + e.getMessage());
                }
            }

            // Alert is the last attribute read. Reaching the end of this block means every
            // required attribute was present and parsed.
            value = attris.getValue("Alert");
            if (value == null) {
                throw new ValidationException("EnforcerTrafficLog/Alert: attribute is required!");
            }
            try {
                this.alert = java.lang.Integer.valueOf(value);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("EnforcerTrafficLog/Alert: invalid attribute value:" + value
                        + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/Alert: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }
        } catch (java.lang.RuntimeException e) {
            // Whatever was thrown above, including the ValidationExceptions built in this method,
            // becomes the cause of a SAXException. That is the only checked exception this SAX
            // callback declares.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Delegates to AbstractSchema. The setters call isReadonly before each write and refuse the
     * write once it reports true. Nothing in this class clears the flag.
     */
    public void setReadonly() {
        super.setReadonly();
    }

    /**
     * Nothing is verified after parsing, and validate is not called here. initByAttributes has
     * already rejected any missing required attribute.
     */
    public void checkIntegrity() throws SAXException {
        // DO NOTHING, since no son object
    }

    /* --------------------------- for XML parsing --------------------------------- */

    public void importFromElement(Element element) throws ValidationException {
        String value;

        // Compares the DOM node name exactly, so an element with a prefix such as
        // x:EnforcerTrafficLog, or with different letter case, is rejected before any field is
        // touched.
        if (!"EnforcerTrafficLog".equals(element.getNodeName())) {
            throw new ValidationException("EnforcerTrafficLog: can't import element(" + element.getNodeName()
                    + ")!");
        }

        // attributes
        value = XMLHelper.getAttribute(element, "USN");
        // Uses the same attribute rules as initByAttributes, but failures surface as
        // ValidationException directly instead of wrapped in SAXException. A null from
        // XMLHelper.getAttribute is treated as a missing attribute. Fields read before a failure
        // keep their new values.
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/USN: attribute is required!");
        }
        try {
            this.uSN = java.lang.Long.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/USN: invalid attribute value:" + value + "! "
                    + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/USN: invalid attribute value:" + value + "! "
                    + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "DomainId");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/DomainId: attribute is required!");
        }
        this.domainId = value;

        value = XMLHelper.getAttribute(element, "SiteId");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/SiteId: attribute is required!");
        }
        this.siteId = value;

        value = XMLHelper.getAttribute(element, "TimeStamp");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/TimeStamp: attribute is required!");
        }
        try {
            this.timeStamp = java.lang.Long.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/TimeStamp: invalid attribute value:" + value
                    + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/TimeStamp: invalid attribute value:" + value
                    + "! " + e.getMessage());
        }

        // Optional. A malformed EventId still fails the import, while an absent one leaves eventId
        // unchanged.
        value = XMLHelper.getAttribute(element, "EventId");
        if (value != null) {
            try {
                this.eventId = java.lang.Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/EventId: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "EventTime");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/EventTime: attribute is required!");
        }
        try {
            this.eventTime = java.lang.Long.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/EventTime: invalid attribute value:" + value
                    + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/EventTime: invalid attribute value:" + value
                    + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "EnforcerId");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/EnforcerId: attribute is required!");
        }
        this.enforcerId = value;

        value = XMLHelper.getAttribute(element, "EnforcerType");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/EnforcerType: attribute is required!");
        }
        try {
            this.enforcerType = java.lang.Integer.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/EnforcerType: invalid attribute value:" + value
                    + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/EnforcerType: invalid attribute value:" + value
                    + "! " + e.getMessage());
        }

        // Optional string. When present it overwrites clientId; when absent the old value stays.
        value = XMLHelper.getAttribute(element, "ClientId");
        if (value != null) {
            this.clientId = value;
        }

        value = XMLHelper.getAttribute(element, "LocalHostIP");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/LocalHostIP: attribute is required!");
        }
        try {
            this.localHostIP = java.lang.Long.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/LocalHostIP: invalid attribute value:" + value
                    + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/LocalHostIP: invalid attribute value:" + value
                    + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "RemoteHostIP");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: attribute is required!");
        }
        try {
            this.remoteHostIP = java.lang.Long.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: invalid attribute value:" + value
                    + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: invalid attribute value:" + value
                    + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "NetworkProtocol");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: attribute is required!");
        }
        try {
            this.networkProtocol = java.lang.Integer.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: invalid attribute value:"
                    + value + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: invalid attribute value:"
                    + value + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "LocalPort");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/LocalPort: attribute is required!");
        }
        try {
            this.localPort = java.lang.Integer.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/LocalPort: invalid attribute value:" + value
                    + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/LocalPort: invalid attribute value:" + value
                    + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "RemotePort");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/RemotePort: attribute is required!");
        }
        try {
            this.remotePort = java.lang.Integer.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/RemotePort: invalid attribute value:" + value
                    + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/RemotePort: invalid attribute value:" + value
                    + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "TrafficDirection");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/TrafficDirection: attribute is required!");
        }
        try {
            this.trafficDirection = java.lang.Integer.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/TrafficDirection: invalid attribute value:"
                    + value + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/TrafficDirection: invalid attribute value:"
                    + value + "! " + e.getMessage());
        }

        // Optional, like EndTime below. A value that is present must parse as a decimal long, or
        // the import stops here.
        value = XMLHelper.getAttribute(element, "BeginTime");
        if (value != null) {
            try {
                this.beginTime = java.lang.Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/BeginTime: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "EndTime");
        if (value != null) {
            try {
                this.endTime = java.lang.Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/EndTime: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "Blocked");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/Blocked: attribute is required!");
        }
        try {
            this.blocked = java.lang.Integer.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/Blocked: invalid attribute value:" + value
                    + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/Blocked: invalid attribute value:" + value
                    + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "TotalBytes");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/TotalBytes: attribute is required!");
        }
        try {
            this.totalBytes = java.lang.Integer.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/TotalBytes: invalid attribute value:" + value
                    + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/TotalBytes: invalid attribute value:" + value
                    + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "Repetition");
        if (value != null) {
            try {
                this.repetition = java.lang.Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("EnforcerTrafficLog/Repetition: invalid attribute value:"
                        + value + "! " + e.getMessage());
            }
        }

        // The last attribute imported. Only if it parses is the whole element considered loaded.
        value = XMLHelper.getAttribute(element, "Alert");
        if (value == null) {
            throw new ValidationException("EnforcerTrafficLog/Alert: attribute is required!");
        }
        try {
            this.alert = java.lang.Integer.valueOf(value);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("EnforcerTrafficLog/Alert: invalid attribute value:" + value + "! "
                    + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("EnforcerTrafficLog/Alert: invalid attribute value:" + value + "! "
                    + e.getMessage());
        }

    }

    /**
     * Builds a DOM element for this record. validate runs first, so a missing required field
     * throws before any element is created. Numeric fields are written with toString, which gives
     * the decimal form that Long.valueOf and Integer.valueOf accept when read back.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();

        java.util.Vector<?> v;
        int i;
        Transportable t;

        // The element is created by doc but not attached to it. The caller must append the
        // returned element where it belongs.
        Element element = doc.createElement("EnforcerTrafficLog");

        // Once validate has succeeded, the sixteen required fields are non-null. Only the five
        // optional fields can actually be skipped by these checks.
        if (this.uSN != null) {
            element.setAttribute("USN", this.uSN.toString());
        }
        if (this.domainId != null) {
            element.setAttribute("DomainId", this.domainId);
        }
        if (this.siteId != null) {
            element.setAttribute("SiteId", this.siteId);
        }
        if (this.timeStamp != null) {
            element.setAttribute("TimeStamp", this.timeStamp.toString());
        }
        // EventId is the first optional attribute and is written only when it has been set.
        if (this.eventId != null) {
            element.setAttribute("EventId", this.eventId.toString());
        }
        if (this.eventTime != null) {
            element.setAttribute("EventTime", this.eventTime.toString());
        }
        if (this.enforcerId != null) {
            element.setAttribute("EnforcerId", this.enforcerId);
        }
        if (this.enforcerType != null) {
            element.setAttribute("EnforcerType", this.enforcerType.toString());
        }
        if (this.clientId != null) {
            element.setAttribute("ClientId", this.clientId);
        }
        if (this.localHostIP != null) {
            element.setAttribute("LocalHostIP", this.localHostIP.toString());
        }
        if (this.remoteHostIP != null) {
            element.setAttribute("RemoteHostIP", this.remoteHostIP.toString());
        }
        if (this.networkProtocol != null) {
            element.setAttribute("NetworkProtocol", this.networkProtocol.toString());
        }
        if (this.localPort != null) {
            element.setAttribute("LocalPort", this.localPort.toString());
        }
        if (this.remotePort != null) {
            element.setAttribute("RemotePort", this.remotePort.toString());
        }
        if (this.trafficDirection != null) {
            element.setAttribute("TrafficDirection", this.trafficDirection.toString());
        }
        // Reads the field rather than getOptBeginTime, so an unset begin time is omitted rather
        // than written as 0.
        if (this.beginTime != null) {
            element.setAttribute("BeginTime", this.beginTime.toString());
        }
        if (this.endTime != null) {
            element.setAttribute("EndTime", this.endTime.toString());
        }
        if (this.blocked != null) {
            element.setAttribute("Blocked", this.blocked.toString());
        }
        if (this.totalBytes != null) {
            element.setAttribute("TotalBytes", this.totalBytes.toString());
        }
        if (this.repetition != null) {
            element.setAttribute("Repetition", this.repetition.toString());
        }
        if (this.alert != null) {
            element.setAttribute("Alert", this.alert.toString());
        }

        // children
        v = this.getChildren();
        // Each entry from the inherited getChildren list is cast to Transportable and exported
        // into the same doc. An entry of any other type would throw ClassCastException. With no
        // children, the element carries attributes only.
        for (i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));

        }

        return element;
    }

    /*
     * doSerialize for XML transporting
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Streams the record as hand-built XML in UTF-8. validate runs before any byte is written,
        // so a missing required field produces no output at all. An IOException partway through
        // can leave part of an element on the stream. The stream is neither flushed nor closed
        // here.
        try {
            this.validate();

            // Attributes are appended in field declaration order, each followed by a space. The
            // attribute names must match the names initByAttributes looks up.
            StringBuffer strAttrs = new StringBuffer("<EnforcerTrafficLog ");

            if (this.uSN != null) {
                strAttrs.append("USN=\"").append(this.uSN.toString()).append("\" ");
            }
            if (this.domainId != null) {
                // String fields pass through AbstractSchema.checkXMLContent before being placed
                // inside double quotes. Numeric fields are written straight from toString, whose
                // decimal text contains no quotes or markup characters.
                strAttrs.append("DomainId=\"").append(AbstractSchema.checkXMLContent(this.domainId)).append("\" ");
            }
            if (this.siteId != null) {
                strAttrs.append("SiteId=\"").append(AbstractSchema.checkXMLContent(this.siteId)).append("\" ");
            }
            if (this.timeStamp != null) {
                strAttrs.append("TimeStamp=\"").append(this.timeStamp.toString()).append("\" ");
            }
            if (this.eventId != null) {
                strAttrs.append("EventId=\"").append(this.eventId.toString()).append("\" ");
            }
            if (this.eventTime != null) {
                strAttrs.append("EventTime=\"").append(this.eventTime.toString()).append("\" ");
            }
            if (this.enforcerId != null) {
                strAttrs.append("EnforcerId=\"").append(AbstractSchema.checkXMLContent(this.enforcerId)).append("\" ");
            }
            if (this.enforcerType != null) {
                strAttrs.append("EnforcerType=\"").append(this.enforcerType.toString()).append("\" ");
            }
            if (this.clientId != null) {
                strAttrs.append("ClientId=\"").append(AbstractSchema.checkXMLContent(this.clientId)).append("\" ");
            }
            if (this.localHostIP != null) {
                strAttrs.append("LocalHostIP=\"").append(this.localHostIP.toString()).append("\" ");
            }
            if (this.remoteHostIP != null) {
                strAttrs.append("RemoteHostIP=\"").append(this.remoteHostIP.toString()).append("\" ");
            }
            if (this.networkProtocol != null) {
                strAttrs.append("NetworkProtocol=\"").append(this.networkProtocol.toString()).append("\" ");
            }
            if (this.localPort != null) {
                strAttrs.append("LocalPort=\"").append(this.localPort.toString()).append("\" ");
            }
            if (this.remotePort != null) {
                strAttrs.append("RemotePort=\"").append(this.remotePort.toString()).append("\" ");
            }
            if (this.trafficDirection != null) {
                strAttrs.append("TrafficDirection=\"").append(this.trafficDirection.toString()).append("\" ");
            }
            // As in exportToElement, this reads the raw field, so an unset BeginTime is omitted
            // rather than written as 0.
            if (this.beginTime != null) {
                strAttrs.append("BeginTime=\"").append(this.beginTime.toString()).append("\" ");
            }
            if (this.endTime != null) {
                strAttrs.append("EndTime=\"").append(this.endTime.toString()).append("\" ");
            }
            if (this.blocked != null) {
                strAttrs.append("Blocked=\"").append(this.blocked.toString()).append("\" ");
            }
            if (this.totalBytes != null) {
                strAttrs.append("TotalBytes=\"").append(this.totalBytes.toString()).append("\" ");
            }
            if (this.repetition != null) {
                strAttrs.append("Repetition=\"").append(this.repetition.toString()).append("\" ");
            }
            if (this.alert != null) {
                strAttrs.append("Alert=\"").append(this.alert.toString()).append("\" ");
            }

            // Written only when nameSpace holds more than whitespace. The constructor sets
            // "table", so a new record ends its attribute list with NameSpace="table".
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            // trim drops the trailing space left by the last append. For a record with no
            // children, the bytes end up as <EnforcerTrafficLog USN="7" ... NameSpace="table"/>.
            // The text is encoded as UTF-8 explicitly, not with the platform default.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether the start tag was closed with '>' and therefore needs a separate end
            // tag.
            boolean closed = false;

            // Export Child Elements
            {
                // Children come from the inherited list. The count is checked first so that '>' is
                // written only when at least one child follows.
                Vector<?> v = this.getChildren();
                int cNum = v.size();
                if (cNum > 0) {
                    // Written as a single byte. After it, each child serializes itself onto the
                    // same stream.
                    os_for_xml_generating.write('>');
                    closed = true;
                    for (int i = 0; i < v.size(); i++) {
                        Transportable t = (Transportable) v.get(i);
                        // Only IOException is caught below, so a ValidationException from a child
                        // propagates unchanged. The open start tag and any earlier children stay
                        // on the stream.
                        t.doSerialize(os_for_xml_generating);
                    }
                }
            }

            // With no children, the element closes as an empty element with "/>". Otherwise the
            // matching end tag follows the children.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</EnforcerTrafficLog>".getBytes("UTF-8"));
            }
        }
        catch (IOException i_e) {
            // Only the IOException's message is passed on to the new ValidationException.
            throw new ValidationException(i_e.getMessage());
        }
    }
}
