/*
 * Represents one SemClient record as a mutable bean that is filled from SAX attributes or a DOM
 * element and written back out either as a DOM element or as raw UTF-8 XML. Four attributes are
 * required: ClientId, TimeStamp, USN and Deleted. Both import paths reject input that lacks any of
 * them, and validate() enforces the same rule before either export path runs. The other attributes
 * are optional: their Opt getters substitute a default when the field is null, while export simply
 * leaves a null field out. Setters refuse changes when isReadonly() reports true, and both export
 * methods emit the inherited children, in list order, inside the SemClient element.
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
 * Each attribute is held in a nullable wrapper field, so an absent attribute can be told apart
 * from a zero or empty value; the null state decides whether export writes the attribute.
 */
public class SemClient extends AbstractSchema{
    
    private static final long serialVersionUID = 1L;
        
    /**
     * Required: both import methods fail without it and validate() rejects null. The setter still
     * accepts null, so a later export throws until the field is set again.
     */
    private String clientId;

    private String domainId;

    private String groupId;

    /**
     * Holds the number parsed from the GroupIsOu attribute; a null here reads as 0 through
     * getOptGroupIsOu.
     */
    private Integer groupIsOu;

    private String ouGuid;

    /**
     * Unlike the other optional numbers, a null here reads as 1, not 0, through getOptPolicyMode.
     */
    private Integer policyMode;

    private String computerId;

    private String hardwareKey;

    private String computerName;

    private String computerDomainName;

    private String description;

    private String userName;

    private String fullName;

    private String userDomainName;

    private String hash;

    private Integer pinMark;

    private Integer extraFeature;

    private Integer creator;

    /**
     * CreationTime, TimeStamp and USN are Long, so values beyond the int range, such as
     * 3000000000, parse and round-trip.
     */
    private Long creationTime;

    /**
     * Required alongside ClientId, USN and Deleted; validate() and both import methods reject a
     * missing value.
     */
    private Long timeStamp;

    private Long uSN;

    private Integer deleted;

    
    /**
     * Sets the inherited nameSpace to "table". doSerialize emits it as a NameSpace attribute,
     * while exportToElement does not.
     */
    public SemClient(){
        nameSpace = "table";
    }
    
    /**
     * Matches the element name that importFromElement requires and that exportToElement and
     * doSerialize write.
     */
    public String getObjectTypeName() {
        return "SemClient";
    }
        
        /**
         * No default is substituted here, so a required field that was never set comes back as
         * null, unlike the Opt getters.
         */
        public String getClientId() {
            return clientId;
        }

        /**
         * Every setter follows this pattern. It throws an Error, not an Exception, when the object
         * is read-only, so a catch (Exception) block such as the one in initByAttributes does not
         * intercept it. Null is accepted and stored as-is.
         */
        public void setClientId(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            clientId = value;
        }

        /**
         * Returns "" rather than null when DomainId was never supplied, so through this getter an
         * absent attribute looks the same as an empty one.
         */
        public String getOptDomainId() {
            if(domainId == null) {
                return "";
            }
            return domainId;
        }

        /**
         * Passing null clears the field, which makes exportToElement and doSerialize omit DomainId
         * again.
         */
        public void setOptDomainId(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            domainId = value;
        }

        public String getOptGroupId() {
            if(groupId == null) {
                return "";
            }
            return groupId;
        }

        public void setOptGroupId(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            groupId = value;
        }

        /**
         * Defaults to 0 while unset. For example, an element without GroupIsOu yields 0 here, and
         * one with GroupIsOu="1" yields 1.
         */
        public Integer getOptGroupIsOu() {
            if(groupIsOu == null) {
                return 0;
            }
            return groupIsOu;
        }

        /**
         * Setting null brings back the 0 seen through getOptGroupIsOu and removes GroupIsOu from
         * both export forms.
         */
        public void setOptGroupIsOu(Integer value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            groupIsOu = value;
        }

        public String getOptOuGuid() {
            if(ouGuid == null) {
                return "";
            }
            return ouGuid;
        }

        public void setOptOuGuid(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            ouGuid = value;
        }

        /**
         * The default of 1 applies only while the field is null; an explicit PolicyMode="0" is
         * kept and returned as 0.
         */
        public Integer getOptPolicyMode() {
            if(policyMode == null) {
                return 1;
            }
            return policyMode;
        }

