/*
 * Holds one weekly report as an object tree that can be read from XML and written back to it. Four
 * scalar attributes live in fields, while the nested report sections live in the inherited
 * children map under ReportConstants keys set up in the constructor. Objects are filled either
 * through SAX callbacks or through importFromElement on a DOM element. The SAX callbacks are
 * initByAttributes for the tag's attributes, then placeSonObject for each parsed nested object.
 * Output goes through exportToElement or doSerialize, and both call validate first, so an
 * incomplete report throws before anything is produced. While isReadonly() reports true, every
 * setter and add method throws an Error instead of changing state.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReWeeklyReport extends TopLevelObject{
    private static final long serialVersionUID = 1;
    private String id;
    private String reportName;
    /**
     * Boxed so that null can mean not yet set; validate rejects null, and both import paths fill
     * it from decimal text with Long.valueOf, so "42" becomes 42L.
     */
    private Long creationTime;
    /**
     * Optional: it is read and written through the Opt-prefixed accessors, never checked by
     * validate, and written out only when non-null.
     */
    private String description;
    public ReWeeklyReport(){
        super();
        // doSerialize writes this value as the NameSpace attribute, as long as it is not blank.
        this.nameSpace="report";
        // The getters call size() on children.get(...) without a null check, so each key they use
        // must be registered here. The two integer arguments match how the rest of this class
        // treats each group: site health array and local site info are required by validate, the
        // license summary is single-valued, and log and security summaries accept any number.
        this.children.put(ReportConstants.RE_SITE_HEALTH_ARRAY, new ChildGroup(1,1));
        this.children.put(ReportConstants.RE_LOCAL_SITE_INFO, new ChildGroup(1,1));
        this.children.put(ReportConstants.RE_LICENSE_SUMMARY, new ChildGroup(0,1));
        this.children.put(ReportConstants.RE_LOG_SUMMARY, new ChildGroup(0,Integer.MAX_VALUE));
        this.children.put(ReportConstants.RE_SECURITY_SUMMARY, new ChildGroup(0,Integer.MAX_VALUE));
    }
    public String getObjectTypeName(){
        return "ReWeeklyReport";
    }
    public String getId(){
        return this.id;
    }
    public void setId(String value){
        // Every mutator shares this guard, and it throws java.lang.Error, not an exception, so the
        // catch blocks for RuntimeException and Exception elsewhere in this class do not intercept
        // it.
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.id = value;
    }
    public String getReportName(){
        return this.reportName;
    }
    public void setReportName(String value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.reportName = value;
    }
    public Long getCreationTime(){
        return this.creationTime;
    }
    public void setCreationTime(Long value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.creationTime = value;
    }
    public String getOptDescription(){
        return this.description;
    }
    public void setOptDescription(String value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.description = value;
    }
    public ReSiteHealthArray getReSiteHealthArray(){
        ChildGroup childGroup = this.children.get(ReportConstants.RE_SITE_HEALTH_ARRAY);
        // Returns the single expected entry, or null when the group is empty; the other
        // single-valued getters follow the same pattern.
        if(childGroup.size()>0){
            return (ReSiteHealthArray)childGroup.get(0);
        }else{
            return null;
        }
    }
    public void setReSiteHealthArray(ReSiteHealthArray value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null argument clears the section by removing whatever child is present. A non-null one
        // goes to setChild, which receives only the object and so must locate the group from it.
        if(value == null){
            ReSiteHealthArray obj = this.getReSiteHealthArray();
            if(obj != null){
                this.removeChild(obj);
            }
        }else{
            this.setChild(value);
        }
    }
    public ReLocalSiteInfo getReLocalSiteInfo(){
        ChildGroup childGroup = this.children.get(ReportConstants.RE_LOCAL_SITE_INFO);
        if(childGroup.size()>0){
            return (ReLocalSiteInfo)childGroup.get(0);
        }else{
            return null;
        }
    }
    public void setReLocalSiteInfo(ReLocalSiteInfo value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null){
            ReLocalSiteInfo obj = this.getReLocalSiteInfo();
            if(obj != null){
                this.removeChild(obj);
            }
        }else{
            this.setChild(value);
        }
    }
    public ReLicenseSummary getOptReLicenseSummary(){
        ChildGroup childGroup = this.children.get(ReportConstants.RE_LICENSE_SUMMARY);
        if(childGroup.size()>0){
            return (ReLicenseSummary)childGroup.get(0);
        }else{
            return null;
        }
    }
    /**
     * The license summary is optional: passing null removes it, and validate accepts its absence.
     */
    public void setOptReLicenseSummary(ReLicenseSummary value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null){
            ReLicenseSummary obj = this.getOptReLicenseSummary();
            if(obj != null){
                this.removeChild(obj);
            }
        }else{
            this.setChild(value);
        }
    }
    /**
     * Appends to the log summary group through addChild; the index overload inserts at a given
     * position instead.
     */
    public void addReLogSummary(ReLogSummary value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }
    public void addReLogSummary(int index, ReLogSummary value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }
    /**
     * Builds a new Vector on each call, so adding to or removing from the result leaves this
     * report unchanged; the elements are the live child objects, not copies.
     */
    public Vector<ReLogSummary> getReLogSummary(){
        Vector<ReLogSummary> v = new Vector<ReLogSummary>();
        for(Transportable child : this.children.get(ReportConstants.RE_LOG_SUMMARY)){
            v.add((ReLogSummary)child);
        }
        return v;
    }
    public int getReLogSummaryCount(){
        ChildGroup childGroup = this.children.get(ReportConstants.RE_LOG_SUMMARY);
        return childGroup.size();
    }
    /**
     * The index is passed straight to the group, so callers should keep it below
     * getReLogSummaryCount().
     */
    public ReLogSummary getReLogSummary(int index){
        ChildGroup childGroup = this.children.get(ReportConstants.RE_LOG_SUMMARY);
        return (ReLogSummary)childGroup.get(index);
    }
    public void setReLogSummary(int index, ReLogSummary value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }
    public void removeReLogSummary(ReLogSummary value){
        this.removeChild(value);
    }
    public void addReSecuritySummary(ReSecuritySummary value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }
    public void addReSecuritySummary(int index, ReSecuritySummary value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }
    /**
     * Same snapshot behaviour as the log summary list: a fresh Vector holding the live child
     * objects.
     */
    public Vector<ReSecuritySummary> getReSecuritySummary(){
        Vector<ReSecuritySummary> v = new Vector<ReSecuritySummary>();
        for(Transportable child : this.children.get(ReportConstants.RE_SECURITY_SUMMARY)){
            v.add((ReSecuritySummary)child);
        }
        return v;
    }
    public int getReSecuritySummaryCount(){
        ChildGroup childGroup = this.children.get(ReportConstants.RE_SECURITY_SUMMARY);
        return childGroup.size();
    }
    public ReSecuritySummary getReSecuritySummary(int index){
        ChildGroup childGroup = this.children.get(ReportConstants.RE_SECURITY_SUMMARY);
        return (ReSecuritySummary)childGroup.get(index);
    }
    public void setReSecuritySummary(int index, ReSecuritySummary value){
        if(this.isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }
    public void removeReSecuritySummary(ReSecuritySummary value){
        this.removeChild(value);
    }
    /**
     * Numeric type code, as opposed to the string name returned by getObjectTypeName.
     */
    public int getObjectType(){
        return ReportConstants.RE_WEEKLY_REPORT;
    }
    /**
     * Checks the five required parts in a fixed order and throws on the first one missing, so the
     * message names only that part. Description and the license, log and security summaries are
     * not checked. Example: with id set but both reportName and creationTime null, the ReportName
     * message is thrown.
     */
    public void validate() throws ValidationException{
        if(this.id == null){
            String msg = "ReWeeklyReport/Id: attribute is required!";
            throw new ValidationException(msg);
        }
        if(this.reportName == null){
            String msg = "ReWeeklyReport/ReportName: attribute is required!";
            throw new ValidationException(msg);
        }
        if(this.creationTime == null){
            String msg = "ReWeeklyReport/CreationTime: attribute is required!";
            throw new ValidationException(msg);
        }
        if(this.getReSiteHealthArray()==null){
            String msg = "ReWeeklyReport/ReSiteHealthArray: attribute is required!";
            throw new ValidationException(msg);
        }
        if(this.getReLocalSiteInfo()==null){
            String msg = "ReWeeklyReport/ReLocalSiteInfo: attribute is required!";
            throw new ValidationException(msg);
        }
    }
    /**
     * Receives each nested object already built during SAX parsing and dispatches on its runtime
     * type. Single-valued sections go through their setters and replace the current value,
     * repeated ones are appended, and an object of any other type is silently ignored. Runtime and
     * checked exceptions from the setters are wrapped in SAXException so the parser reports a
     * parse failure, but the readonly Error passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ReSiteHealthArray){
            try{
                this.setReSiteHealthArray((ReSiteHealthArray)sonObject);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
        if(sonObject instanceof ReLocalSiteInfo){
            try{
                this.setReLocalSiteInfo((ReLocalSiteInfo)sonObject);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
        if(sonObject instanceof ReLicenseSummary){
            try{
                this.setOptReLicenseSummary((ReLicenseSummary)sonObject);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
        // Each log summary arrives in a separate call and is appended, so the list follows call
        // order.
        if(sonObject instanceof ReLogSummary){
            try{
                this.addReLogSummary((ReLogSummary)sonObject);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
        if(sonObject instanceof ReSecuritySummary){
            try{
                this.addReSecuritySummary((ReSecuritySummary)sonObject);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
    }
    /**
     * Text between the tags carries no data for this element and is discarded.
     */
    public void putTextContent(String tContent) throws SAXException{
    }
    /**
     * Writes the fields directly, bypassing the readonly guard in the setters. Required attributes
     * are checked one at a time, so if Id is present but ReportName is missing, id is already
     * assigned when the error is thrown. Every ValidationException and runtime failure leaves as a
     * SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        String value;
        try{
            value = attris.getValue("Id");
            if(value == null){
                String msg = "ReWeeklyReport/Id: attribute is required!";
                throw new ValidationException(msg);
            }
            this.id = value;
            value = attris.getValue("ReportName");
            if(value == null){
                String msg = "ReWeeklyReport/ReportName: attribute is required!";
                throw new ValidationException(msg);
            }
            this.reportName = value;
            value = attris.getValue("CreationTime");
            if(value == null){
                String msg = "ReWeeklyReport/CreationTime: attribute is required!";
                throw new ValidationException(msg);
            }
            // Long.valueOf accepts only an optional sign and decimal digits within long range.
            // Text such as "12a" or "1.5" throws NumberFormatException, which is reported with the
            // offending text and then wrapped by the outer catch.
            try{
                this.creationTime = Long.valueOf(value);
            }catch(RuntimeException e){
                String msg = "ReWeeklyReport/CreationTime: invalid attribute value:" + value + "! " + e.getMessage();
                throw new ValidationException(msg);
            }catch(Exception e){
                String msg = "ReWeeklyReport/CreationTime: invalid attribute value:" + value + "! " + e.getMessage();
                throw new ValidationException(msg);
            }
            // Description is optional; when the attribute is absent, any earlier value stays
            // unchanged.
            value = attris.getValue("Description");
            if(value != null){
                this.description = value;
            }
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
    }
    /**
     * Marks this object first and then each child present, so the whole subtree rejects changes.
     * Optional single sections are null-checked, and the repeated ones are walked by index.
     */
    public void setReadonly(){
        super.setReadonly();
        if(this.getReSiteHealthArray() != null) 
            this.getReSiteHealthArray().setReadonly();
        if(this.getReLocalSiteInfo() != null) 
            this.getReLocalSiteInfo().setReadonly();
        if(this.getOptReLicenseSummary() != null) 
            this.getOptReLicenseSummary().setReadonly();
        {
            int objCnt = this.getReLogSummaryCount();
            for(int i = 0; i < objCnt; i++){
                this.getReLogSummary(i).setReadonly();
            }
        }
        {
            int objCnt = this.getReSecuritySummaryCount();
            for(int i = 0; i < objCnt; i++){
                this.getReSecuritySummary(i).setReadonly();
            }
        }
    }
    /**
     * Only probes that the two required groups can be read. Any Throwable from the lookup becomes
     * a SAXException naming the element, such as a NullPointerException for a key absent from the
     * map. The returned size is discarded, so an empty group passes.
     */
    public void checkIntegrity() throws SAXException{
        try{
            this.children.get(ReportConstants.RE_SITE_HEALTH_ARRAY).size();
        }catch(Throwable t){
            throw new SAXException("ReWeeklyReport: can't import element == ReSiteHealthArray!");
        }
        try{
            this.children.get(ReportConstants.RE_LOCAL_SITE_INFO).size();
        }catch(Throwable t){
            throw new SAXException("ReWeeklyReport: can't import element == ReLocalSiteInfo!");
        }
    }
    /**
     * The element's name must be exactly ReWeeklyReport, otherwise this throws before touching any
     * field. Attribute rules match initByAttributes, but failures surface as ValidationException
     * rather than SAXException. The attributes are assigned directly, while children go through
     * the guarded setters.
     */
    public void importFromElement(Element element)throws ValidationException{
        String value;
        if(!"ReWeeklyReport".equals(element.getNodeName())){
            throw new ValidationException("ReWeeklyReport: can't import element("+element.getNodeName()+")!");
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Id");
        if(value == null){
            String msg = "ReWeeklyReport/Id: attribute is required!";
            throw new ValidationException(msg);
        }
        this.id = value;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ReportName");
        if(value == null){
            String msg = "ReWeeklyReport/ReportName: attribute is required!";
            throw new ValidationException(msg);
        }
        this.reportName = value;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "CreationTime");
        if(value == null){
            String msg = "ReWeeklyReport/CreationTime: attribute is required!";
            throw new ValidationException(msg);
        }
        try{
            this.creationTime = Long.valueOf(value);
        }catch(RuntimeException e){
            String msg = "ReWeeklyReport/CreationTime: invalid attribute value:" + value + "! " + e.getMessage();
            throw new ValidationException(msg);
        }catch(Exception e){
            String msg = "ReWeeklyReport/CreationTime: invalid attribute value:" + value + "! " + e.getMessage();
            throw new ValidationException(msg);
        }
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Description");
        if(value != null){
            this.description = value;
        }
        ArrayList<Element> v;
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ReSiteHealthArray");
        // Requires exactly one match, so getting zero or two ReSiteHealthArray elements back from
        // getChildElementByName fails here.
        if(v.size() != 1){
            String msg = "ReWeeklyReport/ReSiteHealthArray: element is require!";
            throw new ValidationException(msg);
        }
        {
            // The nested object imports itself before it is attached, so a failure inside it
            // leaves this section as it was.
            ReSiteHealthArray reSiteHealthArrayObj = new ReSiteHealthArray();
            reSiteHealthArrayObj.importFromElement(v.get(0));
            this.setReSiteHealthArray(reSiteHealthArrayObj);
        }
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ReLocalSiteInfo");
        if(v.size() != 1){
            String msg = "ReWeeklyReport/ReLocalSiteInfo: element is require!";
            throw new ValidationException(msg);
        }
        {
            ReLocalSiteInfo reLocalSiteInfoObj = new ReLocalSiteInfo();
            reLocalSiteInfoObj.importFromElement(v.get(0));
            this.setReLocalSiteInfo(reLocalSiteInfoObj);
        }
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ReLicenseSummary");
        // Optional; if several matches come back, only the first is imported and the rest are
        // ignored.
        if(v.size() > 0){
            ReLicenseSummary reLicenseSummaryObj = new ReLicenseSummary();
            reLicenseSummaryObj.importFromElement(v.get(0));
            this.setOptReLicenseSummary(reLicenseSummaryObj);
        }
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ReLogSummary");
        // Every match is imported and appended in the order the helper returns them.
        for(int i = 0; i < v.size();i++){
            ReLogSummary reLogSummaryObj = new ReLogSummary();
            reLogSummaryObj.importFromElement(v.get(i));
            this.addReLogSummary(reLogSummaryObj);
            
        }
        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ReSecuritySummary");
        for(int i = 0; i < v.size();i++){
            ReSecuritySummary reSecuritySummaryObj = new ReSecuritySummary();
            reSecuritySummaryObj.importFromElement(v.get(i));
            this.addReSecuritySummary(reSecuritySummaryObj);
            
        }
        
    }
    /**
     * validate runs first, so the required attributes are already non-null when the checks below
     * run, and only the description check can skip an attribute. Children are emitted in the order
     * getChildren returns them, and each builds its own element in the same Document.
     */
    public Element exportToElement(Document doc)throws ValidationException{
        this.validate();
        Element element =
            doc.createElement("ReWeeklyReport");
        if(this.id != null) 
            element.setAttribute("Id", this.id);
        if(this.reportName != null) 
            element.setAttribute("ReportName", this.reportName);
        if(this.creationTime != null) 
            element.setAttribute("CreationTime", this.creationTime.toString());
        if(this.description != null) 
            element.setAttribute("Description", this.description);
        Vector<?> v = this.getChildren();
        for(int i = 0; i < v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    /**
     * Writes XML text straight to the stream as UTF-8 bytes rather than building a DOM tree. Each
     * attribute is appended with a trailing space, and the whole start tag is trimmed, so the last
     * space is dropped before the tag is closed. Any IOException is rethrown as a
     * ValidationException that carries only its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
        try{
            this.validate();
            boolean closed;
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<ReWeeklyReport ");
            // String attributes pass through checkXMLContent before quoting; creationTime is
            // written as is, because Long.toString yields only digits and an optional minus sign.
            if(this.id != null) 
                strAttrs.append("Id=").append("\"").append(checkXMLContent(this.id)).append("\" ");
            if(this.reportName != null) 
                strAttrs.append("ReportName=").append("\"").append(checkXMLContent(this.reportName)).append("\" ");
            if(this.creationTime != null) 
                strAttrs.append("CreationTime=").append("\"").append(this.creationTime.toString()).append("\" ");
            if(this.description != null) 
                strAttrs.append("Description=").append("\"").append(checkXMLContent(this.description)).append("\" ");
            // nameSpace is appended without checkXMLContent; with the constructor's value it adds
            // NameSpace="report".
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=").append("\"").append(this.nameSpace).append( "\" ");
                
            }
            // The start tag is still open here; whether it ends with '>' or '/>' depends on the
            // child count.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With no children the tag closes as empty, for example <ReWeeklyReport Id="a"
            // ReportName="b" CreationTime="42" NameSpace="report"/> with no space before the slash
            // because of the trim. Otherwise '>' is written once, each child writes its own
            // markup, and the closing tag follows.
            if(cNum > 0){
                // write(int) emits a single byte, and '>' has the same single-byte encoding in
                // UTF-8, so the output stays consistent.
                os_for_xml_generating.write('>');
                closed = true;
                for(int i = 0; i < v.size();i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</ReWeeklyReport>".getBytes("UTF-8"));
            }
        }catch(java.io.IOException e){
            throw new ValidationException(e.getMessage());
        }
    }
}
