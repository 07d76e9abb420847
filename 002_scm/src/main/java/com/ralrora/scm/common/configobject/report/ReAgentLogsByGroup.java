/*
 * Holds one report entry with two required attributes, a log count and a group id, and converts it
 * between Java fields, SAX attributes, a DOM element and a raw UTF-8 XML stream. SAX parsing fills
 * it through initByAttributes, DOM import through importFromElement; both parse the count with
 * Integer.valueOf and reject a missing attribute. Setters refuse changes after setReadonly, but
 * accept null, which validate then rejects when the entry is exported. Its type code 131133 is the
 * key under which ReAgentLogsArray stores it.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReAgentLogsByGroup extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Required; null until set, and a null value makes validate throw.
	 */
	private Integer numberOfAgentLogs;
    /**
     * Required; stored as the raw attribute text.
     */
    private String groupId;
    public ReAgentLogsByGroup(){
        super();
        nameSpace="report";
    }
    public String getObjectTypeName() {
        return "ReAgentLogsByGroup";
    }
    public java.lang.Integer getNumberOfAgentLogs() {
        return numberOfAgentLogs;
    }
    /**
     * null is accepted here; the error only appears later, when validate runs during export.
     */
    public void setNumberOfAgentLogs(java.lang.Integer value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        numberOfAgentLogs = value;
    }
    public String getGroupId() {
        return groupId;
    }
    public void setGroupId(String value) {
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        groupId = value;
    }
    public int getObjectType() {
        return 131133;
    }
    /**
     * Called first by both export methods, so a missing attribute stops export before any bytes or
     * DOM nodes are produced.
     */
    public void validate() throws ValidationException {
        if(numberOfAgentLogs == null){
            throw new ValidationException("ReAgentLogsByGroup/NumberOfAgentLogs: attribute is required!");
        }
        if(groupId == null){
            throw new ValidationException("ReAgentLogsByGroup/GroupId: attribute is required!");
        }
    }
    /**
     * Empty: this entry takes no child objects during SAX parsing.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Every failure, including a missing or unparsable attribute, is rethrown as a SAXException
     * wrapping the ValidationException. The fields are assigned directly, not through the setters.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try{
            String value;
            //extract value of NumberOfAgentLogs
            value = attris.getValue("NumberOfAgentLogs");
            if(value == null){
                throw new ValidationException("ReAgentLogsByGroup/NumberOfAgentLogs: attribute is required!");
            }
            try{
                // Integer.valueOf turns "12" into 12; "abc" or "3000000000" (beyond int range)
                // throws NumberFormatException, which is reported with the offending value.
                this.numberOfAgentLogs = Integer.valueOf(value);
            }catch(RuntimeException e){
                throw new ValidationException("ReAgentLogsByGroup/NumberOfAgentLogs: invalid attribute value:" + value + "! " + e.getMessage());
            }catch(Exception e){
                throw new ValidationException("ReAgentLogsByGroup/NumberOfAgentLogs: invalid attribute value:" + value + "! " + e.getMessage());
            }
            //extract value of GroupId
            value = attris.getValue("GroupId");
            if(value == null){
                throw new ValidationException("ReAgentLogsByGroup/GroupId: attribute is required!");
            }
            this.groupId = value;
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
    }
    public void setReadonly() {
        super.setReadonly();
    }
    public void checkIntegrity() throws SAXException {
    }
    /**
     * Same rules as initByAttributes, but failures stay ValidationExceptions. The count is parsed
     * before GroupId is checked, so a missing GroupId leaves the count already set.
     */
    public void importFromElement(Element element) throws ValidationException {
        if(!"ReAgentLogsByGroup".equals(element.getNodeName())){
            throw new ValidationException("ReAgentLogsByGroup: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "NumberOfAgentLogs");
        if(value == null){
            throw new ValidationException("ReAgentLogsByGroup/NumberOfAgentLogs: attribute is required!");
        }
        try{
            this.numberOfAgentLogs = Integer.valueOf(value);
        }catch(RuntimeException e){
            throw new ValidationException("ReAgentLogsByGroup/NumberOfAgentLogs: invalid attribute value:" + value + "! " + e.getMessage());
        }catch(Exception e){
            throw new ValidationException("ReAgentLogsByGroup/NumberOfAgentLogs: invalid attribute value:" + value + "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "GroupId");
        if(value == null){
            throw new ValidationException("ReAgentLogsByGroup/GroupId: attribute is required!");
        }
        this.groupId = value;
    }
    /**
     * The null checks always pass after validate; attributes are written in the order
     * NumberOfAgentLogs, then GroupId.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("ReAgentLogsByGroup");
        if(this.numberOfAgentLogs != null){
            element.setAttribute("NumberOfAgentLogs", this.numberOfAgentLogs.toString());
        }
        if(this.groupId != null){
            element.setAttribute("GroupId", this.groupId);
        }
        Vector<?> v = this.getChildren();
        for(int i = 0; i < v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    /**
     * Attributes are written as NumberOfAgentLogs, GroupId and then NameSpace; only GroupId passes
     * through checkXMLContent. A count of 5 gives an opening of <ReAgentLogsByGroup
     * NumberOfAgentLogs="5" GroupId=...
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {      
        try{
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<ReAgentLogsByGroup ");
            if(this.numberOfAgentLogs != null){
                strAttrs.append("NumberOfAgentLogs=\"").append(this.numberOfAgentLogs.toString()).append("\" ");
            }
            if(this.groupId != null){
                strAttrs.append("GroupId=\"").append(AbstractSchema.checkXMLContent(this.groupId)).append("\" ");
            }
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // No method here adds children, so while getChildren stays empty the tag self-closes
            // with '/>'.
            if(cNum > 0){
                os_for_xml_generating.write('>');
                closed = true;
                for(int i = 0; i < v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else{
                os_for_xml_generating.write("</ReAgentLogsByGroup>".getBytes("UTF-8"));
            }                
        }catch(IOException e){
            // Only the message of the IOException is kept in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
