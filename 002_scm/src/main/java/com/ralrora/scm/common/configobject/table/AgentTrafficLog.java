/*
 * Holds one traffic log record as 34 boxed fields and moves it between XML and Java objects. Data
 * comes in either from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement. It goes out either as a DOM element through exportToElement or as raw UTF-8
 * markup through doSerialize; both output paths call validate first, so the ten required fields
 * must be set before export. Setters refuse changes once the inherited read-only state is set,
 * while the two import paths assign fields directly. Optional getters substitute an empty string
 * or zero for a null field, and a null field is left out of both outputs.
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
 * Attribute names in the XML match the accessor suffixes (USN, DomainId and so on), and the
 * element name is the simple class name, so renaming the class changes the tag that
 * importFromElement accepts and that both export methods write.
 */
public class AgentTrafficLog extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Sets the inherited nameSpace to "table"; doSerialize writes it as a NameSpace attribute,
     * while exportToElement does not emit it at all.
     */
    public AgentTrafficLog() {
        this.nameSpace = "table";
    }

    /**
     * Returns a fixed literal, the same one used as prefix in every validation message, and it
     * does not follow the class name used as the XML element tag.
     */
    public String getObjectTypeName() {
        return "AgentTrafficLog";
    }

    /**
     * Returns the raw field, which is null until set or imported; unlike the getOpt getters no
     * default is substituted, so a caller must handle null until validate has passed.
     */
    public Long getUSN() {
        return uSN;
    }

    /**
     * Throws java.lang.Error rather than an Exception when read-only, so a surrounding catch
     * (Exception) will not intercept it; every setter in this class opens with this same guard. A
     * null argument is accepted here and is only rejected later by validate.
     */
    public void setUSN(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.uSN = value;
    }

    public String getDomainId() {
        return domainId;
    }

    /**
     * Stores the string as given with no trimming or length check; validate tests only for null,
     * so any non-null text counts as present and is exported as written.
     */
    public void setDomainId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.domainId = value;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.siteId = value;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.serverId = value;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.groupId = value;
    }

    public String getComputerId() {
        return computerId;
    }

    public void setComputerId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.computerId = value;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    /**
     * TimeStamp and EventTime are separate required Long fields; no relation between them, such as
     * one not preceding the other, is checked anywhere in this class.
     */
    public void setTimeStamp(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.timeStamp = value;
    }

    public Integer getEventId() {
        return eventId;
    }

    /**
     * Any Integer is kept here; the import methods only reject text that Integer.valueOf cannot
     * parse.
     */
    public void setEventId(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.eventId = value;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public void setEventTime(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.eventTime = value;
    }

    public Integer getSeverity() {
        return severity;
    }

    /**
     * No range is enforced on severity; a negative value is stored and exported through
     * Integer.toString, so -1 is written as Severity="-1".
     */
    public void setSeverity(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.severity = value;
    }

    /**
     * Returns "" when the field is null, so through this getter an absent AgentId and one set to
     * "" look the same; the exports still tell them apart, since null omits the attribute and ""
     * writes AgentId="".
     */
    public String getOptAgentId() {
        if (agentId == null) {
            return "";
        }
        return agentId;
    }

    /**
     * Passing null clears the value: the getter then returns "" and both exports skip the AgentId
     * attribute.
     */
    public void setOptAgentId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.agentId = value;
    }

    public String getOptHardwareKey() {
        if (hardwareKey == null) {
            return "";
        }
        return hardwareKey;
    }

    public void setOptHardwareKey(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.hardwareKey = value;
    }

    public String getOptHostName() {
        if (hostName == null) {
            return "";
        }
        return hostName;
    }

    public void setOptHostName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.hostName = value;
    }

    /**
     * When unset this returns a newly boxed Long 0 on each call, so compare results with equals or
     * by unboxing, not with ==; a stored 0 and an unset field look the same to the caller.
     */
    public Long getOptLocalHostIP() {
        if (localHostIP == null) {
            return new Long(0);
        }
        return localHostIP;
    }

    public void setOptLocalHostIP(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.localHostIP = value;
    }

    public Long getOptRemoteHostIP() {
        if (remoteHostIP == null) {
            return new Long(0);
        }
        return remoteHostIP;
    }

    public void setOptRemoteHostIP(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.remoteHostIP = value;
    }

    public String getOptRemoteHostName() {
        if (remoteHostName == null) {
            return "";
        }
        return remoteHostName;
    }

    public void setOptRemoteHostName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.remoteHostName = value;
    }

    /**
     * Same zero default as the other numeric optional getters; a protocol number stored as 0
     * cannot be told apart from an unset one through this getter.
     */
    public Integer getOptNetworkProtocol() {
        if (networkProtocol == null) {
            return new Integer(0);
        }
        return networkProtocol;
    }

    public void setOptNetworkProtocol(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.networkProtocol = value;
    }

    /**
     * No port range is checked: 70000 is a valid Integer and is stored, validated and exported
     * unchanged.
     */
    public Integer getOptLocalPort() {
        if (localPort == null) {
            return new Integer(0);
        }
        return localPort;
    }

    public void setOptLocalPort(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.localPort = value;
    }

    public Integer getOptRemotePort() {
        if (remotePort == null) {
            return new Integer(0);
        }
        return remotePort;
    }

    public void setOptRemotePort(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.remotePort = value;
    }

    /**
     * Returns 0 when unset; the stored Integer is not compared with any set of allowed values.
     */
    public Integer getOptTrafficDirection() {
        if (trafficDirection == null) {
            return new Integer(0);
        }
        return trafficDirection;
    }

    public void setOptTrafficDirection(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.trafficDirection = value;
    }

    public Long getOptBeginTime() {
        if (beginTime == null) {
            return new Long(0);
        }
        return beginTime;
    }

    /**
     * No ordering against EndTime is enforced: a begin of 200 with an end of 100 is stored,
     * validated and exported as given.
     */
    public void setOptBeginTime(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.beginTime = value;
    }

    public Long getOptEndTime() {
        if (endTime == null) {
            return new Long(0);
        }
        return endTime;
    }

    public void setOptEndTime(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.endTime = value;
    }

    /**
     * Returns 0 when unset, so code reading this as a count sees a record without the attribute as
     * zero repetitions.
     */
    public Integer getOptRepetition() {
        if (repetition == null) {
            return new Integer(0);
        }
        return repetition;
    }

    public void setOptRepetition(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.repetition = value;
    }

    public String getOptAppName() {
        if (appName == null) {
            return "";
        }
        return appName;
    }

    public void setOptAppName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.appName = value;
    }

    /**
     * Blocked, Alert and SendSnmpTrap are held as Integer, so any integer, not just 0 and 1, is
     * accepted and written back.
     */
    public Integer getOptBlocked() {
        if (blocked == null) {
            return new Integer(0);
        }
        return blocked;
    }

    public void setOptBlocked(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.blocked = value;
    }

    /**
     * RuleId and RuleName are independent strings; setting one neither sets nor checks the other.
     */
    public String getOptRuleId() {
        if (ruleId == null) {
            return "";
        }
        return ruleId;
    }

    public void setOptRuleId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.ruleId = value;
    }

    public String getOptRuleName() {
        if (ruleName == null) {
            return "";
        }
        return ruleName;
    }

    public void setOptRuleName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.ruleName = value;
    }

    public Integer getOptAlert() {
        if (alert == null) {
            return new Integer(0);
        }
        return alert;
    }

    public void setOptAlert(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.alert = value;
    }

    public Integer getOptSendSnmpTrap() {
        if (sendSnmpTrap == null) {
            return new Integer(0);
        }
        return sendSnmpTrap;
    }

    public void setOptSendSnmpTrap(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.sendSnmpTrap = value;
    }

    /**
     * The MAC text is kept as a plain string with no format check; only null is mapped to "".
     */
    public String getOptLocalHostMac() {
        if (localHostMac == null) {
            return "";
        }
        return localHostMac;
    }

    public void setOptLocalHostMac(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.localHostMac = value;
    }

    public String getOptRemoteHostMac() {
        if (remoteHostMac == null) {
            return "";
        }
        return remoteHostMac;
    }

    public void setOptRemoteHostMac(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.remoteHostMac = value;
    }

    public String getOptLocationName() {
        if (locationName == null) {
            return "";
        }
        return locationName;
    }

    public void setOptLocationName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.locationName = value;
    }

    public String getOptUserName() {
        if (userName == null) {
            return "";
        }
        return userName;
    }

    public void setOptUserName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.userName = value;
    }

    public String getOptDomainName() {
        if (domainName == null) {
            return "";
        }
        return domainName;
    }

    public void setOptDomainName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.domainName = value;
    }

    /**
     * Returns a fixed numeric type code, identical for every instance and unaffected by any field
     * value.
     */
    public int getObjectType() {
        return 196629;
    }

    /**
     * Checks only the ten required fields, in declaration order, and stops at the first null: with
     * USN set and DomainId null it throws "AgentTrafficLog/DomainId: attribute is required!"
     * without looking at SiteId. Optional fields, value ranges and empty strings are not checked.
     */
    public void validate() throws ValidationException {
        if (uSN == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "USN" + ": attribute is required!");
        }
        if (domainId == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "DomainId" + ": attribute is required!");
        }
        if (siteId == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "SiteId" + ": attribute is required!");
        }
        if (serverId == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "ServerId" + ": attribute is required!");
        }
        if (groupId == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "GroupId" + ": attribute is required!");
        }
        if (computerId == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "ComputerId" + ": attribute is required!");
        }
        if (timeStamp == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "TimeStamp" + ": attribute is required!");
        }
        if (eventId == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "EventId" + ": attribute is required!");
        }
        if (eventTime == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "EventTime" + ": attribute is required!");
        }
        if (severity == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "Severity" + ": attribute is required!");
        }
    }

    /**
     * The body is empty, so an object passed in is not attached here and getChildren, which both
     * export methods walk, receives nothing through this call.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    }

    /**
     * Text content of the element is discarded; every value of this record travels in attributes.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Parses SAX attributes into fields in declaration order: each of the ten required attributes
     * must be present, numeric ones go through Long.valueOf or Integer.valueOf, and optional ones
     * are read only when present. Any failure, including the ValidationException raised for a
     * missing or malformed value, is wrapped by the outer catch into a SAXException, whose
     * embedded exception carries the detail. Fields handled before the failing attribute stay
     * assigned, leaving the object partly filled.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("USN");
            // Attributes.getValue yields null only for an absent attribute, so a present but
            // malformed value such as USN="12a" passes this test and fails in Long.valueOf below.
            if (value == null) {
                throw new ValidationException("AgentTrafficLog" + "/" + "USN" + ": attribute is required!");
            } else {
                try {
                    // Long.valueOf accepts an optional sign and decimal digits only: "-7" parses,
                    // while "7.0", " 7" or a value beyond Long.MAX_VALUE throws
                    // NumberFormatException.
                    this.uSN = Long.valueOf(value);
                } catch (RuntimeException e) {
                    // NumberFormatException is a RuntimeException and arrives here; the message
                    // joins the rejected text with the parser's own message, so for "12a" it
                    // starts with AgentTrafficLog/USN: invalid attribute value:12a! followed by
                    // that detail.
                    throw new ValidationException("AgentTrafficLog" + "/" + "USN"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "USN"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("DomainId");
            if (value == null) {
                throw new ValidationException("AgentTrafficLog" + "/" + "DomainId" + ": attribute is required!");
            } else {
                // The string is taken verbatim, so surrounding spaces in the attribute value are
                // kept and written back on export.
                this.domainId = value;
            }
            value = attris.getValue("SiteId");
            if (value == null) {
                throw new ValidationException("AgentTrafficLog" + "/" + "SiteId" + ": attribute is required!");
            } else {
                this.siteId = value;
            }
            value = attris.getValue("ServerId");
            if (value == null) {
                throw new ValidationException("AgentTrafficLog" + "/" + "ServerId" + ": attribute is required!");
            } else {
                this.serverId = value;
            }
            value = attris.getValue("GroupId");
            if (value == null) {
                throw new ValidationException("AgentTrafficLog" + "/" + "GroupId" + ": attribute is required!");
            } else {
                this.groupId = value;
            }
            value = attris.getValue("ComputerId");
            if (value == null) {
                throw new ValidationException("AgentTrafficLog" + "/" + "ComputerId" + ": attribute is required!");
            } else {
                this.computerId = value;
            }
            value = attris.getValue("TimeStamp");
            if (value == null) {
                throw new ValidationException("AgentTrafficLog" + "/" + "TimeStamp" + ": attribute is required!");
            } else {
                try {
                    this.timeStamp = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "TimeStamp"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "TimeStamp"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("EventId");
            if (value == null) {
                throw new ValidationException("AgentTrafficLog" + "/" + "EventId" + ": attribute is required!");
            } else {
                try {
                    // Integer.valueOf rejects anything outside -2147483648 to 2147483647, so
                    // EventId="2147483648" fails here although the same text would parse for the
                    // Long fields such as EventTime.
                    this.eventId = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "EventId"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "EventId"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("EventTime");
            if (value == null) {
                throw new ValidationException("AgentTrafficLog" + "/" + "EventTime" + ": attribute is required!");
            } else {
                try {
                    this.eventTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "EventTime"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "EventTime"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Severity");
            if (value == null) {
                throw new ValidationException("AgentTrafficLog" + "/" + "Severity" + ": attribute is required!");
            } else {
                try {
                    this.severity = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "Severity"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "Severity"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // From here on the attributes are optional: an absent one leaves its field untouched
            // rather than setting it to null, so calling this on an already filled object keeps
            // its earlier optional values.
            value = attris.getValue("AgentId");
            if (value != null) {
                this.agentId = value;
            }
            value = attris.getValue("HardwareKey");
            if (value != null) {
                this.hardwareKey = value;
            }
            value = attris.getValue("HostName");
            if (value != null) {
                this.hostName = value;
            }
            value = attris.getValue("LocalHostIP");
            if (value != null) {
                try {
                    this.localHostIP = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "LocalHostIP"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "LocalHostIP"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("RemoteHostIP");
            if (value != null) {
                try {
                    this.remoteHostIP = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "RemoteHostIP"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "RemoteHostIP"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("RemoteHostName");
            if (value != null) {
                this.remoteHostName = value;
            }
            // An optional attribute that is present but malformed is an error, not skipped:
            // NetworkProtocol="tcp" aborts the whole parse.
            value = attris.getValue("NetworkProtocol");
            if (value != null) {
                try {
                    this.networkProtocol = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "NetworkProtocol"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "NetworkProtocol"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("LocalPort");
            if (value != null) {
                try {
                    this.localPort = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "LocalPort"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "LocalPort"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("RemotePort");
            if (value != null) {
                try {
                    this.remotePort = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "RemotePort"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "RemotePort"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("TrafficDirection");
            if (value != null) {
                try {
                    this.trafficDirection = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "TrafficDirection"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "TrafficDirection"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("BeginTime");
            if (value != null) {
                try {
                    this.beginTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "BeginTime"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "BeginTime"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("EndTime");
            if (value != null) {
                try {
                    this.endTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "EndTime"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "EndTime"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Repetition");
            if (value != null) {
                try {
                    this.repetition = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "Repetition"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "Repetition"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("AppName");
            if (value != null) {
                this.appName = value;
            }
            value = attris.getValue("Blocked");
            if (value != null) {
                try {
                    // Integer parsing means text such as Blocked="true" fails here and aborts the
                    // parse, while "0", "1" and "2" are all accepted.
                    this.blocked = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "Blocked"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "Blocked"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("RuleId");
            if (value != null) {
                this.ruleId = value;
            }
            value = attris.getValue("RuleName");
            if (value != null) {
                this.ruleName = value;
            }
            value = attris.getValue("Alert");
            if (value != null) {
                try {
                    this.alert = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "Alert"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "Alert"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("SendSnmpTrap");
            if (value != null) {
                try {
                    this.sendSnmpTrap = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "SendSnmpTrap"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("AgentTrafficLog" + "/" + "SendSnmpTrap"
                            + ": invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("LocalHostMac");
            if (value != null) {
                this.localHostMac = value;
            }
            value = attris.getValue("RemoteHostMac");
            if (value != null) {
                this.remoteHostMac = value;
            }
            value = attris.getValue("LocationName");
            if (value != null) {
                this.locationName = value;
            }
            value = attris.getValue("UserName");
            if (value != null) {
                this.userName = value;
            }
            value = attris.getValue("DomainName");
            if (value != null) {
                this.domainName = value;
            }
        } catch (RuntimeException e) {
            // Unchecked exceptions escaping the block above are wrapped, so the SAX caller
            // receives only SAXException.
            throw new SAXException(e);
        } catch (Exception e) {
            // Together with the branch above this ensures any exception from the block, the
            // ValidationException thrown by the checks included, leaves the method wrapped in a
            // SAXException.
            throw new SAXException(e);
        }
    }

    /**
     * Delegates to AbstractSchema without adding behaviour; neither import method in this class
     * consults the read-only state.
     */
    public void setReadonly() {
        super.setReadonly();
    }

    /**
     * Empty body: no cross-field or child checks run here, and field presence is checked only by
     * validate.
     */
    public void checkIntegrity() throws SAXException {

    }

    /**
     * DOM counterpart of initByAttributes using the same attribute names, but it throws
     * ValidationException directly instead of wrapping it, and it first rejects any element whose
     * node name is not AgentTrafficLog. This method does not read child elements, so children
     * written by exportToElement are not restored through it.
     */
    public void importFromElement(Element element) throws ValidationException {
        // getNodeName returns the qualified name, so a prefixed tag such as t:AgentTrafficLog does
        // not match and is rejected.
        if (!(AgentTrafficLog.class.getSimpleName().equals(element.getNodeName()))) {
            throw new ValidationException(AgentTrafficLog.class.getSimpleName() + ": can't import element("
                    + element.getNodeName() + ")!");
        }
        String value = null;
        value = XMLHelper.getAttribute(element, "USN");
        if (value == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "USN" + ": attribute is required!");
        } else {
            try {
                this.uSN = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "USN"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "USN"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        // Fields assigned before a later failure stay set: USN keeps its newly parsed value if
        // DomainId is then found missing.
        value = XMLHelper.getAttribute(element, "DomainId");
        if (value == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "DomainId" + ": attribute is required!");
        } else {
            this.domainId = value;
        }
        value = XMLHelper.getAttribute(element, "SiteId");
        if (value == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "SiteId" + ": attribute is required!");
        } else {
            this.siteId = value;
        }
        value = XMLHelper.getAttribute(element, "ServerId");
        if (value == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "ServerId" + ": attribute is required!");
        } else {
            this.serverId = value;
        }
        value = XMLHelper.getAttribute(element, "GroupId");
        if (value == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "GroupId" + ": attribute is required!");
        } else {
            this.groupId = value;
        }
        value = XMLHelper.getAttribute(element, "ComputerId");
        if (value == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "ComputerId" + ": attribute is required!");
        } else {
            this.computerId = value;
        }
        value = XMLHelper.getAttribute(element, "TimeStamp");
        if (value == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "TimeStamp" + ": attribute is required!");
        } else {
            try {
                this.timeStamp = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "TimeStamp"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "TimeStamp"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "EventId");
        if (value == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "EventId" + ": attribute is required!");
        } else {
            try {
                this.eventId = Integer.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "EventId"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "EventId"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "EventTime");
        if (value == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "EventTime" + ": attribute is required!");
        } else {
            try {
                this.eventTime = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "EventTime"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "EventTime"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Severity");
        if (value == null) {
            throw new ValidationException("AgentTrafficLog" + "/" + "Severity" + ": attribute is required!");
        } else {
            try {
                this.severity = Integer.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "Severity"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "Severity"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "AgentId");
        if (value != null) {
            this.agentId = value;
        }
        value = XMLHelper.getAttribute(element, "HardwareKey");
        if (value != null) {
            this.hardwareKey = value;
        }
        value = XMLHelper.getAttribute(element, "HostName");
        if (value != null) {
            this.hostName = value;
        }
        // Optional numeric attributes here use a single catch for all exceptions; the message has
        // the same form as in initByAttributes, so both paths report a bad value as
        // AgentTrafficLog/LocalHostIP: invalid attribute value: followed by the text and the
        // cause.
        value = XMLHelper.getAttribute(element, "LocalHostIP");
        if (value != null) {
            try {
                this.localHostIP = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "LocalHostIP"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "RemoteHostIP");
        if (value != null) {
            try {
                this.remoteHostIP = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "RemoteHostIP"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "RemoteHostName");
        if (value != null) {
            this.remoteHostName = value;
        }
        value = XMLHelper.getAttribute(element, "NetworkProtocol");
        if (value != null) {
            try {
                this.networkProtocol = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "NetworkProtocol"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "LocalPort");
        if (value != null) {
            try {
                this.localPort = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "LocalPort"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "RemotePort");
        if (value != null) {
            try {
                this.remotePort = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "RemotePort"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "TrafficDirection");
        if (value != null) {
            try {
                this.trafficDirection = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "TrafficDirection"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "BeginTime");
        if (value != null) {
            try {
                this.beginTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "BeginTime"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "EndTime");
        if (value != null) {
            try {
                this.endTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "EndTime"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Repetition");
        if (value != null) {
            try {
                this.repetition = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "Repetition"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "AppName");
        if (value != null) {
            this.appName = value;
        }
        value = XMLHelper.getAttribute(element, "Blocked");
        if (value != null) {
            try {
                this.blocked = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "Blocked"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "RuleId");
        if (value != null) {
            this.ruleId = value;
        }
        value = XMLHelper.getAttribute(element, "RuleName");
        if (value != null) {
            this.ruleName = value;
        }
        value = XMLHelper.getAttribute(element, "Alert");
        if (value != null) {
            try {
                this.alert = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "Alert"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "SendSnmpTrap");
        if (value != null) {
            try {
                this.sendSnmpTrap = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AgentTrafficLog" + "/" + "SendSnmpTrap"
                        + ": invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "LocalHostMac");
        if (value != null) {
            this.localHostMac = value;
        }
        value = XMLHelper.getAttribute(element, "RemoteHostMac");
        if (value != null) {
            this.remoteHostMac = value;
        }
        value = XMLHelper.getAttribute(element, "LocationName");
        if (value != null) {
            this.locationName = value;
        }
        value = XMLHelper.getAttribute(element, "UserName");
        if (value != null) {
            this.userName = value;
        }
        value = XMLHelper.getAttribute(element, "DomainName");
        if (value != null) {
            this.domainName = value;
        }
    }

    /**
     * Calls validate before creating anything, so a record missing a required field throws
     * ValidationException and no element is made; as a result the ten required null checks below
     * always pass. The element is returned unattached, and the caller must append it to a parent
     * node or to doc.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        // The tag is the simple class name, matching the name check in importFromElement, so an
        // exported element can be imported again.
        Element element = doc.createElement(AgentTrafficLog.class.getSimpleName());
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
        if (this.severity != null) {
            element.setAttribute("Severity", this.severity.toString());
        }
        // Optional fields are written only when non-null, which keeps null distinct from an
        // explicit 0 or "" in the XML even though the getOpt getters merge them.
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
            // Numbers are written with toString, so a Long 42 becomes LocalHostIP="42", the same
            // form Long.valueOf reads back on import.
            element.setAttribute("LocalHostIP", this.localHostIP.toString());
        }
        if (this.remoteHostIP != null) {
            element.setAttribute("RemoteHostIP", this.remoteHostIP.toString());
        }
        if (this.remoteHostName != null) {
            element.setAttribute("RemoteHostName", this.remoteHostName);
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
        if (this.beginTime != null) {
            element.setAttribute("BeginTime", this.beginTime.toString());
        }
        if (this.endTime != null) {
            element.setAttribute("EndTime", this.endTime.toString());
        }
        if (this.repetition != null) {
            element.setAttribute("Repetition", this.repetition.toString());
        }
        if (this.appName != null) {
            element.setAttribute("AppName", this.appName);
        }
        if (this.blocked != null) {
            element.setAttribute("Blocked", this.blocked.toString());
        }
        if (this.ruleId != null) {
            element.setAttribute("RuleId", this.ruleId);
        }
        if (this.ruleName != null) {
            element.setAttribute("RuleName", this.ruleName);
        }
        if (this.alert != null) {
            element.setAttribute("Alert", this.alert.toString());
        }
        if (this.sendSnmpTrap != null) {
            element.setAttribute("SendSnmpTrap", this.sendSnmpTrap.toString());
        }
        if (this.localHostMac != null) {
            element.setAttribute("LocalHostMac", this.localHostMac);
        }
        if (this.remoteHostMac != null) {
            element.setAttribute("RemoteHostMac", this.remoteHostMac);
        }
        if (this.locationName != null) {
            element.setAttribute("LocationName", this.locationName);
        }
        if (this.userName != null) {
            element.setAttribute("UserName", this.userName);
        }
        if (this.domainName != null) {
            element.setAttribute("DomainName", this.domainName);
        }
        // Children come from the inherited getChildren; each must be a Transportable or the cast
        // throws ClassCastException, and each is exported recursively and appended in list order.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) (v.get(i));
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the record as UTF-8 markup straight to the stream with no XML declaration: validate
     * first, then one start tag with an attribute per non-null field plus NameSpace, then either a
     * self-closing end or the children and a closing tag. The stream is neither flushed nor closed
     * here, so the caller keeps ownership of it.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // The buffer starts with "<AgentTrafficLog " and every attribute appends a trailing
            // space, giving for a childless record output of the form <AgentTrafficLog USN="5" ...
            // NameSpace="table"/>.
            StringBuffer strAttrs = new StringBuffer("<" + AgentTrafficLog.class.getSimpleName() + " ");
            if (this.uSN != null) {
                strAttrs.append("USN=\"" + this.uSN.toString() + "\" ");
            }
            if (this.domainId != null) {
                // String fields pass through AbstractSchema.checkXMLContent before being placed
                // between double quotes, while numeric fields are written with toString, whose
                // output is only digits and an optional minus sign.
                strAttrs.append("DomainId=\"" + AbstractSchema.checkXMLContent(this.domainId) + "\" ");
            }
            if (this.siteId != null) {
                strAttrs.append("SiteId=\"" + AbstractSchema.checkXMLContent(this.siteId) + "\" ");
            }
            if (this.serverId != null) {
                strAttrs.append("ServerId=\"" + AbstractSchema.checkXMLContent(this.serverId) + "\" ");
            }
            if (this.groupId != null) {
                strAttrs.append("GroupId=\"" + AbstractSchema.checkXMLContent(this.groupId) + "\" ");
            }
            if (this.computerId != null) {
                strAttrs.append("ComputerId=\"" + AbstractSchema.checkXMLContent(this.computerId) + "\" ");
            }
            if (this.timeStamp != null) {
                strAttrs.append("TimeStamp=\"" + this.timeStamp.toString() + "\" ");
            }
            if (this.eventId != null) {
                strAttrs.append("EventId=\"" + this.eventId.toString() + "\" ");
            }
            if (this.eventTime != null) {
                strAttrs.append("EventTime=\"" + this.eventTime.toString() + "\" ");
            }
            if (this.severity != null) {
                strAttrs.append("Severity=\"" + this.severity.toString() + "\" ");
            }
            if (this.agentId != null) {
                strAttrs.append("AgentId=\"" + AbstractSchema.checkXMLContent(this.agentId) + "\" ");
            }
            if (this.hardwareKey != null) {
                strAttrs.append("HardwareKey=\"" + AbstractSchema.checkXMLContent(this.hardwareKey) + "\" ");
            }
            if (this.hostName != null) {
                strAttrs.append("HostName=\"" + AbstractSchema.checkXMLContent(this.hostName) + "\" ");
            }
            if (this.localHostIP != null) {
                strAttrs.append("LocalHostIP=\"" + this.localHostIP.toString() + "\" ");
            }
            if (this.remoteHostIP != null) {
                strAttrs.append("RemoteHostIP=\"" + this.remoteHostIP.toString() + "\" ");
            }
            if (this.remoteHostName != null) {
                strAttrs.append("RemoteHostName=\"" + AbstractSchema.checkXMLContent(this.remoteHostName) + "\" ");
            }
            if (this.networkProtocol != null) {
                strAttrs.append("NetworkProtocol=\"" + this.networkProtocol.toString() + "\" ");
            }
            if (this.localPort != null) {
                strAttrs.append("LocalPort=\"" + this.localPort.toString() + "\" ");
            }
            if (this.remotePort != null) {
                strAttrs.append("RemotePort=\"" + this.remotePort.toString() + "\" ");
            }
            if (this.trafficDirection != null) {
                strAttrs.append("TrafficDirection=\"" + this.trafficDirection.toString() + "\" ");
            }
            if (this.beginTime != null) {
                strAttrs.append("BeginTime=\"" + this.beginTime.toString() + "\" ");
            }
            if (this.endTime != null) {
                strAttrs.append("EndTime=\"" + this.endTime.toString() + "\" ");
            }
            if (this.repetition != null) {
                strAttrs.append("Repetition=\"" + this.repetition.toString() + "\" ");
            }
            if (this.appName != null) {
                strAttrs.append("AppName=\"" + AbstractSchema.checkXMLContent(this.appName) + "\" ");
            }
            if (this.blocked != null) {
                strAttrs.append("Blocked=\"" + this.blocked.toString() + "\" ");
            }
            if (this.ruleId != null) {
                strAttrs.append("RuleId=\"" + AbstractSchema.checkXMLContent(this.ruleId) + "\" ");
            }
            if (this.ruleName != null) {
                strAttrs.append("RuleName=\"" + AbstractSchema.checkXMLContent(this.ruleName) + "\" ");
            }
            if (this.alert != null) {
                strAttrs.append("Alert=\"" + this.alert.toString() + "\" ");
            }
            if (this.sendSnmpTrap != null) {
                strAttrs.append("SendSnmpTrap=\"" + this.sendSnmpTrap.toString() + "\" ");
            }
            if (this.localHostMac != null) {
                strAttrs.append("LocalHostMac=\"" + AbstractSchema.checkXMLContent(this.localHostMac) + "\" ");
            }
            if (this.remoteHostMac != null) {
                strAttrs.append("RemoteHostMac=\"" + AbstractSchema.checkXMLContent(this.remoteHostMac) + "\" ");
            }
            if (this.locationName != null) {
                strAttrs.append("LocationName=\"" + AbstractSchema.checkXMLContent(this.locationName) + "\" ");
            }
            if (this.userName != null) {
                strAttrs.append("UserName=\"" + AbstractSchema.checkXMLContent(this.userName) + "\" ");
            }
            if (this.domainName != null) {
                strAttrs.append("DomainName=\"" + AbstractSchema.checkXMLContent(this.domainName) + "\" ");
            }
            // nameSpace is appended without checkXMLContent and only when it holds non-blank text;
            // with the constructor's value this adds NameSpace="table". Neither import method
            // reads this attribute back.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"" + this.nameSpace + "\" ");
            }
            // Encoded as UTF-8 explicitly, so output does not depend on the platform default
            // charset; trim drops the space left after the last attribute.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With at least one child the start tag is ended by '>', written as a single byte
            // through write(int), and each child then serializes itself in list order onto the
            // same stream.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) (v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
            }
            // closed records whether the start tag was already ended: without children the tag is
            // self-closed, otherwise the matching </AgentTrafficLog> follows the children.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(("</" + AgentTrafficLog.class.getSimpleName() + ">").getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // IOException is converted to a ValidationException carrying only its message, so the
            // original exception and its stack trace are not attached.
            throw new ValidationException(e.getMessage());
        }
    }

    /**
     * Required fields: validate rejects a null in any of these ten, and both import paths fail
     * when the matching attribute is missing.
     */
    private Long uSN;
    private String domainId;
    private String siteId;
    private String serverId;
    private String groupId;
    private String computerId;
    private Long timeStamp;
    private Integer eventId;
    private Long eventTime;
    private Integer severity;
    /**
     * Optional fields: null means absent, is omitted from both outputs, and reads back through the
     * getOpt getters as "" or 0.
     */
    private String agentId;
    private String hardwareKey;
    private String hostName;
    /**
     * Held as a Long and parsed only as a decimal integer; no address format is applied to it
     * anywhere in this class.
     */
    private Long localHostIP;
    private Long remoteHostIP;
    private String remoteHostName;
    private Integer networkProtocol;
    private Integer localPort;
    private Integer remotePort;
    private Integer trafficDirection;
    private Long beginTime;
    private Long endTime;
    private Integer repetition;
    private String appName;
    private Integer blocked;
    private String ruleId;
    private String ruleName;
    private Integer alert;
    private Integer sendSnmpTrap;
    private String localHostMac;
    private String remoteHostMac;
    private String locationName;
    private String userName;
    private String domainName;
}
