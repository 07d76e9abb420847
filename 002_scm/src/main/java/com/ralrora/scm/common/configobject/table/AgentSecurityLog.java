/*
 * Holds one security log record as a set of typed attributes and converts it between XML and Java
 * objects. Ten attributes, USN through Severity, are required and the rest are optional.
 * initByAttributes reads SAX attributes and importFromElement reads a DOM element; both parse in
 * the same fixed order and stop at the first missing required value or at any number that won't
 * parse. exportToElement (DOM) and doSerialize (byte stream) both call validate first, then write
 * every non-null field as an attribute, followed by the children from getChildren. Setters refuse
 * changes once the inherited read-only flag is set, and the getOpt getters turn a null field into
 * an empty string or zero.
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
 * Each private field maps to an XML attribute with exactly the same name. Keep the field, the
 * attribute strings in all four conversion methods, and the messages in step when renaming or
 * adding one.
 */
public class AgentSecurityLog extends AbstractSchema
{
    /**
     * Java serialization version id, inherited through the superclass contract. Keep it fixed if
     * serialized instances must stay readable across builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sets the inherited nameSpace to "table". doSerialize later writes it as the NameSpace
     * attribute, but exportToElement does not.
     */
    public  AgentSecurityLog()
    {
        this.nameSpace = "table";
    }

    /**
     * Returns the same text used as the element name in importFromElement, exportToElement and
     * doSerialize, so these four must agree.
     */
    public String getObjectTypeName()
    {
        return "AgentSecurityLog";
    }

    /**
     * Required field, boxed so that null can mean not yet set, which validate rejects. Both
     * readers parse it with Long.valueOf, so "42" becomes 42, while "4.2" or "42L" is refused with
     * a ValidationException naming USN.
     */
    private Long USN;
    /**
     * Returns the raw field, so it can be null on an object that hasn't been filled or validated.
     * Unlike the getOpt getters, the required-field getters supply no default.
     */
    public Long getUSN()
    {
        return this.USN;
    }
    /**
     * Throws java.lang.Error rather than an Exception once isReadonly reports true, so an ordinary
     * catch (Exception) block won't stop it. Passing null is accepted here and only rejected later
     * by validate.
     */
    public void setUSN(Long v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.USN = v;
    }

    /**
     * Required string, stored exactly as read. The readers test it only for null, so no content or
     * format rule applies.
     */
    private String DomainId;
    public String getDomainId()
    {
        return this.DomainId;
    }
    /**
     * Same read-only guard as setUSN. The readers bypass this setter and assign the field
     * directly.
     */
    public void setDomainId(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.DomainId = v;
    }

    /**
     * Required identifier string. Like DomainId, ServerId, GroupId and ComputerId, it has no
     * format rule in this class.
     */
    private String SiteId;
    public String getSiteId()
    {
        return this.SiteId;
    }
    public void setSiteId(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.SiteId = v;
    }

    private String ServerId;
    public String getServerId()
    {
        return this.ServerId;
    }
    public void setServerId(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.ServerId = v;
    }

    private String GroupId;
    public String getGroupId()
    {
        return this.GroupId;
    }
    public void setGroupId(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.GroupId = v;
    }

    /**
     * Last of the required identifier strings. validate checks it after GroupId and before the
     * numeric TimeStamp.
     */
    private String ComputerId;
    public String getComputerId()
    {
        return this.ComputerId;
    }
    public void setComputerId(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.ComputerId = v;
    }

    /**
     * Required Long. TimeStamp and EventTime are stored as plain numbers; no unit, range or
     * relation between them is checked here.
     */
    private Long TimeStamp;
    public Long getTimeStamp()
    {
        return this.TimeStamp;
    }
    public void setTimeStamp(Long v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.TimeStamp = v;
    }

    /**
     * Required Integer, parsed with Integer.valueOf, which limits it to -2147483648..2147483647.
     * The text "2147483648" fails and becomes a ValidationException naming EventId.
     */
    private Integer EventId;
    public Integer getEventId()
    {
        return this.EventId;
    }
    public void setEventId(Integer v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.EventId = v;
    }

    /**
     * Required Long with the same parsing and messages as TimeStamp.
     */
    private Long EventTime;
    public Long getEventTime()
    {
        return this.EventTime;
    }
    public void setEventTime(Long v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.EventTime = v;
    }

    /**
     * Last required field. validate reaches it only when the nine before it are non-null, so its
     * message appears only after those are filled.
     */
    private Integer Severity;
    public Integer getSeverity()
    {
        return this.Severity;
    }
    public void setSeverity(Integer v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.Severity = v;
    }

    /**
     * First of the optional fields: validate ignores them, and each reader sets one only when its
     * attribute is present.
     */
    private String AgentId;
    /**
     * Maps null to "" so callers never receive null. Through this getter, an unset field and a
     * field set to empty text look the same.
     */
    public String getOptAgentId()
    {
        if (this.AgentId == null)
        {
            return "";
        }
        return this.AgentId;
    }
    /**
     * Accepts null, which clears the field so that both writers leave the AgentId attribute out.
     */
    public void setOptAgentId(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.AgentId = v;
    }

