/*
 * Holds one enforcer traffic log record as boxed attribute fields and converts it to and from XML.
 * Data comes in through the setters, through initByAttributes from SAX attributes, or through
 * importFromElement from a DOM element. Both parse paths read the same attributes in the same
 * order, turn numbers into Long or Integer with the wrapper constructors, and reject a missing
 * required value. Data goes out through exportToElement, which builds a DOM element, or
 * doSerialize, which writes UTF-8 markup to a stream; both call validate first and then recurse
 * into the children that getChildren returns. Once isReadonly reports true, every setter throws an
 * Error instead of changing its field.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * A class represents Schema Object: EnforcerTrafficLog
 */
public class EnforcerTrafficLog extends AbstractSchema{

    /**
     * Fixed serialization id: changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor, initialize some common properties of EnforcerTrafficLog
     */
    public EnforcerTrafficLog(){
        // The nameSpace value set below is what doSerialize writes as the NameSpace attribute, so
        // serialized records carry it unless it is changed; exportToElement never writes it.
        super();
        // this object belongs to the table name space
        nameSpace = "table";
    }
	
    /**
     * Returns the same literal that importFromElement requires as the node name and that both
     * export paths use as the element name.
     */
    public String getObjectTypeName(){
        return "EnforcerTrafficLog";
    } 
    
    public Long getUSN(){
        return uSN;
    }

    public void setUSN(Long value){
        // The readonly guard throws java.lang.Error, not an Exception, so a caller's catch
        // (Exception e) will not stop it; every setter in this class repeats this same guard.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // Setters accept null, even for required fields; a null set here is only caught later,
        // when validate runs inside exportToElement or doSerialize.
        uSN = value;
    }

    public String getDomainId(){
        return domainId;
    }

    public void setDomainId(String value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        domainId = value;
    }

    public String getSiteId(){
        return siteId;
    }

    public void setSiteId(String value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        siteId = value;
    }

    public Long getTimeStamp(){
        return timeStamp;
    }

    public void setTimeStamp(Long value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        timeStamp = value;
    }

    /**
     * Unlike getOptBeginTime, getOptEndTime and getOptRepetition, this getter has no default and
     * returns null when EventId was never set or parsed.
     */
    public Integer getOptEventId(){
        return eventId;
    }

    public void setOptEventId(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        eventId = value;
    }

    public Long getEventTime(){
        return eventTime;
    }

    public void setEventTime(Long value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        eventTime = value;
    }

    public String getEnforcerId(){
        return enforcerId;
    }

    public void setEnforcerId(String value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        enforcerId = value;
    }

    public Integer getEnforcerType(){
        return enforcerType;
    }

    public void setEnforcerType(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        enforcerType = value;
    }

    /**
     * Returns null when ClientId was absent from the parsed XML, since neither parse path assigns
     * the field in that case.
     */
    public String getOptClientId(){
        return clientId;
    }

    public void setOptClientId(String value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        clientId = value;
    }

    /**
     * Held as a Long parsed from a decimal attribute, so an attribute written in dotted form fails
     * new Long in both parse paths and becomes an invalid-value error.
     */
    public Long getLocalHostIP(){
        return localHostIP;
    }

    public void setLocalHostIP(Long value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        localHostIP = value;
    }

    public Long getRemoteHostIP(){
        return remoteHostIP;
    }

    public void setRemoteHostIP(Long value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        remoteHostIP = value;
    }

    public Integer getNetworkProtocol(){
        return networkProtocol;
    }

    public void setNetworkProtocol(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        networkProtocol = value;
    }

    /**
     * Neither parse path nor validate checks a port range, so any value that fits an int, such as
     * 70000, is accepted and exported unchanged.
     */
    public Integer getLocalPort(){
        return localPort;
    }

    public void setLocalPort(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        localPort = value;
    }

    public Integer getRemotePort(){
        return remotePort;
    }

    public void setRemotePort(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        remotePort = value;
    }

    public Integer getTrafficDirection(){
        return trafficDirection;
    }

    public void setTrafficDirection(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        trafficDirection = value;
    }

