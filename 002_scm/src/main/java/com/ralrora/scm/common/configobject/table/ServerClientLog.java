/*
 * Holds one log record as typed fields and converts it between three forms: SAX attributes
 * (initByAttributes), DOM elements (importFromElement and exportToElement), and UTF-8 XML text
 * written to a stream (doSerialize). Both read paths and validate require the same six attributes,
 * USN, SiteId, ServerId, TimeStamp, EventId and AgentId, and treat DomainId, HostName, UserName
 * and DomainName as optional. Both write paths call validate before producing anything, so a
 * record missing a required field yields no element and no bytes. Setters refuse changes once the
 * inherited readonly flag is set, so all fields must be filled before setReadonly is called.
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
 * Child objects come only from the inherited getChildren list; nothing in this class adds to it,
 * and each entry must implement Transportable to be exported.
 */
public class ServerClientLog extends AbstractSchema {
    
    private static final long serialVersionUID = 1L;
    /**
     * Required; parsed with Long.valueOf on input and written with toString on output.
     */
    private Long uSN;
    /**
     * Optional; getOptDomainId reads a null here as an empty string, while both exporters leave
     * the attribute out when it is null.
     */
    private String domainId;
    private String siteId;
    private String serverId;
    private Long timeStamp;
    private Integer eventId;
    private String agentId;
    private String hostName;
    private String userName;
    private String domainName;
    
    public ServerClientLog(){
        // The inherited nameSpace is emitted by doSerialize as a NameSpace attribute whenever it
        // is non-blank, so every serialized record carries NameSpace="table" unless the field is
        // changed.
        this.nameSpace = "table";
    }
    public String getObjectTypeName() {
        return "ServerClientLog";
    }
    
    public Long getUSN() {
           return this.uSN ;
    }
               
    public void setUSN(Long value) {
        // Throws Error rather than an Exception, so a caller that catches Exception does not stop
        // it; every setter below follows the same check.
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.uSN = value;
    }
                
    /**
     * Returns "" for null, so callers cannot tell an absent DomainId from an empty one; the
     * exporters use the raw field, so null is omitted while "" is written as DomainId="".
     */
    public String getOptDomainId() {
        if(this.domainId==null) return "";
        return this.domainId ;
    }
               
    public void setOptDomainId(String value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.domainId = value;
    }
                
    public String getSiteId() {
           return this.siteId ;
    }
               
    public void setSiteId(String value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.siteId = value;
    }
                
    public String getServerId() {
           return this.serverId ;
    }
               
    public void setServerId(String value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.serverId = value;
    }
                
    public Long getTimeStamp() {
           return this.timeStamp ;
    }
               
    public void setTimeStamp(Long value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.timeStamp = value;
    }
                
    public Integer getEventId() {
           return this.eventId ;
    }
               
    public void setEventId(Integer value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.eventId = value;
    }
                
    public String getAgentId() {
           return this.agentId ;
    }
               
    public void setAgentId(String value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.agentId = value;
    }
                
    /**
     * Same null-to-empty rule as getOptDomainId; HostName is optional in every input and output
     * path.
     */
    public String getOptHostName() {
        if(this.hostName==null) return "";
        return this.hostName ;
    }
               
    public void setOptHostName(String value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.hostName = value;
    }
                
    public String getOptUserName() {
        if(this.userName==null) return "";
        return this.userName ;
    }
               
    public void setOptUserName(String value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.userName = value;
    }
                
    public String getOptDomainName() {
        if(this.domainName==null) return "";
        return this.domainName ;
    }
               
    public void setOptDomainName(String value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.domainName = value;
    }
                
    
    
    public int getObjectType() {
        // A fixed numeric type code for this record kind, returned unchanged for every instance.
        return 196622;
    }
    