    private String HardwareKey;
    public String getOptHardwareKey()
    {
        if (this.HardwareKey == null)
        {
            return "";
        }
        return this.HardwareKey;
    }
    public void setOptHardwareKey(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.HardwareKey = v;
    }

    private String HostName;
    public String getOptHostName()
    {
        if (this.HostName == null)
        {
            return "";
        }
        return this.HostName;
    }
    public void setOptHostName(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.HostName = v;
    }

    /**
     * Optional Long parsed with Long.valueOf. The readers accept any value in the signed 64-bit
     * range, negatives included; no address format is enforced here.
     */
    private Long LocalHostIP;
    /**
     * Returns 0L when unset, so through this getter a missing attribute can't be told apart from
     * an explicit 0.
     */
    public Long getOptLocalHostIP()
    {
        if (this.LocalHostIP == null)
        {
            return 0L;
        }
        return this.LocalHostIP;
    }
    public void setOptLocalHostIP(Long v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.LocalHostIP = v;
    }

    private Long RemoteHostIP;
    public Long getOptRemoteHostIP()
    {
        if (this.RemoteHostIP == null)
        {
            return 0L;
        }
        return this.RemoteHostIP;
    }
    public void setOptRemoteHostIP(Long v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.RemoteHostIP = v;
    }

    private String RemoteHostName;
    public String getOptRemoteHostName()
    {
        if (this.RemoteHostName == null)
        {
            return "";
        }
        return this.RemoteHostName;
    }
    public void setOptRemoteHostName(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.RemoteHostName = v;
    }

    /**
     * Optional Integer. The readers only check that it parses as a 32-bit integer, not that it
     * lies in any particular set of values.
     */
    private Integer TrafficDirection;
    /**
     * Gives 0 for an unset field, the same result as an attribute holding "0".
     */
    public Integer getOptTrafficDirection()
    {
        if (this.TrafficDirection == null)
        {
            return 0;
        }
        return this.TrafficDirection;
    }
    public void setOptTrafficDirection(Integer v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.TrafficDirection = v;
    }

    private Integer NetworkProtocol;
    public Integer getOptNetworkProtocol()
    {
        if (this.NetworkProtocol == null)
        {
            return 0;
        }
        return this.NetworkProtocol;
    }
    public void setOptNetworkProtocol(Integer v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.NetworkProtocol = v;
    }

    private Integer HackingType;
    public Integer getOptHackingType()
    {
        if (this.HackingType == null)
        {
            return 0;
        }
        return this.HackingType;
    }
    public void setOptHackingType(Integer v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.HackingType = v;
    }

    /**
     * Optional Long. Nothing in this class relates BeginTime to EndTime, so EndTime smaller than
     * BeginTime is accepted.
     */
    private Long BeginTime;
    public Long getOptBeginTime()
    {
        if (this.BeginTime == null)
        {
            return 0L;
        }
        return this.BeginTime;
    }
    public void setOptBeginTime(Long v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.BeginTime = v;
    }

    private Long EndTime;
    public Long getOptEndTime()
    {
        if (this.EndTime == null)
        {
            return 0L;
        }
        return this.EndTime;
    }
    public void setOptEndTime(Long v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.EndTime = v;
    }

    /**
     * Optional Integer; negative values parse and are kept as given.
     */
    private Integer Repetition;
    public Integer getOptRepetition()
    {
        if (this.Repetition == null)
        {
            return 0;
        }
        return this.Repetition;
    }
    public void setOptRepetition(Integer v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.Repetition = v;
    }

    private String AppName;
    public String getOptAppName()
    {
        if (this.AppName == null)
        {
            return "";
        }
        return this.AppName;
    }
    public void setOptAppName(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.AppName = v;
    }

    private String EventDesc;
    public String getOptEventDesc()
    {
        if (this.EventDesc == null)
        {
            return "";
        }
        return this.EventDesc;
    }
    public void setOptEventDesc(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.EventDesc = v;
    }

    private String EventData;
    public String getOptEventData()
    {
        if (this.EventData == null)
        {
            return "";
        }
        return this.EventData;
    }
    public void setOptEventData(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.EventData = v;
    }

    /**
     * Optional Integer flag. Integer.valueOf rejects text such as "true", so a reader given that
     * value fails with a ValidationException naming Alert.
     */
    private Integer Alert;
    public Integer getOptAlert()
    {
        if (this.Alert == null)
        {
            return 0;
        }
        return this.Alert;
    }
    public void setOptAlert(Integer v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.Alert = v;
    }

    /**
     * Same rules as Alert: an integer in text form, defaulting to 0 through getOptSendSnmpTrap.
     */
    private Integer SendSnmpTrap;
    public Integer getOptSendSnmpTrap()
    {
        if (this.SendSnmpTrap == null)
        {
            return 0;
        }
        return this.SendSnmpTrap;
    }
    public void setOptSendSnmpTrap(Integer v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.SendSnmpTrap = v;
    }