    public Long getOptBeginTime(){
        // A missing BeginTime reads as 0 here, but the field itself stays null, so both export
        // paths leave the attribute out instead of writing 0.
        if(beginTime == null)
            return 0L;

        return beginTime;
    }

    public void setOptBeginTime(Long value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        beginTime = value;
    }

    public Long getOptEndTime(){
        // Same rule as getOptBeginTime: a null field reads as 0L but is not exported.
        if(endTime == null)
            return 0L;

        return endTime;
    }

    public void setOptEndTime(Long value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        endTime = value;
    }

    public Integer getBlocked(){
        return blocked;
    }

    public void setBlocked(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        blocked = value;
    }

    /**
     * Stored as an Integer, so a parsed TotalBytes above 2147483647, for example "3000000000",
     * makes new Integer throw NumberFormatException and the parse fails with an invalid-value
     * error.
     */
    public Integer getTotalBytes(){
        return totalBytes;
    }

    public void setTotalBytes(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        totalBytes = value;
    }

    public Integer getOptRepetition(){
        // A null repetition reads as 0 here; the field stays null and is omitted on export.
        if(repetition == null)
            return 0;

        return repetition;
    }

    public void setOptRepetition(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        repetition = value;
    }

    public Integer getAlert(){
        return alert;
    }

    public void setAlert(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        alert = value;
    }

    /**
     * Constant type code, the same for every instance; it does not depend on any field.
     */
    public int getObjectType(){
        return 196632;
    }

    /**
     * Checks that all required attributes of this object are set.
     */
    public void validate() throws ValidationException{
        // Checks the sixteen required fields in declaration order and stops at the first null, so
        // only one missing attribute is reported per call; EventId, ClientId, BeginTime, EndTime
        // and Repetition are optional and are not checked here.
        if(uSN == null)
            throw new ValidationException("EnforcerTrafficLog/USN: attribute is required!");
        if(domainId == null)
            throw new ValidationException("EnforcerTrafficLog/DomainId: attribute is required!");
        if(siteId == null)
            throw new ValidationException("EnforcerTrafficLog/SiteId: attribute is required!");
        if(timeStamp == null)
            throw new ValidationException("EnforcerTrafficLog/TimeStamp: attribute is required!");
        if(eventTime == null)
            throw new ValidationException("EnforcerTrafficLog/EventTime: attribute is required!");
        if(enforcerId == null)
            throw new ValidationException("EnforcerTrafficLog/EnforcerId: attribute is required!");
        if(enforcerType == null)
            throw new ValidationException("EnforcerTrafficLog/EnforcerType: attribute is required!");
        if(localHostIP == null)
            throw new ValidationException("EnforcerTrafficLog/LocalHostIP: attribute is required!");
        if(remoteHostIP == null)
            throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: attribute is required!");
        if(networkProtocol == null)
            throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: attribute is required!");
        if(localPort == null)
            throw new ValidationException("EnforcerTrafficLog/LocalPort: attribute is required!");
        if(remotePort == null)
            throw new ValidationException("EnforcerTrafficLog/RemotePort: attribute is required!");
        if(trafficDirection == null)
            throw new ValidationException("EnforcerTrafficLog/TrafficDirection: attribute is required!");
        if(blocked == null)
            throw new ValidationException("EnforcerTrafficLog/Blocked: attribute is required!");
        if(totalBytes == null)
            throw new ValidationException("EnforcerTrafficLog/TotalBytes: attribute is required!");
        if(alert == null)
            throw new ValidationException("EnforcerTrafficLog/Alert: attribute is required!");
    }

    /**
     * The body is empty, so a nested object passed in during a SAX parse is not stored by this
     * class.
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException{
    }
    /**
     * Text content between the tags is ignored; only attributes carry data for this object.
     */
    public void putTextContent(java.lang.String tContent)
        throws SAXException {
    }
    
