/*
 * Models one agent security log record as a set of nullable fields and moves it between Java
 * objects and XML. Data comes in from SAX attributes through initByAttributes or from a DOM
 * element through importFromElement. Both demand the same ten fields and take the other twenty-two
 * only when present. Data goes out as a DOM element through exportToElement or as UTF-8 text
 * through doSerialize, and both writers call validate first, so a record missing a required field
 * is never written. Setters consult the read-only flag inherited from AbstractSchema, while the
 * importers assign fields directly; children from getChildren are written after the attributes, in
 * list order.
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
 * Each column is held as a boxed number or a String rather than a primitive, because null is the
 * marker for "not supplied". Validate, the importers and both writers all branch on that null, and
 * the Opt getters replace it with a default for callers.
 */
public class AgentSecurityLog extends AbstractSchema {
    /**
     * Pinned to 1 so Java serialization uses this value instead of computing one from the class
     * shape; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Type code returned unchanged by getObjectType; no other member of this class uses it.
     */
    private static final int OBJECTTYPE = 196626;

    /******** OBJECT PROPERTY *****/
    public java.lang.Long getUSN(){
        // Getters for the ten required fields hand back the stored wrapper as is, so they return
        // null until a setter or one of the importers has filled the field. Unboxing the result
        // before validate has passed can throw NullPointerException.
        return(uSN);
    }
    /**
     * Each setter stores the given value, null included, once the read-only check has passed. A
     * null given to a required field is accepted here and only surfaces when validate runs, for
     * example inside exportToElement or doSerialize.
     */
    public void setUSN(java.lang.Long value){
        // isReadonly comes from AbstractSchema and is switched on through setReadonly below; once
        // it is on, every setter in this class refuses the write.
        if(isReadonly()){
            // Thrown as java.lang.Error, which is not a subclass of Exception, so catch
            // (Exception) blocks such as the one in initByAttributes would let it pass. The
            // importers assign fields directly, so this guard applies only to setter calls.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.uSN = value;
    }
    /**
     * Required field: validate, initByAttributes and importFromElement all fail when it is null or
     * absent. Both importers parse its text with the Long constructor, so only an optional sign
     * followed by decimal digits within the long range is accepted.
     */
    private java.lang.Long uSN;
    
    public java.lang.String getDomainId(){
        return(domainId);
    }
    public void setDomainId(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.domainId = value;
    }
    /**
     * The five identifier fields from domainId through computerId are required Strings copied
     * verbatim from the input, with no trimming or format check, so an empty SAX attribute value
     * counts as present.
     */
    private java.lang.String domainId;
    
    public java.lang.String getSiteId(){
        return(siteId);
    }
    public void setSiteId(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.siteId = value;
    }
    private java.lang.String siteId;
    
    public java.lang.String getServerId(){
        return(serverId);
    }
    public void setServerId(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.serverId = value;
    }
    private java.lang.String serverId;
    
    public java.lang.String getGroupId(){
        return(groupId);
    }
    public void setGroupId(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.groupId = value;
    }
    private java.lang.String groupId;
    
    public java.lang.String getComputerId(){
        return(computerId);
    }
    public void setComputerId(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.computerId = value;
    }
    private java.lang.String computerId;
    
    public java.lang.Long getTimeStamp(){
        return(timeStamp);
    }
    public void setTimeStamp(java.lang.Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.timeStamp = value;
    }
    /**
     * Required like uSN and parsed the same way; text such as "1.5e9", or digits with surrounding
     * spaces, fails the Long constructor and becomes a ValidationException naming TimeStamp.
     */
    private java.lang.Long timeStamp;
    
    public java.lang.Integer getEventId(){
        return(eventId);
    }
    public void setEventId(java.lang.Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.eventId = value;
    }
    /**
     * Required and parsed with the Integer constructor, so the accepted range is -2147483648 to
     * 2147483647; the text "2147483648" throws NumberFormatException and is reported as an invalid
     * EventId value.
     */
    private java.lang.Integer eventId;
    
    public java.lang.Long getEventTime(){
        return(eventTime);
    }
    public void setEventTime(java.lang.Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.eventTime = value;
    }
    /**
     * Required Long kept alongside timeStamp; nothing in this class compares the two.
     */
    private java.lang.Long eventTime;
    
    public java.lang.Integer getSeverity(){
        return(severity);
    }
    public void setSeverity(java.lang.Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.severity = value;
    }
    /**
     * Required Integer; any int is accepted, since neither the importers nor validate check a
     * range.
     */
    private java.lang.Integer severity;
    
    /**
     * Optional getters differ from the required ones: a null field comes back as "" for Strings
     * and as 0 or 0L for numbers. Callers therefore cannot tell an absent AgentId from an imported
     * empty one, while the writers read the field itself, so an absent value stays absent in the
     * output.
     */
    public java.lang.String getOptAgentId(){
        if(this.agentId==null){
            // The default is only returned, never stored, so the field stays null and the
            // attribute is still omitted on export.
            return("");
        }
        
        return(agentId);
    }
    /**
     * Storing null here clears the optional value again; getOptAgentId then reports "" and neither
     * writer emits the AgentId attribute.
     */
    public void setOptAgentId(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.agentId = value;
    }
    /**
     * Optional: null means not supplied, and both importers leave it untouched when the attribute
     * is missing.
     */
    private java.lang.String agentId;
    
    public java.lang.String getOptHardwareKey(){
        if(this.hardwareKey==null){
            return("");
        }
        
        return(hardwareKey);
    }
    public void setOptHardwareKey(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.hardwareKey = value;
    }
    private java.lang.String hardwareKey;
    
    /**
     * hostName and remoteHostName are independent optional Strings with "" as the read default;
     * they may be set or left null regardless of the IP fields.
     */
    public java.lang.String getOptHostName(){
        if(this.hostName==null){
            return("");
        }
        
        return(hostName);
    }
    public void setOptHostName(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.hostName = value;
    }
    private java.lang.String hostName;
    
    /**
     * Same default rule as the optional Strings but numeric: an unset localHostIP reads as 0L,
     * which looks the same as an imported "0".
     */
    public java.lang.Long getOptLocalHostIP(){
        if(this.localHostIP==null){
            return(0L);
        }
        
        return(localHostIP);
    }
    public void setOptLocalHostIP(java.lang.Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.localHostIP = value;
    }
    private java.lang.Long localHostIP;
    
    public java.lang.Long getOptRemoteHostIP(){
        if(this.remoteHostIP==null){
            return(0L);
        }
        
        return(remoteHostIP);
    }
    public void setOptRemoteHostIP(java.lang.Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.remoteHostIP = value;
    }
    /**
     * Parsed, defaulted and exported exactly like localHostIP.
     */
    private java.lang.Long remoteHostIP;
    
    public java.lang.String getOptRemoteHostName(){
        if(this.remoteHostName==null){
            return("");
        }
        
        return(remoteHostName);
    }
    public void setOptRemoteHostName(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.remoteHostName = value;
    }
    private java.lang.String remoteHostName;
    
    /**
     * Returns 0 when unset; the class attaches no meaning to any particular number, so 0 may also
     * be a real imported value.
     */
    public java.lang.Integer getOptTrafficDirection(){
        if(this.trafficDirection==null){
            return(0);
        }
        
        return(trafficDirection);
    }
    public void setOptTrafficDirection(java.lang.Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.trafficDirection = value;
    }
    /**
     * trafficDirection, networkProtocol and hackingType are optional Integers parsed with the
     * Integer constructor; text outside the int range, or not a plain decimal, fails the whole
     * import.
     */
    private java.lang.Integer trafficDirection;
    
    public java.lang.Integer getOptNetworkProtocol(){
        if(this.networkProtocol==null){
            return(0);
        }
        
        return(networkProtocol);
    }
    public void setOptNetworkProtocol(java.lang.Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.networkProtocol = value;
    }
    private java.lang.Integer networkProtocol;
    
    public java.lang.Integer getOptHackingType(){
        if(this.hackingType==null){
            return(0);
        }
        
        return(hackingType);
    }
    public void setOptHackingType(java.lang.Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.hackingType = value;
    }
    private java.lang.Integer hackingType;
    
    /**
     * Reads 0L when no begin time was supplied; nothing in the class relates beginTime to endTime,
     * so an end before the begin is kept as given.
     */
    public java.lang.Long getOptBeginTime(){
        if(this.beginTime==null){
            return(0L);
        }
        
        return(beginTime);
    }
    public void setOptBeginTime(java.lang.Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.beginTime = value;
    }
    private java.lang.Long beginTime;
    
    public java.lang.Long getOptEndTime(){
        if(this.endTime==null){
            return(0L);
        }
        
        return(endTime);
    }
    public void setOptEndTime(java.lang.Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.endTime = value;
    }
    private java.lang.Long endTime;
    
    /**
     * Defaults to 0 when unset, so a record imported without Repetition and one imported with
     * Repetition="0" look the same through this getter.
     */
    public java.lang.Integer getOptRepetition(){
        if(this.repetition==null){
            return(0);
        }
        
        return(repetition);
    }
    public void setOptRepetition(java.lang.Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.repetition = value;
    }
    private java.lang.Integer repetition;
    
    public java.lang.String getOptAppName(){
        if(this.appName==null){
            return("");
        }
        
        return(appName);
    }
    public void setOptAppName(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.appName = value;
    }
    private java.lang.String appName;
    
    public java.lang.String getOptEventDesc(){
        if(this.eventDesc==null){
            return("");
        }
        
        return(eventDesc);
    }
    public void setOptEventDesc(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.eventDesc = value;
    }
    private java.lang.String eventDesc;
    
    public java.lang.String getOptEventData(){
        if(this.eventData==null){
            return("");
        }
        
        return(eventData);
    }
    public void setOptEventData(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.eventData = value;
    }
    /**
     * Free text stored verbatim on import; doSerialize passes it through
     * AbstractSchema.checkXMLContent before quoting it into the output, while exportToElement
     * hands it to setAttribute unchanged.
     */
    private java.lang.String eventData;
    
    /**
     * Alert and SendSnmpTrap are kept as Integers, not booleans, so any int is accepted and the
     * getter yields 0 when unset.
     */
    public java.lang.Integer getOptAlert(){
        if(this.alert==null){
            return(0);
        }
        
        return(alert);
    }
    public void setOptAlert(java.lang.Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.alert = value;
    }
    private java.lang.Integer alert;
    
    public java.lang.Integer getOptSendSnmpTrap(){
        if(this.sendSnmpTrap==null){
            return(0);
        }
        
        return(sendSnmpTrap);
    }
    public void setOptSendSnmpTrap(java.lang.Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.sendSnmpTrap = value;
    }
    private java.lang.Integer sendSnmpTrap;
    
    /**
     * The MAC fields are plain Strings with no format check on import or export.
     */
    public java.lang.String getOptLocalHostMac(){
        if(this.localHostMac==null){
            return("");
        }
        
        return(localHostMac);
    }
    public void setOptLocalHostMac(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.localHostMac = value;
    }
    private java.lang.String localHostMac;
    
    public java.lang.String getOptRemoteHostMac(){
        if(this.remoteHostMac==null){
            return("");
        }
        
        return(remoteHostMac);
    }
    public void setOptRemoteHostMac(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.remoteHostMac = value;
    }
    private java.lang.String remoteHostMac;
    
    public java.lang.String getOptLocationName(){
        if(this.locationName==null){
            return("");
        }
        
        return(locationName);
    }
    public void setOptLocationName(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.locationName = value;
    }
    private java.lang.String locationName;
    
    public java.lang.String getOptUserName(){
        if(this.userName==null){
            return("");
        }
        
        return(userName);
    }
    public void setOptUserName(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.userName = value;
    }
    private java.lang.String userName;
    
    /**
     * domainName is separate from the required domainId field: it is optional, may stay null, and
     * is written under its own attribute name DomainName.
     */
    public java.lang.String getOptDomainName(){
        if(this.domainName==null){
            return("");
        }
        
        return(domainName);
    }
    public void setOptDomainName(java.lang.String value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        this.domainName = value;
    }
    private java.lang.String domainName;
    
    /**
     * Returns the OBJECTTYPE constant, the same for every instance.
     */
    public int getObjectType() {
        return(OBJECTTYPE);
    }
    
    /**
     * Checks only the ten required fields, in declaration order, and throws at the first one that
     * is null, so at most one problem is reported per call. Optional fields and field contents are
     * not examined. Example: with uSN and domainId set but siteId and severity null, the message
     * names SiteId.
     */
    public void validate() throws ValidationException {
        // USN
        if (uSN == null) {
            throw new ValidationException("AgentSecurityLog/USN: attribute is required!");
        }
        
        // DomainId
        if (domainId == null) {
            throw new ValidationException("AgentSecurityLog/DomainId: attribute is required!");
        }
        
        // SiteId
        if (siteId == null) {
            throw new ValidationException("AgentSecurityLog/SiteId: attribute is required!");
        }
        
        // ServerId
        if (serverId == null) {
            throw new ValidationException("AgentSecurityLog/ServerId: attribute is required!");
        }
        
        // GroupId
        if (groupId == null) {
            throw new ValidationException("AgentSecurityLog/GroupId: attribute is required!");
        }
        
        // ComputerId
        if (computerId == null) {
            throw new ValidationException("AgentSecurityLog/ComputerId: attribute is required!");
        }
        
        // TimeStamp
        if (timeStamp == null) {
            throw new ValidationException("AgentSecurityLog/TimeStamp: attribute is required!");
        }
        
        // EventId
        if (eventId == null) {
            throw new ValidationException("AgentSecurityLog/EventId: attribute is required!");
        }
        
        // EventTime
        if (eventTime == null) {
            throw new ValidationException("AgentSecurityLog/EventTime: attribute is required!");
        }
        
        // Severity
        if (severity == null) {
            throw new ValidationException("AgentSecurityLog/Severity: attribute is required!");
        }
        
    }
    
    /**
     * Ignores the object passed in; this method adds nothing to the children that exportToElement
     * and doSerialize later read from getChildren.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        
    }
    
    /**
     * Ignores element text: every value of this record arrives as an attribute, never as character
     * content.
     */
    public void putTextContent(String tContent) throws SAXException {
        
    }
    
    /**
     * Fills fields from a SAX attribute list by exact attribute name, required attributes first.
     * When one is missing or cannot be parsed, processing stops there: fields read earlier keep
     * their new values, and later ones keep whatever they held before. Optional attributes that
     * are absent leave their field unchanged rather than resetting it to null.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // Reused for every lookup; attris.getValue returns null when the name is not in the
            // list, which is how absence is detected below.
            String value = null;
            
            // USN
            value = attris.getValue(/***@SQLTABLE column name***/"USN"/*ESLTABLE column name***/);
            // A missing required attribute aborts the whole call before any later attribute is
            // looked at.
            if (value == null) {
                throw new ValidationException("AgentSecurityLog/USN: attribute is required!");
            }
            else{
                try{
                    // The Long constructor accepts the same text as Long.parseLong, so "42" gives
                    // 42, but "42 " or "0x2A" throws NumberFormatException.
                    this.uSN = new java.lang.Long(value);
                }catch (Exception e) {
                    // The parse error becomes a ValidationException carrying the field name, the
                    // rejected text and the parser's message, for example AgentSecurityLog/USN:
                    // invalid attribute value:abc! For input string: "abc"; the outer catch then
                    // wraps it again.
                    throw new ValidationException("AgentSecurityLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // DomainId
            value = attris.getValue(/***@SQLTABLE column name***/"DomainId"/*ESLTABLE column name***/);
            if (value == null) {
                throw new ValidationException("AgentSecurityLog/DomainId: attribute is required!");
            }
            else{
                // Required Strings are taken as is; an empty value "" is present and therefore
                // accepted.
                this.domainId = value;
            }
            
            
            // SiteId
            value = attris.getValue(/***@SQLTABLE column name***/"SiteId"/*ESLTABLE column name***/);
            if (value == null) {
                throw new ValidationException("AgentSecurityLog/SiteId: attribute is required!");
            }
            else{
                this.siteId = value;
            }
            
            
            // ServerId
            value = attris.getValue(/***@SQLTABLE column name***/"ServerId"/*ESLTABLE column name***/);
            if (value == null) {
                throw new ValidationException("AgentSecurityLog/ServerId: attribute is required!");
            }
            else{
                this.serverId = value;
            }
            
            
            // GroupId
            value = attris.getValue(/***@SQLTABLE column name***/"GroupId"/*ESLTABLE column name***/);
            if (value == null) {
                throw new ValidationException("AgentSecurityLog/GroupId: attribute is required!");
            }
            else{
                this.groupId = value;
            }
            
            
            // ComputerId
            value = attris.getValue(/***@SQLTABLE column name***/"ComputerId"/*ESLTABLE column name***/);
            if (value == null) {
                throw new ValidationException("AgentSecurityLog/ComputerId: attribute is required!");
            }
            else{
                this.computerId = value;
            }
            
            
            // TimeStamp
            value = attris.getValue(/***@SQLTABLE column name***/"TimeStamp"/*ESLTABLE column name***/);
            if (value == null) {
                throw new ValidationException("AgentSecurityLog/TimeStamp: attribute is required!");
            }
            else{
                try{
                    this.timeStamp = new java.lang.Long(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // EventId
            value = attris.getValue(/***@SQLTABLE column name***/"EventId"/*ESLTABLE column name***/);
            if (value == null) {
                throw new ValidationException("AgentSecurityLog/EventId: attribute is required!");
            }
            else{
                try{
                    this.eventId = new java.lang.Integer(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // EventTime
            value = attris.getValue(/***@SQLTABLE column name***/"EventTime"/*ESLTABLE column name***/);
            if (value == null) {
                throw new ValidationException("AgentSecurityLog/EventTime: attribute is required!");
            }
            else{
                try{
                    this.eventTime = new java.lang.Long(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // Severity
            value = attris.getValue(/***@SQLTABLE column name***/"Severity"/*ESLTABLE column name***/);
            if (value == null) {
                throw new ValidationException("AgentSecurityLog/Severity: attribute is required!");
            }
            else{
                try{
                    this.severity = new java.lang.Integer(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // AgentId
            value = attris.getValue(/***@SQLTABLE column name***/"AgentId"/*ESLTABLE column name***/);
            // Optional attributes overwrite the field only when present. If this method runs twice
            // on the same object, an AgentId from the first call survives a second list that lacks
            // one.
            if (value != null) {
                this.agentId = value;
            }
            
            
            // HardwareKey
            value = attris.getValue(/***@SQLTABLE column name***/"HardwareKey"/*ESLTABLE column name***/);
            if (value != null) {
                this.hardwareKey = value;
            }
            
            
            // HostName
            value = attris.getValue(/***@SQLTABLE column name***/"HostName"/*ESLTABLE column name***/);
            if (value != null) {
                this.hostName = value;
            }
            
            
            // LocalHostIP
            value = attris.getValue(/***@SQLTABLE column name***/"LocalHostIP"/*ESLTABLE column name***/);
            if (value != null) {
                try{
                    // Even optional numbers abort the import on bad text: an unparsable
                    // LocalHostIP throws, while an absent one is skipped.
                    this.localHostIP = new java.lang.Long(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/LocalHostIP: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // RemoteHostIP
            value = attris.getValue(/***@SQLTABLE column name***/"RemoteHostIP"/*ESLTABLE column name***/);
            if (value != null) {
                try{
                    this.remoteHostIP = new java.lang.Long(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/RemoteHostIP: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // RemoteHostName
            value = attris.getValue(/***@SQLTABLE column name***/"RemoteHostName"/*ESLTABLE column name***/);
            if (value != null) {
                this.remoteHostName = value;
            }
            
            
            // TrafficDirection
            value = attris.getValue(/***@SQLTABLE column name***/"TrafficDirection"/*ESLTABLE column name***/);
            if (value != null) {
                try{
                    this.trafficDirection = new java.lang.Integer(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/TrafficDirection: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // NetworkProtocol
            value = attris.getValue(/***@SQLTABLE column name***/"NetworkProtocol"/*ESLTABLE column name***/);
            if (value != null) {
                try{
                    this.networkProtocol = new java.lang.Integer(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/NetworkProtocol: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // HackingType
            value = attris.getValue(/***@SQLTABLE column name***/"HackingType"/*ESLTABLE column name***/);
            if (value != null) {
                try{
                    this.hackingType = new java.lang.Integer(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/HackingType: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // BeginTime
            value = attris.getValue(/***@SQLTABLE column name***/"BeginTime"/*ESLTABLE column name***/);
            if (value != null) {
                try{
                    this.beginTime = new java.lang.Long(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/BeginTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // EndTime
            value = attris.getValue(/***@SQLTABLE column name***/"EndTime"/*ESLTABLE column name***/);
            if (value != null) {
                try{
                    this.endTime = new java.lang.Long(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // Repetition
            value = attris.getValue(/***@SQLTABLE column name***/"Repetition"/*ESLTABLE column name***/);
            if (value != null) {
                try{
                    this.repetition = new java.lang.Integer(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/Repetition: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // AppName
            value = attris.getValue(/***@SQLTABLE column name***/"AppName"/*ESLTABLE column name***/);
            if (value != null) {
                this.appName = value;
            }
            
            
            // EventDesc
            value = attris.getValue(/***@SQLTABLE column name***/"EventDesc"/*ESLTABLE column name***/);
            if (value != null) {
                this.eventDesc = value;
            }
            
            
            // EventData
            value = attris.getValue(/***@SQLTABLE column name***/"EventData"/*ESLTABLE column name***/);
            if (value != null) {
                this.eventData = value;
            }
            
            
            // Alert
            value = attris.getValue(/***@SQLTABLE column name***/"Alert"/*ESLTABLE column name***/);
            if (value != null) {
                try{
                    this.alert = new java.lang.Integer(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/Alert: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // SendSnmpTrap
            value = attris.getValue(/***@SQLTABLE column name***/"SendSnmpTrap"/*ESLTABLE column name***/);
            if (value != null) {
                try{
                    this.sendSnmpTrap = new java.lang.Integer(value);
                }catch (Exception e) {
                    throw new ValidationException("AgentSecurityLog/SendSnmpTrap: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            
            
            // LocalHostMac
            value = attris.getValue(/***@SQLTABLE column name***/"LocalHostMac"/*ESLTABLE column name***/);
            if (value != null) {
                this.localHostMac = value;
            }
            
            
            // RemoteHostMac
            value = attris.getValue(/***@SQLTABLE column name***/"RemoteHostMac"/*ESLTABLE column name***/);
            if (value != null) {
                this.remoteHostMac = value;
            }
            
            
            // LocationName
            value = attris.getValue(/***@SQLTABLE column name***/"LocationName"/*ESLTABLE column name***/);
            if (value != null) {
                this.locationName = value;
            }
            
            
            // UserName
            value = attris.getValue(/***@SQLTABLE column name***/"UserName"/*ESLTABLE column name***/);
            if (value != null) {
                this.userName = value;
            }
            
            
            // DomainName
            value = attris.getValue(/***@SQLTABLE column name***/"DomainName"/*ESLTABLE column name***/);
            if (value != null) {
                this.domainName = value;
            }
            
            
        } catch (Exception e) {
            // Every exception raised above, including the ValidationExceptions built in this
            // method, leaves as a SAXException whose cause is the original, in keeping with this
            // method's SAXException signature.
            throw new SAXException(e);
        }
        
    }
    
    
    /**
     * Only forwards to AbstractSchema.setReadonly; afterwards isReadonly makes every setter here
     * throw. The importers do not check the flag.
     */
    public void setReadonly() {
        
        super.setReadonly();
    }
    
    /**
     * Performs no checks; required-field checking for this class lives in validate.
     */
    public void checkIntegrity() throws SAXException {
        
    }
    
    
    
    /**
     * Leaves every field null, so validate fails until the ten required fields are filled. It also
     * sets the inherited nameSpace to "table", which doSerialize writes out as the NameSpace
     * attribute.
     */
    public AgentSecurityLog(){
        super();
        // default constructor
        
        
        nameSpace = /*AddOnDefine*/"table"/*AddOnDefine*/;
    }
    /**
     * Returns the same name that importFromElement, exportToElement and doSerialize use as the XML
     * tag.
     */
    public String getObjectTypeName(){
        return(/*AddOnDefine*/"AgentSecurityLog"/*AddOnDefine*/);
    }
    
    /**
     * DOM counterpart of initByAttributes: it reads the same attributes in the same order under
     * the same required and optional rules. It throws ValidationException directly instead of
     * wrapping it in SAXException, and treats an attribute as absent when XMLHelper.getAttribute
     * yields null.
     */
    public void importFromElement(Element element) throws ValidationException{
        // The tag must equal "AgentSecurityLog" exactly. getNodeName includes any namespace
        // prefix, so "t:AgentSecurityLog", or a different letter case, is rejected before any
        // field is touched.
        if (!(/***@SQLTABLE element tag name***/"AgentSecurityLog"/*ESLTABLE element tag name***/).equals(element.getNodeName())) {
            throw new ValidationException("AgentSecurityLog: can't import element(" + element.getNodeName() + ")!");
        }
        
        String value = null;
        // USN
        value = XMLHelper.getAttribute(element, "USN");
        // USN is read first, so if it is missing or bad the object is left exactly as it was; a
        // failure on a later required field leaves the earlier ones already overwritten.
        if (value == null) {
            throw new ValidationException("AgentSecurityLog/USN: attribute is required!");
        }else{
            try{
                this.uSN = new java.lang.Long(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/USN: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // DomainId
        value = XMLHelper.getAttribute(element, "DomainId");
        if (value == null) {
            throw new ValidationException("AgentSecurityLog/DomainId: attribute is required!");
        }else{
            this.domainId = value;
        }
        
        
        // SiteId
        value = XMLHelper.getAttribute(element, "SiteId");
        if (value == null) {
            throw new ValidationException("AgentSecurityLog/SiteId: attribute is required!");
        }else{
            this.siteId = value;
        }
        
        
        // ServerId
        value = XMLHelper.getAttribute(element, "ServerId");
        if (value == null) {
            throw new ValidationException("AgentSecurityLog/ServerId: attribute is required!");
        }else{
            this.serverId = value;
        }
        
        
        // GroupId
        value = XMLHelper.getAttribute(element, "GroupId");
        if (value == null) {
            throw new ValidationException("AgentSecurityLog/GroupId: attribute is required!");
        }else{
            this.groupId = value;
        }
        
        
        // ComputerId
        value = XMLHelper.getAttribute(element, "ComputerId");
        if (value == null) {
            throw new ValidationException("AgentSecurityLog/ComputerId: attribute is required!");
        }else{
            this.computerId = value;
        }
        
        
        // TimeStamp
        value = XMLHelper.getAttribute(element, "TimeStamp");
        if (value == null) {
            throw new ValidationException("AgentSecurityLog/TimeStamp: attribute is required!");
        }else{
            try{
                this.timeStamp = new java.lang.Long(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // EventId
        value = XMLHelper.getAttribute(element, "EventId");
        if (value == null) {
            throw new ValidationException("AgentSecurityLog/EventId: attribute is required!");
        }else{
            try{
                this.eventId = new java.lang.Integer(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/EventId: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // EventTime
        value = XMLHelper.getAttribute(element, "EventTime");
        if (value == null) {
            throw new ValidationException("AgentSecurityLog/EventTime: attribute is required!");
        }else{
            try{
                this.eventTime = new java.lang.Long(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/EventTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // Severity
        value = XMLHelper.getAttribute(element, "Severity");
        if (value == null) {
            throw new ValidationException("AgentSecurityLog/Severity: attribute is required!");
        }else{
            try{
                this.severity = new java.lang.Integer(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/Severity: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // AgentId
        value = XMLHelper.getAttribute(element, "AgentId");
        // A missing optional attribute leaves the previous value in place; importing into a
        // freshly constructed object therefore leaves it null.
        if (value != null) {
            this.agentId = value;
        }
        
        
        // HardwareKey
        value = XMLHelper.getAttribute(element, "HardwareKey");
        if (value != null) {
            this.hardwareKey = value;
        }
        
        
        // HostName
        value = XMLHelper.getAttribute(element, "HostName");
        if (value != null) {
            this.hostName = value;
        }
        
        
        // LocalHostIP
        value = XMLHelper.getAttribute(element, "LocalHostIP");
        if (value != null) {
            try{
                this.localHostIP = new java.lang.Long(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/LocalHostIP: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // RemoteHostIP
        value = XMLHelper.getAttribute(element, "RemoteHostIP");
        if (value != null) {
            try{
                this.remoteHostIP = new java.lang.Long(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/RemoteHostIP: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // RemoteHostName
        value = XMLHelper.getAttribute(element, "RemoteHostName");
        if (value != null) {
            this.remoteHostName = value;
        }
        
        
        // TrafficDirection
        value = XMLHelper.getAttribute(element, "TrafficDirection");
        if (value != null) {
            try{
                this.trafficDirection = new java.lang.Integer(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/TrafficDirection: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // NetworkProtocol
        value = XMLHelper.getAttribute(element, "NetworkProtocol");
        if (value != null) {
            try{
                this.networkProtocol = new java.lang.Integer(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/NetworkProtocol: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // HackingType
        value = XMLHelper.getAttribute(element, "HackingType");
        if (value != null) {
            try{
                this.hackingType = new java.lang.Integer(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/HackingType: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // BeginTime
        value = XMLHelper.getAttribute(element, "BeginTime");
        if (value != null) {
            try{
                this.beginTime = new java.lang.Long(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/BeginTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // EndTime
        value = XMLHelper.getAttribute(element, "EndTime");
        if (value != null) {
            try{
                this.endTime = new java.lang.Long(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/EndTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // Repetition
        value = XMLHelper.getAttribute(element, "Repetition");
        if (value != null) {
            try{
                this.repetition = new java.lang.Integer(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/Repetition: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // AppName
        value = XMLHelper.getAttribute(element, "AppName");
        if (value != null) {
            this.appName = value;
        }
        
        
        // EventDesc
        value = XMLHelper.getAttribute(element, "EventDesc");
        if (value != null) {
            this.eventDesc = value;
        }
        
        
        // EventData
        value = XMLHelper.getAttribute(element, "EventData");
        if (value != null) {
            this.eventData = value;
        }
        
        
        // Alert
        value = XMLHelper.getAttribute(element, "Alert");
        if (value != null) {
            try{
                this.alert = new java.lang.Integer(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/Alert: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // SendSnmpTrap
        value = XMLHelper.getAttribute(element, "SendSnmpTrap");
        if (value != null) {
            try{
                this.sendSnmpTrap = new java.lang.Integer(value);
            }catch (Exception e) {
                throw new ValidationException("AgentSecurityLog/SendSnmpTrap: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        
        // LocalHostMac
        value = XMLHelper.getAttribute(element, "LocalHostMac");
        if (value != null) {
            this.localHostMac = value;
        }
        
        
        // RemoteHostMac
        value = XMLHelper.getAttribute(element, "RemoteHostMac");
        if (value != null) {
            this.remoteHostMac = value;
        }
        
        
        // LocationName
        value = XMLHelper.getAttribute(element, "LocationName");
        if (value != null) {
            this.locationName = value;
        }
        
        
        // UserName
        value = XMLHelper.getAttribute(element, "UserName");
        if (value != null) {
            this.userName = value;
        }
        
        
        // DomainName
        value = XMLHelper.getAttribute(element, "DomainName");
        if (value != null) {
            this.domainName = value;
        }
        
    }
    
    
    /**
     * Calls validate before creating anything, so a missing required field throws and no element
     * is created. Attributes are set only for non-null fields, numbers through toString, so an
     * optional field left null produces no attribute at all rather than an empty one.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        
        // Export Element Data
        validate();
        
        // createElement only makes a node owned by doc; this method never inserts it into the
        // tree, so the caller places the returned element.
        Element element = doc.createElement(/***@SQLTABLE element tag name***/"AgentSecurityLog"/*ESLTABLE element tag name***/);
        
        // USN
        if (uSN != null) {
            // These first ten checks always succeed once validate has returned, because validate
            // rejects the same nulls.
            element.setAttribute(/***@SQLTABLE column name***/"USN"/*ESLTABLE column name***/, uSN.toString());
        }
        
        // DomainId
        if (domainId != null) {
            element.setAttribute(/***@SQLTABLE column name***/"DomainId"/*ESLTABLE column name***/, domainId);
        }
        
        // SiteId
        if (siteId != null) {
            element.setAttribute(/***@SQLTABLE column name***/"SiteId"/*ESLTABLE column name***/, siteId);
        }
        
        // ServerId
        if (serverId != null) {
            element.setAttribute(/***@SQLTABLE column name***/"ServerId"/*ESLTABLE column name***/, serverId);
        }
        
        // GroupId
        if (groupId != null) {
            element.setAttribute(/***@SQLTABLE column name***/"GroupId"/*ESLTABLE column name***/, groupId);
        }
        
        // ComputerId
        if (computerId != null) {
            element.setAttribute(/***@SQLTABLE column name***/"ComputerId"/*ESLTABLE column name***/, computerId);
        }
        
        // TimeStamp
        if (timeStamp != null) {
            element.setAttribute(/***@SQLTABLE column name***/"TimeStamp"/*ESLTABLE column name***/, timeStamp.toString());
        }
        
        // EventId
        if (eventId != null) {
            element.setAttribute(/***@SQLTABLE column name***/"EventId"/*ESLTABLE column name***/, eventId.toString());
        }
        
        // EventTime
        if (eventTime != null) {
            element.setAttribute(/***@SQLTABLE column name***/"EventTime"/*ESLTABLE column name***/, eventTime.toString());
        }
        
        // Severity
        if (severity != null) {
            element.setAttribute(/***@SQLTABLE column name***/"Severity"/*ESLTABLE column name***/, severity.toString());
        }
        
        // AgentId
        if (agentId != null) {
            // From here on the guards matter: an optional field left null gets no attribute, and
            // importFromElement later reads it back as absent.
            element.setAttribute(/***@SQLTABLE column name***/"AgentId"/*ESLTABLE column name***/, agentId);
        }
        
        // HardwareKey
        if (hardwareKey != null) {
            element.setAttribute(/***@SQLTABLE column name***/"HardwareKey"/*ESLTABLE column name***/, hardwareKey);
        }
        
        // HostName
        if (hostName != null) {
            element.setAttribute(/***@SQLTABLE column name***/"HostName"/*ESLTABLE column name***/, hostName);
        }
        
        // LocalHostIP
        if (localHostIP != null) {
            element.setAttribute(/***@SQLTABLE column name***/"LocalHostIP"/*ESLTABLE column name***/, localHostIP.toString());
        }
        
        // RemoteHostIP
        if (remoteHostIP != null) {
            element.setAttribute(/***@SQLTABLE column name***/"RemoteHostIP"/*ESLTABLE column name***/, remoteHostIP.toString());
        }
        
        // RemoteHostName
        if (remoteHostName != null) {
            element.setAttribute(/***@SQLTABLE column name***/"RemoteHostName"/*ESLTABLE column name***/, remoteHostName);
        }
        
        // TrafficDirection
        if (trafficDirection != null) {
            element.setAttribute(/***@SQLTABLE column name***/"TrafficDirection"/*ESLTABLE column name***/, trafficDirection.toString());
        }
        
        // NetworkProtocol
        if (networkProtocol != null) {
            element.setAttribute(/***@SQLTABLE column name***/"NetworkProtocol"/*ESLTABLE column name***/, networkProtocol.toString());
        }
        
        // HackingType
        if (hackingType != null) {
            element.setAttribute(/***@SQLTABLE column name***/"HackingType"/*ESLTABLE column name***/, hackingType.toString());
        }
        
        // BeginTime
        if (beginTime != null) {
            element.setAttribute(/***@SQLTABLE column name***/"BeginTime"/*ESLTABLE column name***/, beginTime.toString());
        }
        
        // EndTime
        if (endTime != null) {
            element.setAttribute(/***@SQLTABLE column name***/"EndTime"/*ESLTABLE column name***/, endTime.toString());
        }
        
        // Repetition
        if (repetition != null) {
            element.setAttribute(/***@SQLTABLE column name***/"Repetition"/*ESLTABLE column name***/, repetition.toString());
        }
        
        // AppName
        if (appName != null) {
            element.setAttribute(/***@SQLTABLE column name***/"AppName"/*ESLTABLE column name***/, appName);
        }
        
        // EventDesc
        if (eventDesc != null) {
            element.setAttribute(/***@SQLTABLE column name***/"EventDesc"/*ESLTABLE column name***/, eventDesc);
        }
        
        // EventData
        if (eventData != null) {
            element.setAttribute(/***@SQLTABLE column name***/"EventData"/*ESLTABLE column name***/, eventData);
        }
        
        // Alert
        if (alert != null) {
            element.setAttribute(/***@SQLTABLE column name***/"Alert"/*ESLTABLE column name***/, alert.toString());
        }
        
        // SendSnmpTrap
        if (sendSnmpTrap != null) {
            element.setAttribute(/***@SQLTABLE column name***/"SendSnmpTrap"/*ESLTABLE column name***/, sendSnmpTrap.toString());
        }
        
        // LocalHostMac
        if (localHostMac != null) {
            element.setAttribute(/***@SQLTABLE column name***/"LocalHostMac"/*ESLTABLE column name***/, localHostMac);
        }
        
        // RemoteHostMac
        if (remoteHostMac != null) {
            element.setAttribute(/***@SQLTABLE column name***/"RemoteHostMac"/*ESLTABLE column name***/, remoteHostMac);
        }
        
        // LocationName
        if (locationName != null) {
            element.setAttribute(/***@SQLTABLE column name***/"LocationName"/*ESLTABLE column name***/, locationName);
        }
        
        // UserName
        if (userName != null) {
            element.setAttribute(/***@SQLTABLE column name***/"UserName"/*ESLTABLE column name***/, userName);
        }
        
        // DomainName
        if (domainName != null) {
            element.setAttribute(/***@SQLTABLE column name***/"DomainName"/*ESLTABLE column name***/, domainName);
        }
        
        // Son objects
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            // Each child must implement Transportable; any other object in the list makes this
            // cast throw ClassCastException.
            Transportable t = (Transportable) v.get(i);
            // A ValidationException from a child's exportToElement propagates out of this method,
            // and the partly built element is not returned.
            element.appendChild(t.exportToElement(doc));
        }
        
        return(element);
    }
    
    
    
    /**
     * Writes this record and its children as XML text straight to the stream, without a DOM. The
     * opening tag is built in a StringBuffer and written as UTF-8 bytes, followed either by "/>"
     * or by '>', the children and a closing tag. validate runs first, so nothing reaches the
     * stream when a required field is missing.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        try{
            // Export Stream Data
            validate();
            
            // Starts with "<AgentSecurityLog " including a trailing space, so each attribute can
            // be appended directly. Every attribute also ends in a space, and the trim before
            // writing removes the last one.
            StringBuffer strAttrs = new StringBuffer("<" + /***@SQLTABLE start tag***/"AgentSecurityLog "/*ESLTABLE start tag***/);
            
            // USN
            if (uSN != null) {
                // Numbers are written with toString; for uSN = 42 this appends USN="42" followed
                // by a space.
                strAttrs.append(/***@SQLTABLE column name***/"USN"/*ESLTABLE column name***/ + "=\"").append(uSN.toString()).append("\" ");
            }
            
            // DomainId
            if (domainId != null) {
                // String values go through AbstractSchema.checkXMLContent before being put inside
                // the double quotes; numeric values never do.
                strAttrs.append(/***@SQLTABLE column name***/"DomainId"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(domainId)).append("\" ");
            }
            
            // SiteId
            if (siteId != null) {
                strAttrs.append(/***@SQLTABLE column name***/"SiteId"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(siteId)).append("\" ");
            }
            
            // ServerId
            if (serverId != null) {
                strAttrs.append(/***@SQLTABLE column name***/"ServerId"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(serverId)).append("\" ");
            }
            
            // GroupId
            if (groupId != null) {
                strAttrs.append(/***@SQLTABLE column name***/"GroupId"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(groupId)).append("\" ");
            }
            
            // ComputerId
            if (computerId != null) {
                strAttrs.append(/***@SQLTABLE column name***/"ComputerId"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(computerId)).append("\" ");
            }
            
            // TimeStamp
            if (timeStamp != null) {
                strAttrs.append(/***@SQLTABLE column name***/"TimeStamp"/*ESLTABLE column name***/ + "=\"").append(timeStamp.toString()).append("\" ");
            }
            
            // EventId
            if (eventId != null) {
                strAttrs.append(/***@SQLTABLE column name***/"EventId"/*ESLTABLE column name***/ + "=\"").append(eventId.toString()).append("\" ");
            }
            
            // EventTime
            if (eventTime != null) {
                strAttrs.append(/***@SQLTABLE column name***/"EventTime"/*ESLTABLE column name***/ + "=\"").append(eventTime.toString()).append("\" ");
            }
            
            // Severity
            if (severity != null) {
                strAttrs.append(/***@SQLTABLE column name***/"Severity"/*ESLTABLE column name***/ + "=\"").append(severity.toString()).append("\" ");
            }
            
            // AgentId
            if (agentId != null) {
                // Optional fields appear only when non-null, so the attribute set matches what
                // exportToElement produces for the same object, apart from the NameSpace attribute
                // added below.
                strAttrs.append(/***@SQLTABLE column name***/"AgentId"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(agentId)).append("\" ");
            }
            
            // HardwareKey
            if (hardwareKey != null) {
                strAttrs.append(/***@SQLTABLE column name***/"HardwareKey"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(hardwareKey)).append("\" ");
            }
            
            // HostName
            if (hostName != null) {
                strAttrs.append(/***@SQLTABLE column name***/"HostName"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(hostName)).append("\" ");
            }
            
            // LocalHostIP
            if (localHostIP != null) {
                strAttrs.append(/***@SQLTABLE column name***/"LocalHostIP"/*ESLTABLE column name***/ + "=\"").append(localHostIP.toString()).append("\" ");
            }
            
            // RemoteHostIP
            if (remoteHostIP != null) {
                strAttrs.append(/***@SQLTABLE column name***/"RemoteHostIP"/*ESLTABLE column name***/ + "=\"").append(remoteHostIP.toString()).append("\" ");
            }
            
            // RemoteHostName
            if (remoteHostName != null) {
                strAttrs.append(/***@SQLTABLE column name***/"RemoteHostName"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(remoteHostName)).append("\" ");
            }
            
            // TrafficDirection
            if (trafficDirection != null) {
                strAttrs.append(/***@SQLTABLE column name***/"TrafficDirection"/*ESLTABLE column name***/ + "=\"").append(trafficDirection.toString()).append("\" ");
            }
            
            // NetworkProtocol
            if (networkProtocol != null) {
                strAttrs.append(/***@SQLTABLE column name***/"NetworkProtocol"/*ESLTABLE column name***/ + "=\"").append(networkProtocol.toString()).append("\" ");
            }
            
            // HackingType
            if (hackingType != null) {
                strAttrs.append(/***@SQLTABLE column name***/"HackingType"/*ESLTABLE column name***/ + "=\"").append(hackingType.toString()).append("\" ");
            }
            
            // BeginTime
            if (beginTime != null) {
                strAttrs.append(/***@SQLTABLE column name***/"BeginTime"/*ESLTABLE column name***/ + "=\"").append(beginTime.toString()).append("\" ");
            }
            
            // EndTime
            if (endTime != null) {
                strAttrs.append(/***@SQLTABLE column name***/"EndTime"/*ESLTABLE column name***/ + "=\"").append(endTime.toString()).append("\" ");
            }
            
            // Repetition
            if (repetition != null) {
                strAttrs.append(/***@SQLTABLE column name***/"Repetition"/*ESLTABLE column name***/ + "=\"").append(repetition.toString()).append("\" ");
            }
            
            // AppName
            if (appName != null) {
                strAttrs.append(/***@SQLTABLE column name***/"AppName"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(appName)).append("\" ");
            }
            
            // EventDesc
            if (eventDesc != null) {
                strAttrs.append(/***@SQLTABLE column name***/"EventDesc"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(eventDesc)).append("\" ");
            }
            
            // EventData
            if (eventData != null) {
                strAttrs.append(/***@SQLTABLE column name***/"EventData"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(eventData)).append("\" ");
            }
            
            // Alert
            if (alert != null) {
                strAttrs.append(/***@SQLTABLE column name***/"Alert"/*ESLTABLE column name***/ + "=\"").append(alert.toString()).append("\" ");
            }
            
            // SendSnmpTrap
            if (sendSnmpTrap != null) {
                strAttrs.append(/***@SQLTABLE column name***/"SendSnmpTrap"/*ESLTABLE column name***/ + "=\"").append(sendSnmpTrap.toString()).append("\" ");
            }
            
            // LocalHostMac
            if (localHostMac != null) {
                strAttrs.append(/***@SQLTABLE column name***/"LocalHostMac"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(localHostMac)).append("\" ");
            }
            
            // RemoteHostMac
            if (remoteHostMac != null) {
                strAttrs.append(/***@SQLTABLE column name***/"RemoteHostMac"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(remoteHostMac)).append("\" ");
            }
            
            // LocationName
            if (locationName != null) {
                strAttrs.append(/***@SQLTABLE column name***/"LocationName"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(locationName)).append("\" ");
            }
            
            // UserName
            if (userName != null) {
                strAttrs.append(/***@SQLTABLE column name***/"UserName"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(userName)).append("\" ");
            }
            
            // DomainName
            if (domainName != null) {
                strAttrs.append(/***@SQLTABLE column name***/"DomainName"/*ESLTABLE column name***/ + "=\"").append(AbstractSchema.checkXMLContent(domainName)).append("\" ");
            }
            
            
            
            
            // Output rootElement name space
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
                // Written only when nameSpace holds non-blank text; with the constructor's default
                // this appends NameSpace="table" as the last attribute. exportToElement writes no
                // such attribute.
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            // TRIM
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // CHILDREN
            boolean closed = false;
            // By now the opening tag has been written without its closing bracket, and the trim
            // has removed the trailing space, so the tag can end either as "/>" or as '>' below.
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // Any child forces the long form with a separate closing tag; an empty list gives the
            // short self-closing form.
            if (cNum > 0) {
                // OutputStream.write(int) writes the low byte; '>' is a single byte in UTF-8, so
                // it fits the UTF-8 text written around it.
                os_for_xml_generating.write('>');
                // Records which closing form is needed once the loop is done.
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Each child writes itself into the same stream in list order; an exception
                    // from a child leaves this element's opening tag and the earlier children
                    // already written.
                    t.doSerialize(os_for_xml_generating);
                }
            }
            
            if (!closed) {
                // Example: a record with no children ends up as <AgentSecurityLog USN="42" ...
                // NameSpace="table"/>.
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                // The closing tag repeats the literal name from the opening tag, so the two must
                // change together.
                os_for_xml_generating.write(("</" + /***@SQLTABLE element tag name***/"AgentSecurityLog"/*ESLTABLE element tag name***/ + ">").getBytes("UTF-8"));
            }
            
        } catch(IOException e){
            // An IOException from the stream becomes a ValidationException that holds only its
            // message text; bytes written before the failure stay in the stream.
            throw new ValidationException(e.getMessage());
        }
        
    } // doSerialize end
    
}