    /**
     * Optional string kept as given; no MAC address format is checked by either reader.
     */
    private String LocalHostMac;
    public String getOptLocalHostMac()
    {
        if (this.LocalHostMac == null)
        {
            return "";
        }
        return this.LocalHostMac;
    }
    public void setOptLocalHostMac(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.LocalHostMac = v;
    }

    private String RemoteHostMac;
    public String getOptRemoteHostMac()
    {
        if (this.RemoteHostMac == null)
        {
            return "";
        }
        return this.RemoteHostMac;
    }
    public void setOptRemoteHostMac(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.RemoteHostMac = v;
    }

    private String LocationName;
    public String getOptLocationName()
    {
        if (this.LocationName == null)
        {
            return "";
        }
        return this.LocationName;
    }
    public void setOptLocationName(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.LocationName = v;
    }

    private String UserName;
    public String getOptUserName()
    {
        if (this.UserName == null)
        {
            return "";
        }
        return this.UserName;
    }
    public void setOptUserName(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.UserName = v;
    }

    /**
     * Last optional field. Each conversion method handles it after UserName, keeping the same
     * order as the declarations.
     */
    private String DomainName;
    public String getOptDomainName()
    {
        if (this.DomainName == null)
        {
            return "";
        }
        return this.DomainName;
    }
    public void setOptDomainName(String v)
    {
        if (this.isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.DomainName = v;
    }


    /* ***********************************************************************************************
     * Begin to implement the interface - Transportable
     * ***********************************************************************************************
     */
    public int getObjectType()
    {
        // Fixed integer code reported through Transportable for this class. It does not depend on
        // any field value.
        return 196627;
    }

    /**
     * Checks the ten required fields in declaration order and throws on the first null, so one
     * call reports at most one field. For example, with both USN and Severity null, only the USN
     * message is produced. Optional fields and the content of the required ones are not checked.
     */
    public void validate() throws ValidationException
    {
        if (this.USN == null)
        {
            throw new ValidationException("AgentSecurityLog/USN: attribute is required!");
        }
        if (this.DomainId == null)
        {
            throw new ValidationException("AgentSecurityLog/DomainId: attribute is required!");
        }
        if (this.SiteId == null)
        {
            throw new ValidationException("AgentSecurityLog/SiteId: attribute is required!");
        }
        if (this.ServerId == null)
        {
            throw new ValidationException("AgentSecurityLog/ServerId: attribute is required!");
        }
        if (this.GroupId == null)
        {
            throw new ValidationException("AgentSecurityLog/GroupId: attribute is required!");
        }
        if (this.ComputerId == null)
        {
            throw new ValidationException("AgentSecurityLog/ComputerId: attribute is required!");
        }
        if (this.TimeStamp == null)
        {
            throw new ValidationException("AgentSecurityLog/TimeStamp: attribute is required!");
        }
        if (this.EventId == null)
        {
            throw new ValidationException("AgentSecurityLog/EventId: attribute is required!");
        }
        if (this.EventTime == null)
        {
            throw new ValidationException("AgentSecurityLog/EventTime: attribute is required!");
        }
        if (this.Severity == null)
        {
            throw new ValidationException("AgentSecurityLog/Severity: attribute is required!");
        }
    }

    /**
     * Intentionally empty: nested objects handed over during SAX parsing are not kept by this
     * method, so it adds nothing to what getChildren returns.
     */
    public void placeSonObject(AbstractSchema o)
        throws SAXException
    {
    }


    /**
     * Intentionally empty: element text is ignored, and all data for this record travels in
     * attributes.
     */
    public void putTextContent(String text)
        throws SAXException
    {
    }

    /**
     * Fills the fields from SAX start-element attributes. It assigns fields directly instead of
     * calling the setters, so the read-only flag is not consulted. Values are handled one by one,
     * so a failure leaves the fields before it already assigned. For example, a bad EventId leaves
     * USN through TimeStamp filled, while EventId and everything after it keep their previous
     * values.
     */
    public void initByAttributes(Attributes attris)
        throws SAXException
    {
        try
        {
            // One variable is reused for every attribute, and it is also placed in each error
            // message so the offending text is shown.
            String value = null;
            value = attris.getValue("USN");
            // SAX Attributes.getValue returns null for an absent attribute, and that is the only
            // case treated as missing.
            if (value == null)
            {
                throw new ValidationException("AgentSecurityLog/USN: attribute is required!");
            }
            // Long.valueOf throws NumberFormatException, a RuntimeException, for text such as
            // "12a" or "9223372036854775808" (one past Long.MAX_VALUE). The resulting message
            // reads "AgentSecurityLog/USN: invalid attribute value:12a! " followed by the parser's
            // own message.
            try
            {
                this.USN = Long.valueOf(value);
            }
            catch (RuntimeException e)
            {
                throw new ValidationException("AgentSecurityLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
            }
            value = attris.getValue("DomainId");
            if (value == null)
            {
                throw new ValidationException("AgentSecurityLog/DomainId: attribute is required!");
            }
            // Required strings are stored as given: no trimming and no format check.
            this.DomainId = value;
            value = attris.getValue("SiteId");
            if (value == null)
            {
                throw new ValidationException("AgentSecurityLog/SiteId: attribute is required!");
            }
            this.SiteId = value;
            value = attris.getValue("ServerId");
            if (value == null)
            {
                throw new ValidationException("AgentSecurityLog/ServerId: attribute is required!");
            }
            this.ServerId = value;
            value = attris.getValue("GroupId");
            if (value == null)
            {
                throw new ValidationException("AgentSecurityLog/GroupId: attribute is required!");
            }
            this.GroupId = value;
            value = attris.getValue("ComputerId");
            if (value == null)
            {
                throw new ValidationException("AgentSecurityLog/ComputerId: attribute is required!");
            }
            this.ComputerId = value;
            value = attris.getValue("TimeStamp");
            if (value == null)
            {
                throw new ValidationException("AgentSecurityLog/TimeStamp: attribute is required!");
            }
            try
            {
                this.TimeStamp = Long.valueOf(value);
            }
            catch (RuntimeException e)
            {
                throw new ValidationException("AgentSecurityLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
            }
            // Integer.valueOf is limited to 32 bits, so "2147483648" fails here even though the
            // same text would parse for the Long fields above.
            value = attris.getValue("EventId");
            if (value == null)
            {
                throw new ValidationException("AgentSecurityLog/EventId: attribute is required!");
            }
            try
            {
                this.EventId = Integer.valueOf(value);
            }
            catch (RuntimeException e)
            {
                throw new ValidationException("AgentSecurityLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
            }
            value = attris.getValue("EventTime");
            if (value == null)
            {
                throw new ValidationException("AgentSecurityLog/EventTime: attribute is required!");
            }
            try
            {
                this.EventTime = Long.valueOf(value);
            }
            catch (RuntimeException e)
            {
                throw new ValidationException("AgentSecurityLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
            // Once this succeeds, all ten required fields are set, so a later validate call on
            // this object passes unless a setter clears one.
            value = attris.getValue("Severity");
            if (value == null)
            {
                throw new ValidationException("AgentSecurityLog/Severity: attribute is required!");
            }
            try
            {
                this.Severity = Integer.valueOf(value);
            }
            catch (RuntimeException e)
            {
                throw new ValidationException("AgentSecurityLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
            }
            // From here on the attributes are optional. An absent one leaves its field untouched,
            // so calling this on an object that is already filled keeps the old value instead of
            // clearing it.
            value = attris.getValue("AgentId");
            if (value != null)
            {
                this.AgentId = value;
            }
            value = attris.getValue("HardwareKey");
            if (value != null)
            {
                this.HardwareKey = value;
            }
            value = attris.getValue("HostName");
            if (value != null)
            {
                this.HostName = value;
            }
            // An optional number is parsed only when present, but a value that is present and
            // can't be parsed still aborts the whole call.
            value = attris.getValue("LocalHostIP");
            if (value != null)
            {
                try
                {
                    this.LocalHostIP = Long.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AgentSecurityLog/LocalHostIP: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AgentSecurityLog/LocalHostIP: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("RemoteHostIP");
            if (value != null)
            {
                try
                {
                    this.RemoteHostIP = Long.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AgentSecurityLog/RemoteHostIP: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AgentSecurityLog/RemoteHostIP: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("RemoteHostName");
            if (value != null)
            {
                this.RemoteHostName = value;
            }
            // Optional Integer; the same 32-bit range rule as EventId applies.
            value = attris.getValue("TrafficDirection");
            if (value != null)
            {
                try
                {
                    this.TrafficDirection = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AgentSecurityLog/TrafficDirection: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AgentSecurityLog/TrafficDirection: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("NetworkProtocol");
            if (value != null)
            {
                try
                {
                    this.NetworkProtocol = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AgentSecurityLog/NetworkProtocol: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AgentSecurityLog/NetworkProtocol: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("HackingType");
            if (value != null)
            {
                try
                {
                    this.HackingType = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AgentSecurityLog/HackingType: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AgentSecurityLog/HackingType: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // BeginTime and EndTime are parsed independently; nothing compares them.
            value = attris.getValue("BeginTime");
            if (value != null)
            {
                try
                {
                    this.BeginTime = Long.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AgentSecurityLog/BeginTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AgentSecurityLog/BeginTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("EndTime");
            if (value != null)
            {
                try
                {
                    this.EndTime = Long.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AgentSecurityLog/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AgentSecurityLog/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Repetition");
            if (value != null)
            {
                try
                {
                    this.Repetition = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AgentSecurityLog/Repetition: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AgentSecurityLog/Repetition: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // Optional strings need no parsing, so they can never make this method fail.
            value = attris.getValue("AppName");
            if (value != null)
            {
                this.AppName = value;
            }
            value = attris.getValue("EventDesc");
            if (value != null)
            {
                this.EventDesc = value;
            }
            value = attris.getValue("EventData");
            if (value != null)
            {
                this.EventData = value;
            }
            value = attris.getValue("Alert");
            if (value != null)
            {
                try
                {
                    this.Alert = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AgentSecurityLog/Alert: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AgentSecurityLog/Alert: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("SendSnmpTrap");
            if (value != null)
            {
                try
                {
                    this.SendSnmpTrap = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("AgentSecurityLog/SendSnmpTrap: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("AgentSecurityLog/SendSnmpTrap: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("LocalHostMac");
            if (value != null)
            {
                this.LocalHostMac = value;
            }
            value = attris.getValue("RemoteHostMac");
            if (value != null)
            {
                this.RemoteHostMac = value;
            }
            value = attris.getValue("LocationName");
            if (value != null)
            {
                this.LocationName = value;
            }
            value = attris.getValue("UserName");
            if (value != null)
            {
                this.UserName = value;
            }
            value = attris.getValue("DomainName");
            if (value != null)
            {
                this.DomainName = value;
            }
        }
        catch (RuntimeException re)
        {
            // These two catch blocks wrap every exception from the body, including each
            // ValidationException raised above, in a SAXException that carries the original
            // exception. SAX callers therefore see a single exception type, and the field name
            // remains in the wrapped message.
            throw new SAXException(re);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }

    }

    /**
     * Only delegates to the superclass. The setters here consult isReadonly, but both readers
     * assign fields directly without that check.
     */
    public void setReadonly()
    {
        super.setReadonly();
    }

    /**
     * Returns normally in every case, so it never rejects a parsed element.
     */
    public void checkIntegrity()
        throws SAXException
    {
        //The checkIntegrity should be called after the parsing of the whole AgentSecurityLog element!
        //Now, do nothing.
    }

    /**
     * DOM counterpart of initByAttributes, with the same order, defaults and messages, but a
     * ValidationException propagates unwrapped. Because the name check runs first, an element with
     * another name changes no field; a failure after that point leaves the earlier fields
     * assigned.
     */
    public void importFromElement(Element element)
        throws ValidationException
    {
        // Compares the full node name with equals, so a prefixed name such as ns:AgentSecurityLog
        // is refused, as is any difference in letter case.
        if (!"AgentSecurityLog".equals(element.getNodeName()))
        {
            throw new ValidationException("AgentSecurityLog: can't import element(" + element.getNodeName()
                + ")!");
        }
        String value = null;

        // A null from XMLHelper.getAttribute is the only value treated as a missing required
        // attribute.
        value = XMLHelper.getAttribute(element, "USN");
        if (value == null)
        {
            throw new ValidationException("AgentSecurityLog/USN: attribute is required!");
        }
        try
        {
            this.USN = Long.valueOf(value);
        }
        catch (RuntimeException e)
        {
            throw new ValidationException("AgentSecurityLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e)
        {
            throw new ValidationException("AgentSecurityLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "DomainId");
        if (value == null)
        {
            throw new ValidationException("AgentSecurityLog/DomainId: attribute is required!");
        }
        this.DomainId = value;

        value = XMLHelper.getAttribute(element, "SiteId");
        if (value == null)
        {
            throw new ValidationException("AgentSecurityLog/SiteId: attribute is required!");
        }
        this.SiteId = value;

        value = XMLHelper.getAttribute(element, "ServerId");
        if (value == null)
        {
            throw new ValidationException("AgentSecurityLog/ServerId: attribute is required!");
        }
        this.ServerId = value;

        value = XMLHelper.getAttribute(element, "GroupId");
        if (value == null)
        {
            throw new ValidationException("AgentSecurityLog/GroupId: attribute is required!");
        }
        this.GroupId = value;

        value = XMLHelper.getAttribute(element, "ComputerId");
        if (value == null)
        {
            throw new ValidationException("AgentSecurityLog/ComputerId: attribute is required!");
        }
        this.ComputerId = value;

        value = XMLHelper.getAttribute(element, "TimeStamp");
        if (value == null)
        {
            throw new ValidationException("AgentSecurityLog/TimeStamp: attribute is required!");
        }
        // The same parse rules as USN apply: decimal digits with an optional sign, within the
        // signed 64-bit range.
        try
        {
            this.TimeStamp = Long.valueOf(value);
        }
        catch (RuntimeException e)
        {
            throw new ValidationException("AgentSecurityLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e)
        {
            throw new ValidationException("AgentSecurityLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "EventId");
        if (value == null)
        {
            throw new ValidationException("AgentSecurityLog/EventId: attribute is required!");
        }
        try
        {
            this.EventId = Integer.valueOf(value);
        }
        catch (RuntimeException e)
        {
            throw new ValidationException("AgentSecurityLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e)
        {
            throw new ValidationException("AgentSecurityLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "EventTime");
        if (value == null)
        {
            throw new ValidationException("AgentSecurityLog/EventTime: attribute is required!");
        }
        try
        {
            this.EventTime = Long.valueOf(value);
        }
        catch (RuntimeException e)
        {
            throw new ValidationException("AgentSecurityLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e)
        {
            throw new ValidationException("AgentSecurityLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "Severity");
        if (value == null)
        {
            throw new ValidationException("AgentSecurityLog/Severity: attribute is required!");
        }
        try
        {
            this.Severity = Integer.valueOf(value);
        }
        catch (RuntimeException e)
        {
            throw new ValidationException("AgentSecurityLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e)
        {
            throw new ValidationException("AgentSecurityLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
        }

        // From here on the attributes are optional and, as in the SAX reader, an absent one leaves
        // the existing field value in place.
        value = XMLHelper.getAttribute(element, "AgentId");
        if (value != null)
        {
            this.AgentId = value;
        }
        value = XMLHelper.getAttribute(element, "HardwareKey");
        if (value != null)
        {
            this.HardwareKey = value;
        }
        value = XMLHelper.getAttribute(element, "HostName");
        if (value != null)
        {
            this.HostName = value;
        }
        // Optional numbers use a single catch block. "0x7f000001" still fails, because
        // Long.valueOf reads only decimal digits with an optional leading sign.
        value = XMLHelper.getAttribute(element, "LocalHostIP");
        if (value != null)
        {
            try
            {
                this.LocalHostIP = Long.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/LocalHostIP: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "RemoteHostIP");
        if (value != null)
        {
            try
            {
                this.RemoteHostIP = Long.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/RemoteHostIP: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "RemoteHostName");
        if (value != null)
        {
            this.RemoteHostName = value;
        }
        value = XMLHelper.getAttribute(element, "TrafficDirection");
        if (value != null)
        {
            try
            {
                this.TrafficDirection = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/TrafficDirection: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "NetworkProtocol");
        if (value != null)
        {
            try
            {
                this.NetworkProtocol = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/NetworkProtocol: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "HackingType");
        if (value != null)
        {
            try
            {
                this.HackingType = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/HackingType: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "BeginTime");
        if (value != null)
        {
            try
            {
                this.BeginTime = Long.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/BeginTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "EndTime");
        if (value != null)
        {
            try
            {
                this.EndTime = Long.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Repetition");
        if (value != null)
        {
            try
            {
                this.Repetition = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/Repetition: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        // Optional strings are stored as given, so they cannot cause this method to throw.
        value = XMLHelper.getAttribute(element, "AppName");
        if (value != null)
        {
            this.AppName = value;
        }
        value = XMLHelper.getAttribute(element, "EventDesc");
        if (value != null)
        {
            this.EventDesc = value;
        }
        value = XMLHelper.getAttribute(element, "EventData");
        if (value != null)
        {
            this.EventData = value;
        }
        value = XMLHelper.getAttribute(element, "Alert");
        if (value != null)
        {
            try
            {
                this.Alert = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/Alert: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "SendSnmpTrap");
        if (value != null)
        {
            try
            {
                this.SendSnmpTrap = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                throw new ValidationException("AgentSecurityLog/SendSnmpTrap: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "LocalHostMac");
        if (value != null)
        {
            this.LocalHostMac = value;
        }
        value = XMLHelper.getAttribute(element, "RemoteHostMac");
        if (value != null)
        {
            this.RemoteHostMac = value;
        }
        value = XMLHelper.getAttribute(element, "LocationName");
        if (value != null)
        {
            this.LocationName = value;
        }
        value = XMLHelper.getAttribute(element, "UserName");
        if (value != null)
        {
            this.UserName = value;
        }
        value = XMLHelper.getAttribute(element, "DomainName");
        if (value != null)
        {
            this.DomainName = value;
        }
    }

    /**
     * Builds an element owned by doc, so it can only be inserted into that same document. validate
     * runs first, so a missing required field throws before any element is created.
     */
    public Element exportToElement(Document doc)
        throws ValidationException
    {
        this.validate();
        Element element = doc.createElement("AgentSecurityLog");
        // After validate, each of the ten required-field checks always passes; the checks only
        // give these fields the same shape as the optional ones below.
        if (this.USN != null)
        {
            // Numbers are written with toString, so USN 42 becomes "42", which Long.valueOf in
            // either reader turns back into 42.
            element.setAttribute("USN", this.USN.toString());
        }

        if (this.DomainId != null)
        {
            element.setAttribute("DomainId", this.DomainId);
        }

        if (this.SiteId != null)
        {
            element.setAttribute("SiteId", this.SiteId);
        }

        if (this.ServerId != null)
        {
            element.setAttribute("ServerId", this.ServerId);
        }

        if (this.GroupId != null)
        {
            element.setAttribute("GroupId", this.GroupId);
        }

        if (this.ComputerId != null)
        {
            element.setAttribute("ComputerId", this.ComputerId);
        }

        if (this.TimeStamp != null)
        {
            element.setAttribute("TimeStamp", this.TimeStamp.toString());
        }

        if (this.EventId != null)
        {
            element.setAttribute("EventId", this.EventId.toString());
        }

        if (this.EventTime != null)
        {
            element.setAttribute("EventTime", this.EventTime.toString());
        }

        if (this.Severity != null)
        {
            element.setAttribute("Severity", this.Severity.toString());
        }

        // An optional field is written only when non-null. An unset field therefore goes out as an
        // absent attribute and reads back as null, while its getOpt getter still reports the
        // default.
        if (this.AgentId != null)
        {
            element.setAttribute("AgentId", this.AgentId);
        }

        if (this.HardwareKey != null)
        {
            element.setAttribute("HardwareKey", this.HardwareKey);
        }

        if (this.HostName != null)
        {
            element.setAttribute("HostName", this.HostName);
        }

        if (this.LocalHostIP != null)
        {
            element.setAttribute("LocalHostIP", this.LocalHostIP.toString());
        }

        if (this.RemoteHostIP != null)
        {
            element.setAttribute("RemoteHostIP", this.RemoteHostIP.toString());
        }

        if (this.RemoteHostName != null)
        {
            element.setAttribute("RemoteHostName", this.RemoteHostName);
        }

        if (this.TrafficDirection != null)
        {
            element.setAttribute("TrafficDirection", this.TrafficDirection.toString());
        }

        if (this.NetworkProtocol != null)
        {
            element.setAttribute("NetworkProtocol", this.NetworkProtocol.toString());
        }

        if (this.HackingType != null)
        {
            element.setAttribute("HackingType", this.HackingType.toString());
        }

        if (this.BeginTime != null)
        {
            element.setAttribute("BeginTime", this.BeginTime.toString());
        }

        if (this.EndTime != null)
        {
            element.setAttribute("EndTime", this.EndTime.toString());
        }

        if (this.Repetition != null)
        {
            element.setAttribute("Repetition", this.Repetition.toString());
        }

        if (this.AppName != null)
        {
            element.setAttribute("AppName", this.AppName);
        }

        if (this.EventDesc != null)
        {
            element.setAttribute("EventDesc", this.EventDesc);
        }

        if (this.EventData != null)
        {
            element.setAttribute("EventData", this.EventData);
        }

        if (this.Alert != null)
        {
            element.setAttribute("Alert", this.Alert.toString());
        }

        if (this.SendSnmpTrap != null)
        {
            element.setAttribute("SendSnmpTrap", this.SendSnmpTrap.toString());
        }

        if (this.LocalHostMac != null)
        {
            element.setAttribute("LocalHostMac", this.LocalHostMac);
        }

        if (this.RemoteHostMac != null)
        {
            element.setAttribute("RemoteHostMac", this.RemoteHostMac);
        }

        if (this.LocationName != null)
        {
            element.setAttribute("LocationName", this.LocationName);
        }

        if (this.UserName != null)
        {
            element.setAttribute("UserName", this.UserName);
        }

        if (this.DomainName != null)
        {
            element.setAttribute("DomainName", this.DomainName);
        }

       // Each child from getChildren must implement Transportable, or the cast throws
       // ClassCastException. Children are exported recursively and appended in list order.
       // NameSpace is not written by this method, unlike doSerialize.
       Vector<?> v = this.getChildren();
       for (int i = 0; i < v.size(); i++)
       {
           Transportable t = (Transportable)v.get(i);
           element.appendChild(t.exportToElement(doc));
       }
       return element;
   }


    /**
     * Writes the same element as UTF-8 text straight to the given stream. It builds the start tag
     * in memory, writes it, then writes either a self-closing end or the children followed by a
     * closing tag. The stream is neither flushed nor closed here, so the caller keeps ownership of
     * it.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        try
        {
            // This runs inside the try, but only IOException is caught, so a ValidationException
            // from validate leaves the method unchanged and before any byte is written.
            this.validate();
            // Every attribute is appended with a trailing space. The trim before writing removes
            // only the last one, so a buffer ending in NameSpace="table" followed by a space is
            // written ending in NameSpace="table".
            StringBuffer strAttrs = new StringBuffer("<AgentSecurityLog ");
            if (this.USN != null)
            {
                strAttrs.append("USN=\"").append(this.USN.toString()).append("\" ");
            }
            if (this.DomainId != null)
            {
                // String attributes pass through AbstractSchema.checkXMLContent before being
                // placed between the quotes. Numeric ones are written straight from toString,
                // which produces only digits and a sign.
                strAttrs.append("DomainId=\"").append(AbstractSchema.checkXMLContent(this.DomainId)).append("\" ");
            }
            if (this.SiteId != null)
            {
                strAttrs.append("SiteId=\"").append(AbstractSchema.checkXMLContent(this.SiteId)).append("\" ");
            }
            if (this.ServerId != null)
            {
                strAttrs.append("ServerId=\"").append(AbstractSchema.checkXMLContent(this.ServerId)).append("\" ");
            }
            if (this.GroupId != null)
            {
                strAttrs.append("GroupId=\"").append(AbstractSchema.checkXMLContent(this.GroupId)).append("\" ");
            }
            if (this.ComputerId != null)
            {
                strAttrs.append("ComputerId=\"").append(AbstractSchema.checkXMLContent(this.ComputerId)).append("\" ");
            }
            if (this.TimeStamp != null)
            {
                strAttrs.append("TimeStamp=\"").append(this.TimeStamp.toString()).append("\" ");
            }
            if (this.EventId != null)
            {
                strAttrs.append("EventId=\"").append(this.EventId.toString()).append("\" ");
            }
            if (this.EventTime != null)
            {
                strAttrs.append("EventTime=\"").append(this.EventTime.toString()).append("\" ");
            }
            if (this.Severity != null)
            {
                strAttrs.append("Severity=\"").append(this.Severity.toString()).append("\" ");
            }
            if (this.AgentId != null)
            {
                strAttrs.append("AgentId=\"").append(AbstractSchema.checkXMLContent(this.AgentId)).append("\" ");
            }
            if (this.HardwareKey != null)
            {
                strAttrs.append("HardwareKey=\"").append(AbstractSchema.checkXMLContent(this.HardwareKey)).append("\" ");
            }
            if (this.HostName != null)
            {
                strAttrs.append("HostName=\"").append(AbstractSchema.checkXMLContent(this.HostName)).append("\" ");
            }
            if (this.LocalHostIP != null)
            {
                strAttrs.append("LocalHostIP=\"").append(this.LocalHostIP.toString()).append("\" ");
            }
            if (this.RemoteHostIP != null)
            {
                strAttrs.append("RemoteHostIP=\"").append(this.RemoteHostIP.toString()).append("\" ");
            }
            if (this.RemoteHostName != null)
            {
                strAttrs.append("RemoteHostName=\"").append(AbstractSchema.checkXMLContent(this.RemoteHostName)).append("\" ");
            }
            if (this.TrafficDirection != null)
            {
                strAttrs.append("TrafficDirection=\"").append(this.TrafficDirection.toString()).append("\" ");
            }
            if (this.NetworkProtocol != null)
            {
                strAttrs.append("NetworkProtocol=\"").append(this.NetworkProtocol.toString()).append("\" ");
            }
            if (this.HackingType != null)
            {
                strAttrs.append("HackingType=\"").append(this.HackingType.toString()).append("\" ");
            }
            if (this.BeginTime != null)
            {
                strAttrs.append("BeginTime=\"").append(this.BeginTime.toString()).append("\" ");
            }
            if (this.EndTime != null)
            {
                strAttrs.append("EndTime=\"").append(this.EndTime.toString()).append("\" ");
            }
            if (this.Repetition != null)
            {
                strAttrs.append("Repetition=\"").append(this.Repetition.toString()).append("\" ");
            }
            if (this.AppName != null)
            {
                strAttrs.append("AppName=\"").append(AbstractSchema.checkXMLContent(this.AppName)).append("\" ");
            }
            if (this.EventDesc != null)
            {
                strAttrs.append("EventDesc=\"").append(AbstractSchema.checkXMLContent(this.EventDesc)).append("\" ");
            }
            if (this.EventData != null)
            {
                strAttrs.append("EventData=\"").append(AbstractSchema.checkXMLContent(this.EventData)).append("\" ");
            }
            if (this.Alert != null)
            {
                strAttrs.append("Alert=\"").append(this.Alert.toString()).append("\" ");
            }
            if (this.SendSnmpTrap != null)
            {
                strAttrs.append("SendSnmpTrap=\"").append(this.SendSnmpTrap.toString()).append("\" ");
            }
            if (this.LocalHostMac != null)
            {
                strAttrs.append("LocalHostMac=\"").append(AbstractSchema.checkXMLContent(this.LocalHostMac)).append("\" ");
            }
            if (this.RemoteHostMac != null)
            {
                strAttrs.append("RemoteHostMac=\"").append(AbstractSchema.checkXMLContent(this.RemoteHostMac)).append("\" ");
            }
            if (this.LocationName != null)
            {
                strAttrs.append("LocationName=\"").append(AbstractSchema.checkXMLContent(this.LocationName)).append("\" ");
            }
            if (this.UserName != null)
            {
                strAttrs.append("UserName=\"").append(AbstractSchema.checkXMLContent(this.UserName)).append("\" ");
            }
            if (this.DomainName != null)
            {
                strAttrs.append("DomainName=\"").append(AbstractSchema.checkXMLContent(this.DomainName)).append("\" ");
            }
            // The constructor sets nameSpace to "table", so this attribute is written unless
            // nameSpace has since been set to null or to text that is blank after trimming.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
            {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            // getBytes("UTF-8") can throw UnsupportedEncodingException, a subclass of IOException,
            // which the catch below converts like any other write failure.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether the start tag was ended with '>' and so needs a separate closing
            // tag.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();

            if (cNum > 0)
            {
                // OutputStream.write(int) writes the low 8 bits. '>' is ASCII, so that single byte
                // is also its UTF-8 encoding.
                os_for_xml_generating.write((int)'>');
                closed = true;

                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    // Each child writes its own complete element to the same stream, in list
                    // order, between this element's start and end tags.
                    t.doSerialize(os_for_xml_generating);
                }
            }
            // With no children the element is self-closed, producing for example AgentSecurityLog
            // USN="1" ... NameSpace="table"/> inside angle brackets; otherwise the children are
            // followed by the explicit end tag.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</AgentSecurityLog>".getBytes("UTF-8"));
        }
        catch (IOException ex)
        {
            // Keeps only the IOException's message, not its cause. Bytes already written are not
            // taken back, so the stream may hold a partial element.
            throw new ValidationException(ex.getMessage());
        }

    }


    /* ***********************************************************************************************
     * End to implement the interface - Transportable
     * ***********************************************************************************************
     */
}
