/*
 * Holds one packet-log record as twenty-three nullable fields and converts it between three forms:
 * SAX attributes (initByAttributes), a DOM Element (importFromElement and exportToElement), and
 * UTF-8 XML bytes written to a stream (doSerialize). Ten fields are required: validate rejects a
 * record missing any of them, and both writers call validate before producing output. Both readers
 * throw as soon as a required attribute is absent or any numeric attribute fails to parse. The
 * other thirteen fields are optional; their getters carry an Opt prefix and return "" or 0 in
 * place of null, but the writers emit only fields that are actually set. Every setter refuses
 * changes once isReadonly() reports true, while the readers assign the fields directly.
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
 * The element name AgentPacketLog is spelled out as a separate literal in getObjectTypeName,
 * importFromElement, exportToElement, doSerialize and every error message. Renaming the element
 * therefore means changing each occurrence, or the readers and writers will disagree about the
 * tag. Attribute names such as USN or EventTime are likewise repeated in each reader and writer,
 * so a renamed attribute must be changed in all four methods and in validate.
 */
public class AgentPacketLog extends AbstractSchema {
    public AgentPacketLog() {
        super();
        // The "table" value set here is read back only by doSerialize, which emits it as a
        // NameSpace attribute when it is not blank. exportToElement never writes it, so the DOM
        // form and the streamed form of the same record differ by that one attribute.
        this.nameSpace = "table";
    }

    /**
     * Returns the same text as the element name, but the XML methods below do not call it; they
     * repeat the literal themselves, so changing this return value alone changes nothing in the
     * XML produced or accepted.
     */
    public String getObjectTypeName() {
        return "AgentPacketLog";
    }

    /**
     * Required. Readers parse it with Long.valueOf, so the whole signed 64-bit range is accepted,
     * for example "-5" or "9223372036854775807", while "9223372036854775808" overflows and is
     * rejected with a ValidationException naming USN.
     */
    private java.lang.Long uSN;

    public java.lang.Long getUSN() {
        return this.uSN;
    }

    /**
     * Every setter in this class repeats this guard: once isReadonly() is true, assignment throws
     * java.lang.Error rather than a checked exception, so a caller's catch (Exception) block will
     * not intercept it. Null is accepted here even for required fields such as USN; the gap only
     * surfaces later when validate, exportToElement or doSerialize runs.
     */
    public void setUSN(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.uSN = value;
    }

    /**
     * Required string fields are stored exactly as given. validate only tests for null, so an
     * empty DomainId "" passes validation and is written out as DomainId="".
     */
    private java.lang.String domainId;

    public java.lang.String getDomainId() {
        return this.domainId;
    }

    public void setDomainId(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.domainId = value;
    }

    private java.lang.String siteId;

    public java.lang.String getSiteId() {
        return this.siteId;
    }

    public void setSiteId(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.siteId = value;
    }

    private java.lang.String serverId;

    public java.lang.String getServerId() {
        return this.serverId;
    }

    public void setServerId(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.serverId = value;
    }

    private java.lang.String groupId;