    /**
     * Fills the fields from the attributes of a SAX start tag. Every failure, missing or
     * unparsable, is first raised as a ValidationException and then wrapped by the outer catch
     * into a SAXException. Fields are assigned one by one, so when a later attribute fails, the
     * fields read before it keep their new values.
     */
    public void initByAttributes(org.xml.sax.Attributes attris)
        throws SAXException {
        String value;

        try{
            // SAX Attributes.getValue returns null for an attribute that is not present, which is
            // what the required check below relies on.
            value = attris.getValue("USN");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/USN: attribute is required!");
            try{
                // new Long throws NumberFormatException for text such as "12a" or a value outside
                // the long range; the catch puts the raw value and the parser message into the
                // error text.
                uSN = new Long(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/USN: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            value = attris.getValue("DomainId");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/DomainId: attribute is required!");
            // String attributes are stored exactly as given, with no trimming or conversion.
            domainId = value;

            value = attris.getValue("SiteId");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/SiteId: attribute is required!");
            siteId = value;

            value = attris.getValue("TimeStamp");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/TimeStamp: attribute is required!");
            try{
                timeStamp = new Long(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/TimeStamp: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            // An optional attribute that is absent leaves its field untouched rather than
            // resetting it to null, so an object reused for a second parse keeps the old EventId.
            value = attris.getValue("EventId");
            if(value != null){
                try{
                    eventId = new Integer(value);
                }catch(Exception e){
                    throw new ValidationException("EnforcerTrafficLog/EventId: invalid attribute value:" + value +
                         "! " + e.getMessage());
                }
            }

            value = attris.getValue("EventTime");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/EventTime: attribute is required!");
            try{
                eventTime = new Long(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/EventTime: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            value = attris.getValue("EnforcerId");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/EnforcerId: attribute is required!");
            enforcerId = value;

            value = attris.getValue("EnforcerType");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/EnforcerType: attribute is required!");
            try{
                enforcerType = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/EnforcerType: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            // ClientId is optional and, being a string, needs no parse step; when it is absent the
            // field keeps whatever value it had.
            value = attris.getValue("ClientId");
            if(value != null)
                clientId = value;

            value = attris.getValue("LocalHostIP");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/LocalHostIP: attribute is required!");
            try{
                localHostIP = new Long(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/LocalHostIP: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            value = attris.getValue("RemoteHostIP");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: attribute is required!");
            try{
                remoteHostIP = new Long(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            value = attris.getValue("NetworkProtocol");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: attribute is required!");
            try{
                networkProtocol = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            value = attris.getValue("LocalPort");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/LocalPort: attribute is required!");
            try{
                localPort = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/LocalPort: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            value = attris.getValue("RemotePort");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/RemotePort: attribute is required!");
            try{
                remotePort = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/RemotePort: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            value = attris.getValue("TrafficDirection");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/TrafficDirection: attribute is required!");
            try{
                trafficDirection = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/TrafficDirection: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            // BeginTime, EndTime and Repetition follow the same optional pattern as EventId:
            // checked only when present, otherwise left as they were.
            value = attris.getValue("BeginTime");
            if(value != null){
                try{
                    beginTime = new Long(value);
                }catch(Exception e){
                    throw new ValidationException("EnforcerTrafficLog/BeginTime: invalid attribute value:" + value +
                         "! " + e.getMessage());
                }
            }

            value = attris.getValue("EndTime");
            if(value != null){
                try{
                    endTime = new Long(value);
                }catch(Exception e){
                    throw new ValidationException("EnforcerTrafficLog/EndTime: invalid attribute value:" + value +
                         "! " + e.getMessage());
                }
            }

            value = attris.getValue("Blocked");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/Blocked: attribute is required!");
            try{
                blocked = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/Blocked: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            value = attris.getValue("TotalBytes");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/TotalBytes: attribute is required!");
            try{
                // TotalBytes is parsed as an int, so a byte count over 2147483647 fails here with
                // an invalid-value error.
                totalBytes = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/TotalBytes: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

            value = attris.getValue("Repetition");
            if(value != null){
                try{
                    repetition = new Integer(value);
                }catch(Exception e){
                    throw new ValidationException("EnforcerTrafficLog/Repetition: invalid attribute value:" + value +
                         "! " + e.getMessage());
                }
            }

            value = attris.getValue("Alert");
            if(value == null)
                throw new ValidationException("EnforcerTrafficLog/Alert: attribute is required!");
            try{
                alert = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/Alert: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }

        }catch(Exception e){
            // Wraps any failure, including the ValidationExceptions thrown above and runtime
            // exceptions from the Attributes object, as a SAXException whose cause is the original
            // exception.
            throw new SAXException(e);
        }
    }

    /**
     * Delegates directly to AbstractSchema and adds no behavior of its own.
     */
    public void setReadonly(){
        super.setReadonly();
    }

    /**
     * The body is empty: no cross-field checks are made, so, for example, an EndTime earlier than
     * BeginTime is accepted.
     */
    public void checkIntegrity() throws SAXException{
    }

    public void importFromElement(org.w3c.dom.Element element)
        throws ValidationException {
        String value;

        // The node name must match exactly, case included; unlike initByAttributes, this method
        // throws ValidationException directly instead of wrapping it.
        if("EnforcerTrafficLog".equals(element.getNodeName()) == false)
            throw new ValidationException("EnforcerTrafficLog: can't import element(" + element.getNodeName() +")!");

        // A null result from XMLHelper.getAttribute is treated as a missing attribute; after that,
        // the required and optional handling matches initByAttributes step for step.
        value = XMLHelper.getAttribute(element, "USN");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/USN: attribute is required!");
        try{
            uSN = new Long(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/USN: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "DomainId");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/DomainId: attribute is required!");
        domainId = value;

        value = XMLHelper.getAttribute(element, "SiteId");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/SiteId: attribute is required!");
        siteId = value;

        value = XMLHelper.getAttribute(element, "TimeStamp");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/TimeStamp: attribute is required!");
        try{
            timeStamp = new Long(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/TimeStamp: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        // Optional: when EventId is absent, the field keeps its previous value instead of being
        // set to null.
        value = XMLHelper.getAttribute(element, "EventId");
        if(value != null){
            try{
                eventId = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/EventId: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "EventTime");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/EventTime: attribute is required!");
        try{
            eventTime = new Long(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/EventTime: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "EnforcerId");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/EnforcerId: attribute is required!");
        enforcerId = value;

        value = XMLHelper.getAttribute(element, "EnforcerType");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/EnforcerType: attribute is required!");
        try{
            enforcerType = new Integer(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/EnforcerType: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        // ClientId is copied only when present; otherwise the earlier value stays.
        value = XMLHelper.getAttribute(element, "ClientId");
        if(value != null)
            clientId = value;

        value = XMLHelper.getAttribute(element, "LocalHostIP");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/LocalHostIP: attribute is required!");
        try{
            localHostIP = new Long(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/LocalHostIP: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "RemoteHostIP");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: attribute is required!");
        try{
            remoteHostIP = new Long(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/RemoteHostIP: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "NetworkProtocol");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: attribute is required!");
        try{
            networkProtocol = new Integer(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/NetworkProtocol: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "LocalPort");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/LocalPort: attribute is required!");
        try{
            localPort = new Integer(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/LocalPort: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "RemotePort");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/RemotePort: attribute is required!");
        try{
            remotePort = new Integer(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/RemotePort: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "TrafficDirection");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/TrafficDirection: attribute is required!");
        try{
            trafficDirection = new Integer(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/TrafficDirection: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        // BeginTime and EndTime stay null when absent, and their getters then return 0.
        value = XMLHelper.getAttribute(element, "BeginTime");
        if(value != null){
            try{
                beginTime = new Long(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/BeginTime: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "EndTime");
        if(value != null){
            try{
                endTime = new Long(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/EndTime: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "Blocked");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/Blocked: attribute is required!");
        try{
            blocked = new Integer(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/Blocked: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        value = XMLHelper.getAttribute(element, "TotalBytes");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/TotalBytes: attribute is required!");
        try{
            totalBytes = new Integer(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/TotalBytes: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }

        // Repetition is optional like the others; an unparsable value still fails with an
        // invalid-value error.
        value = XMLHelper.getAttribute(element, "Repetition");
        if(value != null){
            try{
                repetition = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("EnforcerTrafficLog/Repetition: invalid attribute value:" + value +
                     "! " + e.getMessage());
            }
        }

        // Alert is the last required attribute; as in initByAttributes, any earlier failure has
        // already ended the import with the fields read before it changed.
        value = XMLHelper.getAttribute(element, "Alert");
        if(value == null)
            throw new ValidationException("EnforcerTrafficLog/Alert: attribute is required!");
        try{
            alert = new Integer(value);
        }catch(Exception e){
            throw new ValidationException("EnforcerTrafficLog/Alert: invalid attribute value:" + value +
                 "! " + e.getMessage());
        }
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws ValidationException {
        // check if this object is ready for xml generating
        validate();

        // The element is created from the given document, so it belongs to that document and can
        // be appended to it.
        org.w3c.dom.Element element = doc.createElement("EnforcerTrafficLog");
        if(uSN != null)
           element.setAttribute("USN", uSN.toString());
        if(domainId != null)
           element.setAttribute("DomainId", domainId);
        if(siteId != null)
           element.setAttribute("SiteId", siteId);
        if(timeStamp != null)
           element.setAttribute("TimeStamp", timeStamp.toString());
        // Optional attributes are written only when set; the 0 defaults from the getOpt getters
        // are never exported.
        if(eventId != null)
           element.setAttribute("EventId", eventId.toString());
        if(eventTime != null)
           element.setAttribute("EventTime", eventTime.toString());
        if(enforcerId != null)
           element.setAttribute("EnforcerId", enforcerId);
        if(enforcerType != null)
           element.setAttribute("EnforcerType", enforcerType.toString());
        if(clientId != null)
           element.setAttribute("ClientId", clientId);
        if(localHostIP != null)
           element.setAttribute("LocalHostIP", localHostIP.toString());
        if(remoteHostIP != null)
           element.setAttribute("RemoteHostIP", remoteHostIP.toString());
        if(networkProtocol != null)
           element.setAttribute("NetworkProtocol", networkProtocol.toString());
        if(localPort != null)
           element.setAttribute("LocalPort", localPort.toString());
        if(remotePort != null)
           element.setAttribute("RemotePort", remotePort.toString());
        if(trafficDirection != null)
           element.setAttribute("TrafficDirection", trafficDirection.toString());
        if(beginTime != null)
           element.setAttribute("BeginTime", beginTime.toString());
        if(endTime != null)
           element.setAttribute("EndTime", endTime.toString());
        if(blocked != null)
           element.setAttribute("Blocked", blocked.toString());
        if(totalBytes != null)
           element.setAttribute("TotalBytes", totalBytes.toString());
        if(repetition != null)
           element.setAttribute("Repetition", repetition.toString());
        if(alert != null)
           element.setAttribute("Alert", alert.toString());

        // export sub objects

        Vector<?> v = getChildren();
        // Children are exported in vector order; each one is cast to Transportable, so a child of
        // any other type raises ClassCastException.
        for(int i = 0; i < v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            // Each child runs its own exportToElement, including its own validate, so an invalid
            // child aborts the whole export with its ValidationException.
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws ValidationException{
        // The catch below handles only IOException, so a ValidationException from validate or from
        // a child's doSerialize passes out unchanged.
        try{
            // check if this object is ready for xml generating
            validate();

            // Every appended attribute ends with a trailing space; the trim before writing removes
            // the last one.
            StringBuffer strAttrs = new StringBuffer("<EnforcerTrafficLog ");

            if(uSN != null)
               strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");

            // String values go through checkXMLContent before they are appended, while numeric
            // values are appended directly because Long and Integer toString produce only digits
            // and a leading minus sign.
            if(domainId != null)
               strAttrs.append("DomainId=\"").append(checkXMLContent(domainId)).append("\" ");

            if(siteId != null)
               strAttrs.append("SiteId=\"").append(checkXMLContent(siteId)).append("\" ");

            if(timeStamp != null)
               strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");

            if(eventId != null)
               strAttrs.append("EventId=\"").append(eventId.toString()).append("\" ");

            if(eventTime != null)
               strAttrs.append("EventTime=\"").append(eventTime.toString()).append("\" ");

            if(enforcerId != null)
               strAttrs.append("EnforcerId=\"").append(checkXMLContent(enforcerId)).append("\" ");

            if(enforcerType != null)
               strAttrs.append("EnforcerType=\"").append(enforcerType.toString()).append("\" ");

            if(clientId != null)
               strAttrs.append("ClientId=\"").append(checkXMLContent(clientId)).append("\" ");

            if(localHostIP != null)
               strAttrs.append("LocalHostIP=\"").append(localHostIP.toString()).append("\" ");

            if(remoteHostIP != null)
               strAttrs.append("RemoteHostIP=\"").append(remoteHostIP.toString()).append("\" ");

            if(networkProtocol != null)
               strAttrs.append("NetworkProtocol=\"").append(networkProtocol.toString()).append("\" ");

            if(localPort != null)
               strAttrs.append("LocalPort=\"").append(localPort.toString()).append("\" ");

            if(remotePort != null)
               strAttrs.append("RemotePort=\"").append(remotePort.toString()).append("\" ");

            if(trafficDirection != null)
               strAttrs.append("TrafficDirection=\"").append(trafficDirection.toString()).append("\" ");

            if(beginTime != null)
               strAttrs.append("BeginTime=\"").append(beginTime.toString()).append("\" ");

            if(endTime != null)
               strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");

            if(blocked != null)
               strAttrs.append("Blocked=\"").append(blocked.toString()).append("\" ");

            if(totalBytes != null)
               strAttrs.append("TotalBytes=\"").append(totalBytes.toString()).append("\" ");

            if(repetition != null)
               strAttrs.append("Repetition=\"").append(repetition.toString()).append("\" ");

            if(alert != null)
               strAttrs.append("Alert=\"").append(alert.toString()).append("\" ");


            // NameSpace is written only when it is non-blank, as the "table" value set in the
            // constructor is.
            if(nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");

            // The opening tag is encoded as UTF-8 and written in one call, before any child is
            // written, and it is left unclosed so the code below can choose between "/>" and ">".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
            // export sub objects
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With at least one child, the opening tag is closed with '>'; OutputStream.write(int)
            // writes only the low byte, which is enough for this ASCII character.
            if(cNum > 0){
                os_for_xml_generating.write('>');
                closed = true;
            
                // Children write to the same stream in order; if one fails partway, the bytes
                // already written stay in the stream.
                for(int i = 0; i < v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // With no children, the tag closes itself, giving for example <EnforcerTrafficLog
            // USN="5" ... NameSpace="table"/>; with children, an explicit end tag follows them.
            if(closed == false)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</EnforcerTrafficLog>".getBytes("UTF-8"));
        }catch(java.io.IOException e){
            // Only the IOException message is kept; the original exception is not attached as a
            // cause.
            throw new ValidationException(e.getMessage());
        }
    }
    // This attribute specifies Schema Object Usn
    private Long uSN;

    // This attribute specifies the Domain Id
    private String domainId;

    // This attribute specifies the Site Id
    private String siteId;

    // This attribute specifies the creating time of this event
    private Long timeStamp;

    // This attribute specifies the id of the event that caused
    // this log.
    private Integer eventId;

    // This attribute specifies the time when this
    // event occurred on the Enforcer
    private Long eventTime;

    // This attribute specifies the id of the Enforcer
    private String enforcerId;

    // This attribute specifies the type of the Enforcer.
    private Integer enforcerType;

    // This attribute specifies the Id of the client on
    // which the Enforcer has been installed.
    private String clientId;

    // This attribute specifies the local host IP address
    private Long localHostIP;

    // This attribute specifies the remote host IP address
    private Long remoteHostIP;

    // This attribute specifies protocol.
    private Integer networkProtocol;

    // This attribute specifies the local host port number.
    private Integer localPort;

    // This attribute specifies the remote host port number.
    private Integer remotePort;

    // This attribute specifies the direction of the traffic
    private Integer trafficDirection;

    // This attribute specifies the time when
    // this traffic began.
    // Default value: 0
    private Long beginTime;

    // This attribute specifies the time when
    // this traffic ended.
    // Default value: 0
    private Long endTime;

    // This attribute specifies whether the traffic was
    // blocked or not.
    private Integer blocked;

    // This attribute specifies the total number of bytes
    // exchanged during this traffic session.
    private Integer totalBytes;

    // This attribute specifies the number of times that
    // this event is repeating.
    // Default value: 0
    private Integer repetition;

    // This attribute specifies whether to alert the user
    // when this event occurs.
    private Integer alert;

}