        /**
         * Setting null makes readers see 1 again but leaves PolicyMode out of the exported XML, so
         * whoever imports that output sees no attribute at all.
         */
        public void setOptPolicyMode(Integer value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            policyMode = value;
        }

        public String getOptComputerId() {
            if(computerId == null) {
                return "";
            }
            return computerId;
        }

        public void setOptComputerId(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            computerId = value;
        }

        public String getOptHardwareKey() {
            if(hardwareKey == null) {
                return "";
            }
            return hardwareKey;
        }

        public void setOptHardwareKey(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            hardwareKey = value;
        }

        public String getOptComputerName() {
            if(computerName == null) {
                return "";
            }
            return computerName;
        }

        public void setOptComputerName(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            computerName = value;
        }

        public String getOptComputerDomainName() {
            if(computerDomainName == null) {
                return "";
            }
            return computerDomainName;
        }

        public void setOptComputerDomainName(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            computerDomainName = value;
        }

        public String getOptDescription() {
            if(description == null) {
                return "";
            }
            return description;
        }

        public void setOptDescription(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            description = value;
        }

        public String getOptUserName() {
            if(userName == null) {
                return "";
            }
            return userName;
        }

        public void setOptUserName(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            userName = value;
        }

        public String getOptFullName() {
            if(fullName == null) {
                return "";
            }
            return fullName;
        }

        public void setOptFullName(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            fullName = value;
        }

        public String getOptUserDomainName() {
            if(userDomainName == null) {
                return "";
            }
            return userDomainName;
        }

        public void setOptUserDomainName(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            userDomainName = value;
        }

        public String getOptHash() {
            if(hash == null) {
                return "";
            }
            return hash;
        }

        public void setOptHash(String value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            hash = value;
        }

        public Integer getOptPinMark() {
            if(pinMark == null) {
                return 0;
            }
            return pinMark;
        }

        public void setOptPinMark(Integer value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            pinMark = value;
        }

        public Integer getOptExtraFeature() {
            if(extraFeature == null) {
                return 0;
            }
            return extraFeature;
        }

        public void setOptExtraFeature(Integer value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            extraFeature = value;
        }

        public Integer getOptCreator() {
            if(creator == null) {
                return 0;
            }
            return creator;
        }

        public void setOptCreator(Integer value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            creator = value;
        }

        /**
         * Defaults to 0L when the attribute was absent, so a zero here may mean either that
         * CreationTime was not supplied or that it was given as "0".
         */
        public Long getOptCreationTime() {
            if(creationTime == null) {
                return 0L;
            }
            return creationTime;
        }

        public void setOptCreationTime(Long value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            creationTime = value;
        }

        /**
         * TimeStamp, USN and Deleted have no Opt prefix and no default, matching their required
         * status in validate().
         */
        public Long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(Long value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            timeStamp = value;
        }

        public Long getUSN() {
            return uSN;
        }

        public void setUSN(Long value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            uSN = value;
        }

        public Integer getDeleted() {
            return deleted;
        }

        /**
         * Null is accepted here even though validate() requires Deleted; the error only surfaces
         * at the next export.
         */
        public void setDeleted(Integer value) {
            if(this.isReadonly()) {
                throw new Error("The schema object is got by readonly, can't be changed!");
            } 
            deleted = value;
        }


    /**
     * Returns the same fixed constant for every instance, independent of any field value.
     */
    public int getObjectType() {
        return 196614;
    }
    
    /**
     * Checks only that the four required fields are present, in this order, and reports the first
     * one missing; value ranges and optional fields are not examined. Both export methods call
     * this first, so an object built through setters must have all four set before it can be
     * written.
     */
    public void validate() throws ValidationException {
        if(clientId == null) 
            throw new ValidationException("SemClient/ClientId: attribute is required!");
        if(timeStamp == null) 
            throw new ValidationException("SemClient/TimeStamp: attribute is required!");
        if(uSN == null) 
            throw new ValidationException("SemClient/USN: attribute is required!");
        if(deleted == null) 
            throw new ValidationException("SemClient/Deleted: attribute is required!");
    }
    
    /**
     * The given object is not stored by this method; the children emitted on export come from the
     * inherited getChildren().
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }
    
    /**
     * Text between the tags is discarded; the record is carried entirely in attributes.
     */
    public void putTextContent(java.lang.String tContent) throws SAXException {
    }
    