    public java.lang.String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.groupId = value;
    }

    private java.lang.String computerId;

    public java.lang.String getComputerId() {
        return this.computerId;
    }

    public void setComputerId(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.computerId = value;
    }

    /**
     * TimeStamp and EventTime are both required Long values read with Long.valueOf; this class
     * assigns no unit to either and never compares one with the other, so any ordering between
     * them is not enforced here.
     */
    private java.lang.Long timeStamp;

    public java.lang.Long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.timeStamp = value;
    }

    /**
     * Required and parsed with Integer.valueOf, so text up to 2147483647 is accepted; "2147483648"
     * is rejected here even though the same text would be a valid TimeStamp or EventTime.
     */
    private java.lang.Integer eventId;

    public java.lang.Integer getEventId() {
        return this.eventId;
    }

    public void setEventId(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.eventId = value;
    }

    private java.lang.Long eventTime;

    public java.lang.Long getEventTime() {
        return this.eventTime;
    }

    public void setEventTime(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.eventTime = value;
    }

    private java.lang.String agentId;

    /**
     * Substitutes "" for an unset value, so callers cannot tell an absent AgentId from one set to
     * the empty string. The writers still tell them apart because they test the field, not this
     * getter: with agentId null this returns "" and no AgentId attribute is written, while with
     * agentId "" the getter again returns "" but AgentId="" is written.
     */
    public java.lang.String getOptAgentId() {
        if (this.agentId == null) {
            return "";
        }
        return this.agentId;
    }

    public void setOptAgentId(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.agentId = value;
    }

    private java.lang.String hardwareKey;

    /**
     * Same pattern as the other optional string getters: the "" default exists only in the
     * returned value and is never stored back into the field, so calling this getter does not
     * change what the writers emit.
     */
    public java.lang.String getOptHardwareKey() {
        if (this.hardwareKey == null) {
            return "";
        }
        return this.hardwareKey;
    }

    public void setOptHardwareKey(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.hardwareKey = value;
    }

    private java.lang.String hostName;

    public java.lang.String getOptHostName() {
        if (this.hostName == null) {
            return "";
        }
        return this.hostName;
    }

    public void setOptHostName(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.hostName = value;
    }

    private java.lang.Long localHostIP;

    /**
     * Returns 0L when unset, so a stored 0 and a missing value look identical to callers. The
     * value is kept as a Long parsed from decimal text; this class never converts it to or from
     * any dotted address form, and no range check limits it.
     */
    public java.lang.Long getOptLocalHostIP() {
        if (this.localHostIP == null) {
            return 0L;
        }
        return this.localHostIP;
    }

    public void setOptLocalHostIP(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.localHostIP = value;
    }

    private java.lang.Long remoteHostIP;

    public java.lang.Long getOptRemoteHostIP() {
        if (this.remoteHostIP == null) {
            return 0L;
        }
        return this.remoteHostIP;
    }

    public void setOptRemoteHostIP(java.lang.Long value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.remoteHostIP = value;
    }

    private java.lang.String remoteHostName;

    public java.lang.String getOptRemoteHostName() {
        if (this.remoteHostName == null) {
            return "";
        }
        return this.remoteHostName;
    }

    public void setOptRemoteHostName(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.remoteHostName = value;
    }

    /**
     * Optional and parsed with Integer.valueOf without any range check, so "70000" or "-1" is
     * stored and written back unchanged; only non-numeric or out-of-int-range text is rejected.
     */
    private java.lang.Integer localPort;

    public java.lang.Integer getOptLocalPort() {
        if (this.localPort == null) {
            return 0;
        }
        return this.localPort;
    }

    public void setOptLocalPort(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.localPort = value;
    }

    private java.lang.Integer remotePort;

    public java.lang.Integer getOptRemotePort() {
        if (this.remotePort == null) {
            return 0;
        }
        return this.remotePort;
    }

    public void setOptRemotePort(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.remotePort = value;
    }

    private java.lang.Integer trafficDirection;

    /**
     * Returns 0 when unset. The stored integer carries no meaning inside this class; any value
     * that Integer.valueOf accepts is kept and written out verbatim.
     */
    public java.lang.Integer getOptTrafficDirection() {
        if (this.trafficDirection == null) {
            return 0;
        }
        return this.trafficDirection;
    }

    public void setOptTrafficDirection(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.trafficDirection = value;
    }

    /**
     * Required, and the only required field declared after optional ones. Its getter has no Opt
     * prefix and returns null while unset, unlike the neighbouring optional getters that
     * substitute 0.
     */
    private java.lang.Integer blocked;

    /**
     * Callers that unbox this result into an int will get a NullPointerException on a record that
     * has not been filled yet, since no default is applied here.
     */
    public java.lang.Integer getBlocked() {
        return this.blocked;
    }

    public void setBlocked(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.blocked = value;
    }

    private java.lang.String appName;

    public java.lang.String getOptAppName() {
        if (this.appName == null) {
            return "";
        }
        return this.appName;
    }

    public void setOptAppName(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.appName = value;
    }

    private java.lang.Integer alert;

    /**
     * Returns 0 when unset; because the field is never defaulted, exportToElement and doSerialize
     * still omit the Alert attribute for such a record even though this getter reports 0.
     */
    public java.lang.Integer getOptAlert() {
        if (this.alert == null) {
            return 0;
        }
        return this.alert;
    }

    public void setOptAlert(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.alert = value;
    }

    private java.lang.Integer sendSnmpTrap;

    public java.lang.Integer getOptSendSnmpTrap() {
        if (this.sendSnmpTrap == null) {
            return 0;
        }
        return this.sendSnmpTrap;
    }

    public void setOptSendSnmpTrap(java.lang.Integer value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.sendSnmpTrap = value;
    }

    /**
     * Free text. doSerialize passes it through checkXMLContent before placing it between double
     * quotes, whereas exportToElement hands the raw string to the DOM, so the two writers may
     * encode the same value differently.
     */
    private java.lang.String eventData;

    public java.lang.String getOptEventData() {
        if (this.eventData == null) {
            return "";
        }
        return this.eventData;
    }

    public void setOptEventData(java.lang.String value) {
        if (this.isReadonly()) {
            throw new java.lang.Error(
                                      "The schema object is got by readonly, can't be changed!");
        }
        this.eventData = value;
    }

    /**
     * An explicit value, so Java serialization compares this constant rather than one computed
     * from the class shape when reading a serialized instance back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns a fixed numeric type code; it is a constant and is not derived from any field or
     * from the element name.
     */
    public int getObjectType() {
        return 196626;
    }

    /**
     * Checks the ten required fields in a fixed order and throws for the first null one only, so a
     * record missing both USN and Blocked reports just USN. Field contents are not inspected: an
     * empty DomainId, a negative EventId or a zero TimeStamp all pass.
     */
    public void validate() throws ValidationException {
        if (this.uSN == null) {
            throw new ValidationException(
                                          "AgentPacketLog/USN: attribute is required!");
        }
        if (this.domainId == null) {
            throw new ValidationException(
                                          "AgentPacketLog/DomainId: attribute is required!");
        }
        if (this.siteId == null) {
            throw new ValidationException(
                                          "AgentPacketLog/SiteId: attribute is required!");
        }
        if (this.serverId == null) {
            throw new ValidationException(
                                          "AgentPacketLog/ServerId: attribute is required!");
        }
        if (this.groupId == null) {
            throw new ValidationException(
                                          "AgentPacketLog/GroupId: attribute is required!");
        }
        if (this.computerId == null) {
            throw new ValidationException(
                                          "AgentPacketLog/ComputerId: attribute is required!");
        }
        if (this.timeStamp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/TimeStamp: attribute is required!");
        }
        if (this.eventId == null) {
            throw new ValidationException(
                                          "AgentPacketLog/EventId: attribute is required!");
        }
        if (this.eventTime == null) {
            throw new ValidationException(
                                          "AgentPacketLog/EventTime: attribute is required!");
        }
        // Blocked is checked last, matching its late position among the fields; all nine earlier
        // required fields must already be set for this message to appear.
        if (this.blocked == null) {
            throw new ValidationException(
                                          "AgentPacketLog/Blocked: attribute is required!");
        }
    }

    /**
     * Ignores the object passed in, so nothing is attached as a child through this method; any
     * children seen by the writers come from getChildren in the superclass.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Discards any text content; the record keeps its data only in attributes, so character data
     * inside the element is lost on reading.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        // Reads attributes in a fixed order and assigns each field as soon as it parses, so a
        // failure part way leaves earlier fields updated and later ones at their previous values.
        // Absent optional attributes leave their fields untouched rather than clearing them.
        // Fields are written directly, so the setters' read-only guard is not consulted here.
        try {
            // Attributes.getValue(String) looks up by qualified name, so the match is exact and
            // case-sensitive: an attribute spelled "usn" is not found and the record is rejected
            // as missing USN.
            String tempStr = attris.getValue("USN");
            if (tempStr == null) {
                throw new ValidationException(
                                              "AgentPacketLog/USN: attribute is required!");
            }
            try {

                // Text such as "12a" or " 12" makes Long.valueOf throw NumberFormatException,
                // since surrounding spaces are not trimmed. That becomes a ValidationException
                // carrying the attribute name, the bad text and the parser's message, which the
                // outer catch then wraps in a SAXException.
                this.uSN = Long.valueOf(tempStr);
            } catch (RuntimeException e) {
                throw new ValidationException(
                                              "AgentPacketLog/USN: invalid attribute value:"
                                                      + tempStr + "! "
                                                      + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/USN: invalid attribute value:"
                                                      + tempStr + "! "
                                                      + e.getMessage());
            }
            tempStr = attris.getValue("DomainId");
            if (tempStr == null) {
                throw new ValidationException(
                                              "AgentPacketLog/DomainId: attribute is required!");
            }

            // Required string attributes are stored without trimming or format checks; an empty
            // value "" is accepted and stored as is.
            this.domainId = tempStr;
            tempStr = attris.getValue("SiteId");
            if (tempStr == null) {
                throw new ValidationException(
                                              "AgentPacketLog/SiteId: attribute is required!");
            }

            this.siteId = tempStr;
            tempStr = attris.getValue("ServerId");
            if (tempStr == null) {
                throw new ValidationException(
                                              "AgentPacketLog/ServerId: attribute is required!");
            }

            this.serverId = tempStr;
            tempStr = attris.getValue("GroupId");
            if (tempStr == null) {
                throw new ValidationException(
                                              "AgentPacketLog/GroupId: attribute is required!");
            }

            this.groupId = tempStr;
            tempStr = attris.getValue("ComputerId");
            if (tempStr == null) {
                throw new ValidationException(
                                              "AgentPacketLog/ComputerId: attribute is required!");
            }

            this.computerId = tempStr;
            tempStr = attris.getValue("TimeStamp");
            if (tempStr == null) {
                throw new ValidationException(
                                              "AgentPacketLog/TimeStamp: attribute is required!");
            }
            try {

                this.timeStamp = Long.valueOf(tempStr);
            } catch (RuntimeException e) {
                throw new ValidationException(
                                              "AgentPacketLog/TimeStamp: invalid attribute value:"
                                                      + tempStr + "! "
                                                      + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/TimeStamp: invalid attribute value:"
                                                      + tempStr + "! "
                                                      + e.getMessage());
            }
            tempStr = attris.getValue("EventId");
            if (tempStr == null) {
                throw new ValidationException(
                                              "AgentPacketLog/EventId: attribute is required!");
            }
            try {

                // Integer.valueOf limits EventId to the int range, so "3000000000" fails here with
                // an EventId error even though TimeStamp and EventTime would accept it as a Long.
                this.eventId = Integer.valueOf(tempStr);
            } catch (RuntimeException e) {
                throw new ValidationException(
                                              "AgentPacketLog/EventId: invalid attribute value:"
                                                      + tempStr + "! "
                                                      + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/EventId: invalid attribute value:"
                                                      + tempStr + "! "
                                                      + e.getMessage());
            }
            tempStr = attris.getValue("EventTime");
            if (tempStr == null) {
                throw new ValidationException(
                                              "AgentPacketLog/EventTime: attribute is required!");
            }
            try {

                this.eventTime = Long.valueOf(tempStr);
            } catch (RuntimeException e) {
                throw new ValidationException(
                                              "AgentPacketLog/EventTime: invalid attribute value:"
                                                      + tempStr + "! "
                                                      + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/EventTime: invalid attribute value:"
                                                      + tempStr + "! "
                                                      + e.getMessage());
            }
            // Optional string attributes are copied only when present. Absence keeps whatever the
            // field already held, which matters if the same instance is initialized more than
            // once: a second pass without AgentId leaves the first pass's value in place.
            tempStr = attris.getValue("AgentId");
            if (tempStr != null) {
                this.agentId = tempStr;
            }
            tempStr = attris.getValue("HardwareKey");
            if (tempStr != null) {
                this.hardwareKey = tempStr;
            }
            tempStr = attris.getValue("HostName");
            if (tempStr != null) {
                this.hostName = tempStr;
            }
            tempStr = attris.getValue("LocalHostIP");
            if (tempStr != null) {
                try {

                    // Optional numbers are parsed only when present, but once present they must
                    // parse; "" is present and fails with an invalid-value error rather than being
                    // treated as absent.
                    this.localHostIP = Long.valueOf(tempStr);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/LocalHostIP: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/LocalHostIP: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                }
            }
            tempStr = attris.getValue("RemoteHostIP");
            if (tempStr != null) {
                try {

                    this.remoteHostIP = Long.valueOf(tempStr);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/RemoteHostIP: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/RemoteHostIP: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                }
            }
            tempStr = attris.getValue("RemoteHostName");
            if (tempStr != null) {
                this.remoteHostName = tempStr;
            }
            tempStr = attris.getValue("LocalPort");
            if (tempStr != null) {
                try {

                    // No range check follows the parse: LocalPort="65536" or LocalPort="-1" is
                    // stored as given.
                    this.localPort = Integer.valueOf(tempStr);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/LocalPort: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/LocalPort: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                }
            }
            tempStr = attris.getValue("RemotePort");
            if (tempStr != null) {
                try {

                    this.remotePort = Integer.valueOf(tempStr);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/RemotePort: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/RemotePort: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                }
            }
            tempStr = attris.getValue("TrafficDirection");
            if (tempStr != null) {
                try {

                    this.trafficDirection = Integer.valueOf(tempStr);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/TrafficDirection: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/TrafficDirection: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                }
            }
            // Blocked is required but read after the optional network attributes, so an element
            // with a bad LocalPort and no Blocked reports the LocalPort error first.
            tempStr = attris.getValue("Blocked");
            if (tempStr == null) {
                throw new ValidationException(
                                              "AgentPacketLog/Blocked: attribute is required!");
            }
            try {

                // Any int is accepted for Blocked; "0", "1" and "-7" all parse, and the class
                // attaches no further meaning to the value.
                this.blocked = Integer.valueOf(tempStr);
            } catch (RuntimeException e) {
                throw new ValidationException(
                                              "AgentPacketLog/Blocked: invalid attribute value:"
                                                      + tempStr + "! "
                                                      + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/Blocked: invalid attribute value:"
                                                      + tempStr + "! "
                                                      + e.getMessage());
            }
            tempStr = attris.getValue("AppName");
            if (tempStr != null) {
                this.appName = tempStr;
            }
            tempStr = attris.getValue("Alert");
            if (tempStr != null) {
                try {

                    this.alert = Integer.valueOf(tempStr);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/Alert: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/Alert: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                }
            }
            tempStr = attris.getValue("SendSnmpTrap");
            if (tempStr != null) {
                try {

                    this.sendSnmpTrap = Integer.valueOf(tempStr);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/SendSnmpTrap: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                                                  "AgentPacketLog/SendSnmpTrap: invalid attribute value:"
                                                          + tempStr + "! "
                                                          + e.getMessage());
                }
            }
            // EventData is the last attribute read and is copied without parsing, so any string,
            // including an empty one, is accepted.
            tempStr = attris.getValue("EventData");
            if (tempStr != null) {
                this.eventData = tempStr;
            }
        } catch (RuntimeException e) {
            // Every failure, including the ValidationExceptions thrown above, leaves as a
            // SAXException wrapping the original, so a SAX-driven caller sees one exception type
            // and can still reach the cause through it.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Overrides only to delegate; the read-only state lives in AbstractSchema, and each setter
     * here consults it through isReadonly().
     */
    public void setReadonly() {
        super.setReadonly();
    }

    /**
     * Performs no checks; required-field checking for this record happens in validate and
     * attribute by attribute in the readers.
     */
    public void checkIntegrity() throws SAXException {
    }

    //XML methods
    public void importFromElement(Element element) throws ValidationException {
        // Compares the node name exactly, so a prefixed name such as t:AgentPacketLog or a
        // different letter case is rejected before any field is touched, leaving the instance
        // unchanged.
        if (!"AgentPacketLog".equals(element.getNodeName())) {
            throw new ValidationException(
                                          "AgentPacketLog"
                                                  + ": can't import element("
                                                  + element.getNodeName()
                                                  + ")!");
        }
        // A null result from XMLHelper.getAttribute is treated as a missing attribute; for
        // required names that throws at once, for optional names the field keeps its previous
        // value.
        String temp = XMLHelper.getAttribute(element, "USN");
        if (temp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/USN: attribute is required!");
        }
        try {

            // Unlike initByAttributes, parse failures leave this method as a plain
            // ValidationException without a SAXException wrapper, so callers of the two readers
            // must catch different types.
            this.uSN = Long.valueOf(temp);
        } catch (RuntimeException e) {
            throw new ValidationException(
                                          "AgentPacketLog/USN: invalid attribute value:"
                                                  + temp + "! "
                                                  + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException(
                                          "AgentPacketLog/USN: invalid attribute value:"
                                                  + temp + "! "
                                                  + e.getMessage());
        }
        // As in the SAX reader, fields are assigned one by one, so a missing DomainId after a good
        // USN leaves uSN already overwritten when the exception is thrown.
        temp = XMLHelper.getAttribute(element, "DomainId");
        if (temp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/DomainId: attribute is required!");
        }

        this.domainId = temp;
        temp = XMLHelper.getAttribute(element, "SiteId");
        if (temp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/SiteId: attribute is required!");
        }

        this.siteId = temp;
        temp = XMLHelper.getAttribute(element, "ServerId");
        if (temp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/ServerId: attribute is required!");
        }

        this.serverId = temp;
        temp = XMLHelper.getAttribute(element, "GroupId");
        if (temp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/GroupId: attribute is required!");
        }

        this.groupId = temp;
        temp = XMLHelper.getAttribute(element, "ComputerId");
        if (temp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/ComputerId: attribute is required!");
        }

        this.computerId = temp;
        temp = XMLHelper.getAttribute(element, "TimeStamp");
        if (temp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/TimeStamp: attribute is required!");
        }
        try {

            this.timeStamp = Long.valueOf(temp);
        } catch (RuntimeException e) {
            throw new ValidationException(
                                          "AgentPacketLog/TimeStamp: invalid attribute value:"
                                                  + temp + "! "
                                                  + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException(
                                          "AgentPacketLog/TimeStamp: invalid attribute value:"
                                                  + temp + "! "
                                                  + e.getMessage());
        }
        temp = XMLHelper.getAttribute(element, "EventId");
        if (temp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/EventId: attribute is required!");
        }
        try {

            this.eventId = Integer.valueOf(temp);
        } catch (RuntimeException e) {
            throw new ValidationException(
                                          "AgentPacketLog/EventId: invalid attribute value:"
                                                  + temp + "! "
                                                  + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException(
                                          "AgentPacketLog/EventId: invalid attribute value:"
                                                  + temp + "! "
                                                  + e.getMessage());
        }
        temp = XMLHelper.getAttribute(element, "EventTime");
        if (temp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/EventTime: attribute is required!");
        }
        try {

            this.eventTime = Long.valueOf(temp);
        } catch (RuntimeException e) {
            throw new ValidationException(
                                          "AgentPacketLog/EventTime: invalid attribute value:"
                                                  + temp + "! "
                                                  + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException(
                                          "AgentPacketLog/EventTime: invalid attribute value:"
                                                  + temp + "! "
                                                  + e.getMessage());
        }
        temp = XMLHelper.getAttribute(element, "AgentId");
        if (temp != null) {
            this.agentId = temp;
        }
        temp = XMLHelper.getAttribute(element, "HardwareKey");
        if (temp != null) {
            this.hardwareKey = temp;
        }
        temp = XMLHelper.getAttribute(element, "HostName");
        if (temp != null) {
            this.hostName = temp;
        }
        temp = XMLHelper.getAttribute(element, "LocalHostIP");
        if (temp != null) {
            try {

                // For optional numbers a single catch of Exception covers NumberFormatException
                // and produces the same message form as the two-catch blocks used for required
                // numbers.
                this.localHostIP = Long.valueOf(temp);
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/LocalHostIP: invalid attribute value:"
                                                      + temp + "! "
                                                      + e.getMessage());
            }
        }
        temp = XMLHelper.getAttribute(element, "RemoteHostIP");
        if (temp != null) {
            try {

                this.remoteHostIP = Long.valueOf(temp);
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/RemoteHostIP: invalid attribute value:"
                                                      + temp + "! "
                                                      + e.getMessage());
            }
        }
        temp = XMLHelper.getAttribute(element, "RemoteHostName");
        if (temp != null) {
            this.remoteHostName = temp;
        }
        temp = XMLHelper.getAttribute(element, "LocalPort");
        if (temp != null) {
            try {

                this.localPort = Integer.valueOf(temp);
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/LocalPort: invalid attribute value:"
                                                      + temp + "! "
                                                      + e.getMessage());
            }
        }
        temp = XMLHelper.getAttribute(element, "RemotePort");
        if (temp != null) {
            try {

                this.remotePort = Integer.valueOf(temp);
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/RemotePort: invalid attribute value:"
                                                      + temp + "! "
                                                      + e.getMessage());
            }
        }
        temp = XMLHelper.getAttribute(element, "TrafficDirection");
        if (temp != null) {
            try {

                this.trafficDirection = Integer.valueOf(temp);
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/TrafficDirection: invalid attribute value:"
                                                      + temp + "! "
                                                      + e.getMessage());
            }
        }
        // Blocked is required and checked here, after TrafficDirection; an element lacking it
        // still has its earlier optional fields assigned before the exception is thrown.
        temp = XMLHelper.getAttribute(element, "Blocked");
        if (temp == null) {
            throw new ValidationException(
                                          "AgentPacketLog/Blocked: attribute is required!");
        }
        try {

            this.blocked = Integer.valueOf(temp);
        } catch (RuntimeException e) {
            throw new ValidationException(
                                          "AgentPacketLog/Blocked: invalid attribute value:"
                                                  + temp + "! "
                                                  + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException(
                                          "AgentPacketLog/Blocked: invalid attribute value:"
                                                  + temp + "! "
                                                  + e.getMessage());
        }
        temp = XMLHelper.getAttribute(element, "AppName");
        if (temp != null) {
            this.appName = temp;
        }
        temp = XMLHelper.getAttribute(element, "Alert");
        if (temp != null) {
            try {

                this.alert = Integer.valueOf(temp);
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/Alert: invalid attribute value:"
                                                      + temp + "! "
                                                      + e.getMessage());
            }
        }
        temp = XMLHelper.getAttribute(element, "SendSnmpTrap");
        if (temp != null) {
            try {

                this.sendSnmpTrap = Integer.valueOf(temp);
            } catch (Exception e) {
                throw new ValidationException(
                                              "AgentPacketLog/SendSnmpTrap: invalid attribute value:"
                                                      + temp + "! "
                                                      + e.getMessage());
            }
        }
        // EventData is the last attribute read; the method then returns without calling validate,
        // since each required attribute was already checked on the way.
        temp = XMLHelper.getAttribute(element, "EventData");
        if (temp != null) {
            this.eventData = temp;
        }
    }

    public Element exportToElement(Document doc)
                                                throws ValidationException {
        // Runs first, so a missing required field throws before any DOM node is created; the null
        // tests below can therefore only ever skip optional fields.
        this.validate();
        // The element is created by doc but not appended to it; placing the returned element into
        // a tree is left to the caller.
        Element element = doc.createElement("AgentPacketLog");
        // Numbers are written through toString, so uSN 42L becomes USN="42"; together with
        // Long.valueOf in the readers this gives a round trip that preserves the value.
        if (this.uSN != null) {
            element.setAttribute("USN", this.uSN.toString());
        }

        if (this.domainId != null) {
            element.setAttribute("DomainId", this.domainId);
        }

        if (this.siteId != null) {
            element.setAttribute("SiteId", this.siteId);
        }

        if (this.serverId != null) {
            element.setAttribute("ServerId", this.serverId);
        }

        if (this.groupId != null) {
            element.setAttribute("GroupId", this.groupId);
        }

        if (this.computerId != null) {
            element.setAttribute("ComputerId", this.computerId);
        }

        if (this.timeStamp != null) {
            element.setAttribute("TimeStamp", this.timeStamp.toString());
        }

        if (this.eventId != null) {
            element.setAttribute("EventId", this.eventId.toString());
        }

        if (this.eventTime != null) {
            element.setAttribute("EventTime", this.eventTime.toString());
        }

        // Optional fields are written only when non-null, so the Opt getters' "" and 0 defaults
        // never appear in the output; a record read without AgentId is exported without it.
        if (this.agentId != null) {
            element.setAttribute("AgentId", this.agentId);
        }

        if (this.hardwareKey != null) {
            element.setAttribute("HardwareKey", this.hardwareKey);
        }

        if (this.hostName != null) {
            element.setAttribute("HostName", this.hostName);
        }

        if (this.localHostIP != null) {
            element.setAttribute("LocalHostIP", this.localHostIP.toString());
        }

        if (this.remoteHostIP != null) {
            element.setAttribute("RemoteHostIP", this.remoteHostIP.toString());
        }

        if (this.remoteHostName != null) {
            element.setAttribute("RemoteHostName", this.remoteHostName);
        }

        if (this.localPort != null) {
            element.setAttribute("LocalPort", this.localPort.toString());
        }

        if (this.remotePort != null) {
            element.setAttribute("RemotePort", this.remotePort.toString());
        }

        // TrafficDirection is written before Blocked, and Blocked before AppName, mirroring field
        // order; DOM attribute order carries no meaning, so readers do not depend on it.
        if (this.trafficDirection != null) {
            element.setAttribute("TrafficDirection",
                                 this.trafficDirection.toString());
        }

        if (this.blocked != null) {
            element.setAttribute("Blocked", this.blocked.toString());
        }

        if (this.appName != null) {
            element.setAttribute("AppName", this.appName);
        }

        if (this.alert != null) {
            element.setAttribute("Alert", this.alert.toString());
        }

        if (this.sendSnmpTrap != null) {
            element.setAttribute("SendSnmpTrap", this.sendSnmpTrap.toString());
        }

        if (this.eventData != null) {
            element.setAttribute("EventData", this.eventData);
        }

        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            // Each child from getChildren is cast to Transportable, exported into the same
            // Document and appended in list order; an entry of another type would fail the cast
            // with ClassCastException.
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the record as UTF-8 XML straight to the stream without building a DOM and without an
     * XML declaration. validate runs inside the try, but its ValidationException is not an
     * IOException, so it propagates unchanged before any byte is written.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
                                                               throws ValidationException {
        try {
            this.validate();
            // Each attribute is appended as name, =", value, " and a trailing space. With USN 7
            // and DomainId d1 the buffer begins <AgentPacketLog USN="7" DomainId="d1" and the
            // final trim removes only the last space.
            StringBuffer strAttrs = new StringBuffer("<");
            strAttrs.append("AgentPacketLog").append(" ");
            // Numeric values go through toString, which yields only digits and an optional minus
            // sign, so they are quoted without passing through checkXMLContent.
            if (this.uSN != null) {
                strAttrs.append("USN=\"").append(this.uSN.toString())
                        .append("\" ");
            }
            if (this.domainId != null) {
                // String values pass through checkXMLContent before being placed between double
                // quotes; the same treatment applies to every string attribute below.
                strAttrs.append("DomainId=\"")
                        .append(checkXMLContent(this.domainId)).append("\" ");
            }
            if (this.siteId != null) {
                strAttrs.append("SiteId=\"")
                        .append(checkXMLContent(this.siteId)).append("\" ");
            }
            if (this.serverId != null) {
                strAttrs.append("ServerId=\"")
                        .append(checkXMLContent(this.serverId)).append("\" ");
            }
            if (this.groupId != null) {
                strAttrs.append("GroupId=\"")
                        .append(checkXMLContent(this.groupId)).append("\" ");
            }
            if (this.computerId != null) {
                strAttrs.append("ComputerId=\"")
                        .append(checkXMLContent(this.computerId))
                        .append("\" ");
            }
            if (this.timeStamp != null) {
                strAttrs.append("TimeStamp=\"")
                        .append(this.timeStamp.toString()).append("\" ");
            }
            if (this.eventId != null) {
                strAttrs.append("EventId=\"").append(this.eventId.toString())
                        .append("\" ");
            }
            if (this.eventTime != null) {
                strAttrs.append("EventTime=\"")
                        .append(this.eventTime.toString()).append("\" ");
            }
            if (this.agentId != null) {
                strAttrs.append("AgentId=\"")
                        .append(checkXMLContent(this.agentId)).append("\" ");
            }
            if (this.hardwareKey != null) {
                strAttrs.append("HardwareKey=\"")
                        .append(checkXMLContent(this.hardwareKey))
                        .append("\" ");
            }
            if (this.hostName != null) {
                strAttrs.append("HostName=\"")
                        .append(checkXMLContent(this.hostName)).append("\" ");
            }
            if (this.localHostIP != null) {
                strAttrs.append("LocalHostIP=\"")
                        .append(this.localHostIP.toString()).append("\" ");
            }
            if (this.remoteHostIP != null) {
                strAttrs.append("RemoteHostIP=\"")
                        .append(this.remoteHostIP.toString()).append("\" ");
            }
            if (this.remoteHostName != null) {
                strAttrs.append("RemoteHostName=\"")
                        .append(checkXMLContent(this.remoteHostName))
                        .append("\" ");
            }
            if (this.localPort != null) {
                strAttrs.append("LocalPort=\"")
                        .append(this.localPort.toString()).append("\" ");
            }
            if (this.remotePort != null) {
                strAttrs.append("RemotePort=\"")
                        .append(this.remotePort.toString()).append("\" ");
            }
            if (this.trafficDirection != null) {
                strAttrs.append("TrafficDirection=\"")
                        .append(this.trafficDirection.toString())
                        .append("\" ");
            }
            if (this.blocked != null) {
                strAttrs.append("Blocked=\"").append(this.blocked.toString())
                        .append("\" ");
            }
            if (this.appName != null) {
                strAttrs.append("AppName=\"")
                        .append(checkXMLContent(this.appName)).append("\" ");
            }
            if (this.alert != null) {
                strAttrs.append("Alert=\"").append(this.alert.toString())
                        .append("\" ");
            }
            if (this.sendSnmpTrap != null) {
                strAttrs.append("SendSnmpTrap=\"")
                        .append(this.sendSnmpTrap.toString()).append("\" ");
            }
            if (this.eventData != null) {
                strAttrs.append("EventData=\"")
                        .append(checkXMLContent(this.eventData)).append("\" ");
            }
            // Written only when non-blank; with the constructor's value this appends
            // NameSpace="table". exportToElement has no counterpart, so only this writer produces
            // the attribute.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace").append("=\"")
                        .append(this.nameSpace).append("\" ");
            }
            // The start tag is written before children are examined and is left open here, ending
            // in the last attribute's closing quote; the bytes that close it are chosen below.
            os_for_xml_generating.write(strAttrs.toString().trim()
                                                .getBytes("UTF-8"));

            // With no children the tag self-closes as />; with at least one, > is written, each
            // child serializes itself into the same stream in list order, and </AgentPacketLog>
            // closes the element.
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // write(int) sends the single byte for '>', which encodes the same in UTF-8, so
                // mixing it with the getBytes("UTF-8") writes keeps the stream consistent.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // A child's ValidationException propagates out unwrapped, leaving this
                    // record's start tag and any earlier children already written to the stream
                    // with no closing tag.
                    t.doSerialize(os_for_xml_generating);

                }
            }

            // For a record with no children the full output is one line such as <AgentPacketLog
            // USN="7" ... NameSpace="table"/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(("</" + "AgentPacketLog" + ">")
                        .getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message of the IOException survives; the exception itself is not attached
            // as a cause, and bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }

    //end of XML methods
}