    /**
     * Checks the required fields in declaration order and stops at the first null. For example, if
     * both SiteId and AgentId are missing, only the SiteId message is reported. Optional fields
     * and numeric ranges are not checked here.
     */
    public void validate() throws ValidationException {
           if (this.uSN==null){
               throw new ValidationException("ServerClientLog/USN: attribute is required!");
           }
           if (this.siteId==null){
               throw new ValidationException("ServerClientLog/SiteId: attribute is required!");
           }
           if (this.serverId==null){
               throw new ValidationException("ServerClientLog/ServerId: attribute is required!");
           }
           if (this.timeStamp==null){
               throw new ValidationException("ServerClientLog/TimeStamp: attribute is required!");
           }
           if (this.eventId==null){
               throw new ValidationException("ServerClientLog/EventId: attribute is required!");
           }
           if (this.agentId==null){
               throw new ValidationException("ServerClientLog/AgentId: attribute is required!");
           }
    }
    
    /**
     * Empty body, so any nested object handed over during a SAX parse is not attached to this
     * record.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        
    }
    
    
    /**
     * Empty body, so text content inside the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
        
    }
    
    /**
     * Reads the attributes in a fixed order and throws at the first missing or unparsable required
     * one. Fields assigned before the failure keep their new values, so a failed call can leave
     * the object partly filled. Every ValidationException or runtime failure is wrapped in a
     * SAXException, so the SAX handler sees a single exception type.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            String value;
            value = attris.getValue("USN");
            if (value==null){
                throw new ValidationException("ServerClientLog/USN: attribute is required!");
            }
            try{
                // Long.valueOf accepts an optional sign and decimal digits only. For example,
                // USN="abc" or USN="12 " throws NumberFormatException, which becomes "invalid
                // attribute value:abc! " followed by the parser's message.
                this.uSN = Long.valueOf(value);
            }catch(RuntimeException exp) {
                throw new ValidationException("ServerClientLog/USN: invalid attribute value:"+value+"! "+exp.getMessage());
            }catch(Exception exp) {
                throw new ValidationException("ServerClientLog/USN: invalid attribute value:"+value+"! "+exp.getMessage());
            }
            // When an optional attribute is absent, the field is left as it was rather than
            // cleared, so reusing an object keeps the earlier value.
            value = attris.getValue("DomainId");
            if (value!=null){
                this.domainId = value;
            }
            value = attris.getValue("SiteId");
            if (value==null){
                throw new ValidationException("ServerClientLog/SiteId: attribute is required!");
            }
            this.siteId = value;
            value = attris.getValue("ServerId");
            if (value==null){
                throw new ValidationException("ServerClientLog/ServerId: attribute is required!");
            }
            this.serverId = value;
            value = attris.getValue("TimeStamp");
            if (value==null){
                throw new ValidationException("ServerClientLog/TimeStamp: attribute is required!");
            }
            try{
                this.timeStamp = Long.valueOf(value);
            }catch(RuntimeException exp) {
                throw new ValidationException("ServerClientLog/TimeStamp: invalid attribute value:"+value+"! "+exp.getMessage());
            }catch(Exception exp) {
                throw new ValidationException("ServerClientLog/TimeStamp: invalid attribute value:"+value+"! "+exp.getMessage());
            }
            value = attris.getValue("EventId");
            if (value==null){
                throw new ValidationException("ServerClientLog/EventId: attribute is required!");
            }
            try{
                // Integer range applies, so EventId="3000000000" fails here even though the same
                // text would parse as a TimeStamp.
                this.eventId = Integer.valueOf(value);
            }catch(RuntimeException exp) {
                throw new ValidationException("ServerClientLog/EventId: invalid attribute value:"+value+"! "+exp.getMessage());
            }catch(Exception exp) {
                throw new ValidationException("ServerClientLog/EventId: invalid attribute value:"+value+"! "+exp.getMessage());
            }
            value = attris.getValue("AgentId");
            if (value==null){
                throw new ValidationException("ServerClientLog/AgentId: attribute is required!");
            }
            this.agentId = value;
            value = attris.getValue("HostName");
            if (value!=null){
                this.hostName = value;
            }
            value = attris.getValue("UserName");
            if (value!=null){
                this.userName = value;
            }
            value = attris.getValue("DomainName");
            if (value!=null){
                this.domainName = value;
            }
        }catch(RuntimeException exp){
            throw new SAXException(exp);
        }catch(Exception exp){
            throw new SAXException(exp);
        }
    }
    
    /**
     * Only delegates to the inherited flag setter; after this call, every setter in this class
     * throws.
     */
    public void setReadonly() {
        super.setReadonly();
    }
    