    /**
     * Fills fields from a SAX start-tag attribute list. Any failure, whether a missing required
     * attribute or a number that does not parse, ends up wrapped in a SAXException with the
     * ValidationException as its cause, so SAX parsing stops at this element.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try{

            String value = null;
            // ClientId is checked first, so an element missing several required attributes reports
            // ClientId before TimeStamp, USN or Deleted.
            value = attris.getValue("ClientId");
            if(value == null)
                throw new ValidationException("SemClient/ClientId: attribute is required!");
            // Assigned directly rather than through the setter, so this method does not consult
            // isReadonly().
            this.clientId = value;
            
            // An absent optional attribute leaves the field unchanged rather than resetting it to
            // null. Calling this on an object that already holds values therefore keeps those
            // values for attributes the element does not carry.
            value = attris.getValue("DomainId");
            if(value != null) {
                this.domainId = value;
            }
            value = attris.getValue("GroupId");
            if(value != null) {
                this.groupId = value;
            }
            // new Integer parses a signed decimal string, so "1" gives 1. Inputs such as "", " 1",
            // "0x1" or "2147483648" throw NumberFormatException, which is rethrown as a
            // ValidationException naming the attribute and the bad value.
            value = attris.getValue("GroupIsOu");
            if(value != null) {
                try{
                    this.groupIsOu = new Integer(value);
                }catch(Exception e){
                    // The message joins the attribute path, the raw value and the parse
                    // exception's own message. For example, GroupIsOu="yes" begins with
                    // SemClient/GroupIsOu: invalid attribute value:yes!
                    throw new ValidationException("SemClient/GroupIsOu: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("OuGuid");
            if(value != null) {
                this.ouGuid = value;
            }
            value = attris.getValue("PolicyMode");
            if(value != null) {
                try{
                    this.policyMode = new Integer(value);
                }catch(Exception e){
                    throw new ValidationException("SemClient/PolicyMode: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("ComputerId");
            if(value != null) {
                this.computerId = value;
            }
            value = attris.getValue("HardwareKey");
            if(value != null) {
                this.hardwareKey = value;
            }
            value = attris.getValue("ComputerName");
            if(value != null) {
                this.computerName = value;
            }
            value = attris.getValue("ComputerDomainName");
            if(value != null) {
                this.computerDomainName = value;
            }
            value = attris.getValue("Description");
            if(value != null) {
                this.description = value;
            }
            value = attris.getValue("UserName");
            if(value != null) {
                this.userName = value;
            }
            value = attris.getValue("FullName");
            if(value != null) {
                this.fullName = value;
            }
            value = attris.getValue("UserDomainName");
            if(value != null) {
                this.userDomainName = value;
            }
            value = attris.getValue("Hash");
            if(value != null) {
                this.hash = value;
            }
            value = attris.getValue("PinMark");
            if(value != null) {
                try{
                    this.pinMark = new Integer(value);
                }catch(Exception e){
                    throw new ValidationException("SemClient/PinMark: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("ExtraFeature");
            if(value != null) {
                try{
                    this.extraFeature = new Integer(value);
                }catch(Exception e){
                    throw new ValidationException("SemClient/ExtraFeature: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Creator");
            if(value != null) {
                try{
                    this.creator = new Integer(value);
                }catch(Exception e){
                    throw new ValidationException("SemClient/Creator: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // CreationTime is parsed as a Long, so values above 2147483647 are accepted here,
            // whereas the Integer attributes would reject them.
            value = attris.getValue("CreationTime");
            if(value != null) {
                try{
                    this.creationTime = new Long(value);
                }catch(Exception e){
                    throw new ValidationException("SemClient/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // Required numeric attributes are first checked for presence and then parsed, so an
            // absent TimeStamp and a malformed one produce different messages.
            value = attris.getValue("TimeStamp");
            if(value == null)
                throw new ValidationException("SemClient/TimeStamp: attribute is required!");
            try{
                this.timeStamp = new Long(value);
            }catch(Exception e){
                throw new ValidationException("SemClient/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
            }
            value = attris.getValue("USN");
            if(value == null)
                throw new ValidationException("SemClient/USN: attribute is required!");
            try{
                this.uSN = new Long(value);
            }catch(Exception e){
                throw new ValidationException("SemClient/USN: invalid attribute value:" + value + "! " + e.getMessage());
            }
            value = attris.getValue("Deleted");
            if(value == null)
                throw new ValidationException("SemClient/Deleted: attribute is required!");
            try{
                this.deleted = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("SemClient/Deleted: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }catch(Exception e){
            // Catches the ValidationExceptions thrown above and rethrows them as a SAXException.
            // Nothing is rolled back, so fields assigned before the failing attribute keep their
            // new values.
            throw new SAXException(e);
        }
    }
    
    /**
     * Only delegates to the inherited implementation; after this call, the setters rely on
     * isReadonly() to enforce the flag.
     */
    public void setReadonly() {
        super.setReadonly();
    }
    