    /**
     * Empty body, so a record that passed initByAttributes is not checked again here.
     */
    public void checkIntegrity() throws SAXException {
        
    }
    
    /**
     * Same attribute rules and order as initByAttributes, but failures surface as
     * ValidationException without SAX wrapping, and child elements of the element are not read.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;
        // The node name must match exactly, so an element with a namespace prefix or a different
        // case is rejected before any field is touched.
        if(!"ServerClientLog".equals(element.getNodeName())){
            throw new ValidationException("ServerClientLog: can't import element("+element.getNodeName()+")!");
        }
        // A null returned by XMLHelper.getAttribute is treated as a missing attribute.
        value = XMLHelper.getAttribute(element, "USN");
        if (value==null){
            throw new ValidationException("ServerClientLog/USN: attribute is required!");
        }
        try{
            this.uSN = Long.valueOf(value);
        }catch(RuntimeException exp) {
            throw new ValidationException("ServerClientLog/USN: invalid attribute value:"+value+"! "+exp.getMessage());
        }catch(Exception exp) {
            throw new ValidationException("ServerClientLog/USN: invalid attribute value:"+value+"! "+exp.getMessage());
        }
        value = XMLHelper.getAttribute(element, "DomainId");
        if (value!=null){
            this.domainId = value;
        }
        value = XMLHelper.getAttribute(element, "SiteId");
        if (value==null){
            throw new ValidationException("ServerClientLog/SiteId: attribute is required!");
        }
        this.siteId = value;
        value = XMLHelper.getAttribute(element, "ServerId");
        if (value==null){
            throw new ValidationException("ServerClientLog/ServerId: attribute is required!");
        }
        this.serverId = value;
        value = XMLHelper.getAttribute(element, "TimeStamp");
        if (value==null){
            throw new ValidationException("ServerClientLog/TimeStamp: attribute is required!");
        }
        try{
            this.timeStamp = Long.valueOf(value);
        }catch(RuntimeException exp) {
            throw new ValidationException("ServerClientLog/TimeStamp: invalid attribute value:"+value+"! "+exp.getMessage());
        }catch(Exception exp) {
            throw new ValidationException("ServerClientLog/TimeStamp: invalid attribute value:"+value+"! "+exp.getMessage());
        }
        value = XMLHelper.getAttribute(element, "EventId");
        if (value==null){
            throw new ValidationException("ServerClientLog/EventId: attribute is required!");
        }
        try{
            this.eventId = Integer.valueOf(value);
        }catch(RuntimeException exp) {
            throw new ValidationException("ServerClientLog/EventId: invalid attribute value:"+value+"! "+exp.getMessage());
        }catch(Exception exp) {
            throw new ValidationException("ServerClientLog/EventId: invalid attribute value:"+value+"! "+exp.getMessage());
        }
        value = XMLHelper.getAttribute(element, "AgentId");
        if (value==null){
            throw new ValidationException("ServerClientLog/AgentId: attribute is required!");
        }
        this.agentId = value;
        value = XMLHelper.getAttribute(element, "HostName");
        if (value!=null){
            this.hostName = value;
        }
        value = XMLHelper.getAttribute(element, "UserName");
        if (value!=null){
            this.userName = value;
        }
        value = XMLHelper.getAttribute(element, "DomainName");
        if (value!=null){
            this.domainName = value;
        }
    }
    
    /**
     * Because validate runs first, the null checks on the required fields always pass afterwards;
     * only the optional fields can actually be skipped. Unlike doSerialize, no NameSpace attribute
     * is set on the element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("ServerClientLog");
        if (this.uSN!=null){
            element.setAttribute("USN", this.uSN.toString());
        }
        if (this.domainId!=null){
            element.setAttribute("DomainId", this.domainId);
        }
        if (this.siteId!=null){
            element.setAttribute("SiteId", this.siteId);
        }
        if (this.serverId!=null){
            element.setAttribute("ServerId", this.serverId);
        }
        if (this.timeStamp!=null){
            element.setAttribute("TimeStamp", this.timeStamp.toString());
        }
        if (this.eventId!=null){
            element.setAttribute("EventId", this.eventId.toString());
        }
        if (this.agentId!=null){
            element.setAttribute("AgentId", this.agentId);
        }
        if (this.hostName!=null){
            element.setAttribute("HostName", this.hostName);
        }
        if (this.userName!=null){
            element.setAttribute("UserName", this.userName);
        }
        if (this.domainName!=null){
            element.setAttribute("DomainName", this.domainName);
        }
        Transportable t;
        Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++){
            // Children are appended in list order, and an entry that does not implement
            // Transportable throws ClassCastException here.
            t= (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    
    /**
     * Builds the start tag in a buffer, writes it, then writes either a self-closing end or the
     * children followed by a closing tag. String attribute values go through checkXMLContent,
     * while numeric values are written with toString, which yields only digits and a sign.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try{
            validate();
            StringBuffer strAttrs = new StringBuffer("<ServerClientLog ");
            if (this.uSN!=null){
                strAttrs.append("USN=\"").append(this.uSN.toString()).append("\" ");
            }
            if (this.domainId!=null){
                strAttrs.append("DomainId=\"").append(checkXMLContent(this.domainId)).append("\" ");
            }
            if (this.siteId!=null){
                strAttrs.append("SiteId=\"").append(checkXMLContent(this.siteId)).append("\" ");
            }
            if (this.serverId!=null){
                strAttrs.append("ServerId=\"").append(checkXMLContent(this.serverId)).append("\" ");
            }
            if (this.timeStamp!=null){
                strAttrs.append("TimeStamp=\"").append(this.timeStamp.toString()).append("\" ");
            }
            if (this.eventId!=null){
                strAttrs.append("EventId=\"").append(this.eventId.toString()).append("\" ");
            }
            if (this.agentId!=null){
                strAttrs.append("AgentId=\"").append(checkXMLContent(this.agentId)).append("\" ");
            }
            if (this.hostName!=null){
                strAttrs.append("HostName=\"").append(checkXMLContent(this.hostName)).append("\" ");
            }
            if (this.userName!=null){
                strAttrs.append("UserName=\"").append(checkXMLContent(this.userName)).append("\" ");
            }
            if (this.domainName!=null){
                strAttrs.append("DomainName=\"").append(checkXMLContent(this.domainName)).append("\" ");
            }
            // A nameSpace that is null or only whitespace adds no NameSpace attribute at all.
            if (this.nameSpace!=null && this.nameSpace.trim().length()>0){
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // Each attribute is appended with a trailing space, and trim removes the last one. For
            // example, the buffer ends with NameSpace="table" plus a space, and the output becomes
            // NameSpace="table"/> rather than ending with a space before "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Transportable t;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With at least one child, '>' ends the start tag and each child writes its own markup
            // straight to the same stream in list order; closed records which ending is still
            // owed.
            if(cNum>0) {
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0; i<v.size(); i++){
                    t= (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            // Without children the element self-closes, so <ServerClientLog ... /> and an element
            // with an empty body never both occur.
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</ServerClientLog>".getBytes("UTF-8"));
            }
        }catch(IOException e){
            throw new ValidationException(e.getMessage());
        }
    }
}