    public void checkIntegrity() throws SAXException {
    }
    
    
    /**
     * Applies the same attribute rules as initByAttributes, reading values from a DOM element
     * through XMLHelper.getAttribute and treating a null result as absent. Failures surface
     * directly as ValidationException rather than wrapped in SAXException, and fields set before a
     * failing attribute keep their new values.
     */
    public void importFromElement(Element element) throws ValidationException {
        // The node name must equal "SemClient" exactly, case included; a prefixed name such as
        // "x:SemClient" is rejected.
        if(!"SemClient".equals(element.getNodeName()))
            throw new ValidationException("SemClient: can't import element(" + element.getNodeName() + ")!");
        String value = null;
        value = XMLHelper.getAttribute(element,"ClientId");
        if(value == null)
            throw new ValidationException("SemClient/ClientId: attribute is required!");
        this.clientId = value;
            
        // As in initByAttributes, an absent optional attribute leaves the existing field value in
        // place instead of clearing it.
        value = XMLHelper.getAttribute(element,"DomainId");
        if(value != null) {
            this.domainId = value;
        }
        value = XMLHelper.getAttribute(element,"GroupId");
        if(value != null) {
            this.groupId = value;
        }
        value = XMLHelper.getAttribute(element,"GroupIsOu");
        if(value != null) {
            try{
                this.groupIsOu = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("SemClient/GroupIsOu: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element,"OuGuid");
        if(value != null) {
            this.ouGuid = value;
        }
        value = XMLHelper.getAttribute(element,"PolicyMode");
        if(value != null) {
            try{
                this.policyMode = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("SemClient/PolicyMode: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element,"ComputerId");
        if(value != null) {
            this.computerId = value;
        }
        value = XMLHelper.getAttribute(element,"HardwareKey");
        if(value != null) {
            this.hardwareKey = value;
        }
        value = XMLHelper.getAttribute(element,"ComputerName");
        if(value != null) {
            this.computerName = value;
        }
        value = XMLHelper.getAttribute(element,"ComputerDomainName");
        if(value != null) {
            this.computerDomainName = value;
        }
        value = XMLHelper.getAttribute(element,"Description");
        if(value != null) {
            this.description = value;
        }
        value = XMLHelper.getAttribute(element,"UserName");
        if(value != null) {
            this.userName = value;
        }
        value = XMLHelper.getAttribute(element,"FullName");
        if(value != null) {
            this.fullName = value;
        }
        value = XMLHelper.getAttribute(element,"UserDomainName");
        if(value != null) {
            this.userDomainName = value;
        }
        value = XMLHelper.getAttribute(element,"Hash");
        if(value != null) {
            this.hash = value;
        }
        value = XMLHelper.getAttribute(element,"PinMark");
        if(value != null) {
            try{
                this.pinMark = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("SemClient/PinMark: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element,"ExtraFeature");
        if(value != null) {
            try{
                this.extraFeature = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("SemClient/ExtraFeature: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element,"Creator");
        if(value != null) {
            try{
                this.creator = new Integer(value);
            }catch(Exception e){
                throw new ValidationException("SemClient/Creator: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element,"CreationTime");
        if(value != null) {
            try{
                this.creationTime = new Long(value);
            }catch(Exception e){
                throw new ValidationException("SemClient/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element,"TimeStamp");
        if(value == null)
            throw new ValidationException("SemClient/TimeStamp: attribute is required!");
        try{
            this.timeStamp = new Long(value);
        }catch(Exception e){
            throw new ValidationException("SemClient/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element,"USN");
        if(value == null)
            throw new ValidationException("SemClient/USN: attribute is required!");
        try{
            this.uSN = new Long(value);
        }catch(Exception e){
            throw new ValidationException("SemClient/USN: invalid attribute value:" + value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element,"Deleted");
        if(value == null)
            throw new ValidationException("SemClient/Deleted: attribute is required!");
        try{
            this.deleted = new Integer(value);
        }catch(Exception e){
            throw new ValidationException("SemClient/Deleted: invalid attribute value:" + value + "! " + e.getMessage());
        }
    }
    
    /**
     * Calls validate() first, so the returned element always carries ClientId, TimeStamp, USN and
     * Deleted, and the null checks on those four below always pass.
     */
    public Element exportToElement(Document doc) throws ValidationException{
        this.validate();
        // Creates the element in the given document without attaching it; the caller decides where
        // to append it.
        Element element = doc.createElement("SemClient");
        if(this.clientId != null) {
            element.setAttribute("ClientId", this.clientId);
        }
        if(this.domainId != null) {
            element.setAttribute("DomainId", this.domainId);
        }
        if(this.groupId != null) {
            element.setAttribute("GroupId", this.groupId);
        }
        // Numbers are written with toString. A stored 1 becomes "1" and a Long 3000000000 becomes
        // "3000000000", which importFromElement parses back to the same value.
        if(this.groupIsOu != null) {
            element.setAttribute("GroupIsOu", this.groupIsOu.toString());
        }
        if(this.ouGuid != null) {
            element.setAttribute("OuGuid", this.ouGuid);
        }
        if(this.policyMode != null) {
            element.setAttribute("PolicyMode", this.policyMode.toString());
        }
        if(this.computerId != null) {
            element.setAttribute("ComputerId", this.computerId);
        }
        if(this.hardwareKey != null) {
            element.setAttribute("HardwareKey", this.hardwareKey);
        }
        if(this.computerName != null) {
            element.setAttribute("ComputerName", this.computerName);
        }
        if(this.computerDomainName != null) {
            element.setAttribute("ComputerDomainName", this.computerDomainName);
        }
        if(this.description != null) {
            element.setAttribute("Description", this.description);
        }
        if(this.userName != null) {
            element.setAttribute("UserName", this.userName);
        }
        if(this.fullName != null) {
            element.setAttribute("FullName", this.fullName);
        }
        if(this.userDomainName != null) {
            element.setAttribute("UserDomainName", this.userDomainName);
        }
        if(this.hash != null) {
            element.setAttribute("Hash", this.hash);
        }
        if(this.pinMark != null) {
            element.setAttribute("PinMark", this.pinMark.toString());
        }
        if(this.extraFeature != null) {
            element.setAttribute("ExtraFeature", this.extraFeature.toString());
        }
        if(this.creator != null) {
            element.setAttribute("Creator", this.creator.toString());
        }
        if(this.creationTime != null) {
            element.setAttribute("CreationTime", this.creationTime.toString());
        }
        if(this.timeStamp != null) {
            element.setAttribute("TimeStamp", this.timeStamp.toString());
        }
        if(this.uSN != null) {
            element.setAttribute("USN", this.uSN.toString());
        }
        if(this.deleted != null) {
            element.setAttribute("Deleted", this.deleted.toString());
        }
        // Each child must implement Transportable, or the cast throws ClassCastException. Children
        // are appended in list order after all attributes are set.
        Vector children = this.getChildren();
        for(int i = 0;i < children.size();i ++) {
            Transportable child = (Transportable)children.get(i);
            element.appendChild(child.exportToElement(doc));
        }
        // No NameSpace attribute is added on this path, unlike doSerialize, so the two export
        // forms differ by that one attribute.
        return element;
    }
    
    /**
    * The action to write the schema object to a stream.
    */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // validate() runs inside the try, but only IOException is caught. A missing required field
        // therefore propagates as its own ValidationException before anything is written to the
        // stream.
        try{
            this.validate();
            // Builds the whole start tag in memory with a space after each attribute; the trailing
            // space is trimmed before writing.
            StringBuffer strAttrs = new StringBuffer("<SemClient ");
            if(this.clientId != null) {
                // String values pass through the inherited checkXMLContent before being placed
                // between double quotes. Numeric values further down are appended via toString,
                // whose digits and minus sign need no escaping in XML.
                strAttrs.append("ClientId=\"").append(checkXMLContent(this.clientId)).append("\" ");
            }
            if(this.domainId != null) {
                strAttrs.append("DomainId=\"").append(checkXMLContent(this.domainId)).append("\" ");
            }
            if(this.groupId != null) {
                strAttrs.append("GroupId=\"").append(checkXMLContent(this.groupId)).append("\" ");
            }
            if(this.groupIsOu != null) {
                strAttrs.append("GroupIsOu=\"").append(this.groupIsOu.toString()).append("\" ");
            }
            if(this.ouGuid != null) {
                strAttrs.append("OuGuid=\"").append(checkXMLContent(this.ouGuid)).append("\" ");
            }
            if(this.policyMode != null) {
                strAttrs.append("PolicyMode=\"").append(this.policyMode.toString()).append("\" ");
            }
            if(this.computerId != null) {
                strAttrs.append("ComputerId=\"").append(checkXMLContent(this.computerId)).append("\" ");
            }
            if(this.hardwareKey != null) {
                strAttrs.append("HardwareKey=\"").append(checkXMLContent(this.hardwareKey)).append("\" ");
            }
            if(this.computerName != null) {
                strAttrs.append("ComputerName=\"").append(checkXMLContent(this.computerName)).append("\" ");
            }
            if(this.computerDomainName != null) {
                strAttrs.append("ComputerDomainName=\"").append(checkXMLContent(this.computerDomainName)).append("\" ");
            }
            if(this.description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
            }
            if(this.userName != null) {
                strAttrs.append("UserName=\"").append(checkXMLContent(this.userName)).append("\" ");
            }
            if(this.fullName != null) {
                strAttrs.append("FullName=\"").append(checkXMLContent(this.fullName)).append("\" ");
            }
            if(this.userDomainName != null) {
                strAttrs.append("UserDomainName=\"").append(checkXMLContent(this.userDomainName)).append("\" ");
            }
            if(this.hash != null) {
                strAttrs.append("Hash=\"").append(checkXMLContent(this.hash)).append("\" ");
            }
            if(this.pinMark != null) {
                strAttrs.append("PinMark=\"").append(this.pinMark.toString()).append("\" ");
            }
            if(this.extraFeature != null) {
                strAttrs.append("ExtraFeature=\"").append(this.extraFeature.toString()).append("\" ");
            }
            if(this.creator != null) {
                strAttrs.append("Creator=\"").append(this.creator.toString()).append("\" ");
            }
            if(this.creationTime != null) {
                strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
            }
            if(this.timeStamp != null) {
                strAttrs.append("TimeStamp=\"").append(this.timeStamp.toString()).append("\" ");
            }
            if(this.uSN != null) {
                strAttrs.append("USN=\"").append(this.uSN.toString()).append("\" ");
            }
            if(this.deleted != null) {
                strAttrs.append("Deleted=\"").append(this.deleted.toString()).append("\" ");
            }
            // NameSpace is written only when nameSpace is non-null and not blank; with the
            // constructor's value it adds NameSpace="table". Unlike the string attributes, it is
            // appended without checkXMLContent.
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            // Example: with ClientId "c1", TimeStamp 5, USN 7, Deleted 0 and no other fields, this
            // writes <SemClient ClientId="c1" TimeStamp="5" USN="7" Deleted="0" NameSpace="table"
            // as UTF-8 bytes. The tag is left open for the code below to close.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether the start tag was ended with '>' because children follow; it becomes
            // true exactly when the child list is non-empty.
            boolean closed = false;
            Vector children = this.getChildren();
            int childCount = children.size();
            if(childCount > 0){
                // write(int) emits the single byte for '>', which is the same byte in UTF-8.
                os_for_xml_generating.write('>');
                closed = true;
                for(int i = 0;i < children.size();i ++) {
                    Transportable child = (Transportable)children.get(i);
                    // Each child writes its own markup straight to the same stream, in list order,
                    // between this element's start and end tags.
                    child.doSerialize(os_for_xml_generating);
                }
            }
            // With no children the tag self-closes, so the example above ends in "/>"; with
            // children it ends with </SemClient>.
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));    
            }else{
                os_for_xml_generating.write("</SemClient>".getBytes("UTF-8"));     
            }
        }catch(IOException e){
            // Only the IOException's message is kept, not its cause, and any bytes already written
            // stay in the stream.
            throw new ValidationException(e.getMessage());
        } 
        
    }
}
