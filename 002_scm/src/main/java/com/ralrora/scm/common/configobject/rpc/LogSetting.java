/*
 * Holds the rpc log settings, which are one integer record limit and six on/off flags, and
 * converts them between XML and a Java object. A SAX parser fills it through initByAttributes, or
 * a DOM element fills it through importFromElement. Both read each flag as true only when it is
 * "1", and both fail on any missing attribute. Output goes through exportToElement to a DOM
 * element or through doSerialize as UTF-8 bytes. Both output paths call validate() first and write
 * the flags as "1" or "0". The setters refuse changes once setReadonly() has been called.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class LogSetting extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts null so validate() can tell which required attribute was never supplied.
     * All seven must be non-null before either export path will run.
     */
    private Boolean sendingLogAllowed = null; // required
    private Integer maxLogRecords = null; // required
    private Boolean uploadSystemLog = null; // required
    private Boolean uploadTrafficLog = null; // required
    private Boolean uploadRawLog = null; // required
    private Boolean uploadProcessLog = null; // required
    private Boolean uploadSecurityLog = null; // required

    public LogSetting(){
        // doSerialize writes this value as the NameSpace attribute, but exportToElement never
        // writes it.
        nameSpace = "rpc";
    }

    public String getObjectTypeName(){
        return "LogSetting";
    }

    public Boolean getSendingLogAllowed(){
        return sendingLogAllowed;
    }

    public void setSendingLogAllowed(Boolean value){
        // Each setter throws Error after setReadonly(). Error is not an Exception, so callers need
        // no throws clause and a plain catch (Exception) will not stop it.
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.sendingLogAllowed = value;
    }

    public Integer getMaxLogRecords(){
        return maxLogRecords;
    }

    /**
     * Null is accepted here and is only rejected later by validate(). No range is enforced, so
     * zero or negative limits are stored as given.
     */
    public void setMaxLogRecords(Integer value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.maxLogRecords = value;
    }

    public Boolean getUploadSystemLog(){
        return uploadSystemLog;
    }

    public void setUploadSystemLog(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.uploadSystemLog = value;
    }

    public Boolean getUploadTrafficLog(){
        return uploadTrafficLog;
    }

    public void setUploadTrafficLog(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.uploadTrafficLog = value;
    }

    public Boolean getUploadRawLog(){
        return uploadRawLog;
    }

    public void setUploadRawLog(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.uploadRawLog = value;
    }

    public Boolean getUploadProcessLog(){
        return uploadProcessLog;
    }

    public void setUploadProcessLog(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.uploadProcessLog = value;
    }

    public Boolean getUploadSecurityLog(){
        return uploadSecurityLog;
    }

    public void setUploadSecurityLog(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.uploadSecurityLog = value;
    }

    public int getObjectType(){
        return 262213;
    }

    /**
     * Fields are checked in declaration order and only the first null one is reported. For
     * example, if both SendingLogAllowed and MaxLogRecords are missing, only the SendingLogAllowed
     * message appears.
     */
    public void validate() throws ValidationException{
        if(this.sendingLogAllowed == null){
            throw new ValidationException("LogSetting/SendingLogAllowed: attribute is required!");
        }
        if(this.maxLogRecords == null){
            throw new ValidationException("LogSetting/MaxLogRecords: attribute is required!");
        }
        if(this.uploadSystemLog == null){
            throw new ValidationException("LogSetting/UploadSystemLog: attribute is required!");
        }
        if(this.uploadTrafficLog == null){
            throw new ValidationException("LogSetting/UploadTrafficLog: attribute is required!");
        }
        if(this.uploadRawLog == null){
            throw new ValidationException("LogSetting/UploadRawLog: attribute is required!");
        }
        if(this.uploadProcessLog == null){
            throw new ValidationException("LogSetting/UploadProcessLog: attribute is required!");
        }
        if(this.uploadSecurityLog == null){
            throw new ValidationException("LogSetting/UploadSecurityLog: attribute is required!");
        }
    }

    /**
     * Any nested object the SAX handler offers is dropped without error. putTextContent below
     * likewise ignores element text.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
    }

    public void putTextContent(String tContent) throws SAXException{
    }

    /**
     * The seven attributes are read in a fixed order, and reading stops at the first missing or
     * bad one. Fields assigned before that failure keep their new values. Fields are set directly
     * rather than through the setters, so this path does not consult isReadonly().
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            String value = attris.getValue("SendingLogAllowed");
            if(value == null){
                throw new ValidationException("LogSetting/SendingLogAllowed: attribute is required!");
            }
            // Only the exact string "1" gives true, so "0", "true", "yes" and "" all give false. A
            // missing attribute is an error instead.
            this.sendingLogAllowed = "1".equals(value);

            value = attris.getValue("MaxLogRecords");
            if(value == null){
                throw new ValidationException("LogSetting/MaxLogRecords: attribute is required!");
            }
            // Integer.valueOf rejects non-numeric text and values outside the int range. For
            // example, "abc" or "3000000000" throws NumberFormatException, which is re-thrown as a
            // ValidationException that quotes the bad value.
            try{this.maxLogRecords = Integer.valueOf(value);}
            catch (RuntimeException e){
                throw new ValidationException("LogSetting/MaxLogRecords: invalid attribute value:"+value+"! " + e.getMessage());
            }
            catch (Exception e){
                throw new ValidationException("LogSetting/MaxLogRecords: invalid attribute value:"+value+"! " + e.getMessage());
            }

            value = attris.getValue("UploadSystemLog");
            if(value == null){
                throw new ValidationException("LogSetting/UploadSystemLog: attribute is required!");
            }
            this.uploadSystemLog = "1".equals(value);

            value = attris.getValue("UploadTrafficLog");
            if(value == null){
                throw new ValidationException("LogSetting/UploadTrafficLog: attribute is required!");
            }
            this.uploadTrafficLog = "1".equals(value);

            value = attris.getValue("UploadRawLog");
            if(value == null){
                throw new ValidationException("LogSetting/UploadRawLog: attribute is required!");
            }
            this.uploadRawLog = "1".equals(value);

            value = attris.getValue("UploadProcessLog");
            if(value == null){
                throw new ValidationException("LogSetting/UploadProcessLog: attribute is required!");
            }
            this.uploadProcessLog = "1".equals(value);

            value = attris.getValue("UploadSecurityLog");
            if(value == null){
                throw new ValidationException("LogSetting/UploadSecurityLog: attribute is required!");
            }
            this.uploadSecurityLog = "1".equals(value);

        }
        catch (RuntimeException e){
            // Every failure, including the ValidationExceptions above, leaves as a SAXException
            // wrapping the cause. Whichever class ValidationException extends, one of these two
            // catches handles it, so the original message stays reachable through getException().
            throw new SAXException(e);
        }
        catch (Exception e){
            throw new SAXException(e);
        }
    }

    /**
     * Only the base flag is set; no child objects are walked here.
     */
    public void setReadonly(){
        super.setReadonly();
    }

    /**
     * There is nothing left to check after parsing, because initByAttributes already rejects every
     * missing attribute.
     */
    public void checkIntegrity() throws SAXException{
    }

    /**
     * Only an element whose node name is exactly LogSetting is accepted. The attribute rules match
     * initByAttributes, but the ValidationException is thrown directly rather than wrapped in
     * SAXException.
     */
    public void importFromElement(Element element) throws ValidationException{
        if(!"LogSetting".equals(element.getNodeName())){
            throw new ValidationException("LogSetting: can't import element("+element.getNodeName()+")!");
        }
        // A null result from XMLHelper.getAttribute is treated as an absent attribute, and all
        // seven attributes are required.
        String value = XMLHelper.getAttribute(element, "SendingLogAllowed");
        if(value == null){
            throw new ValidationException("LogSetting/SendingLogAllowed: attribute is required!");
        }
        this.sendingLogAllowed = "1".equals(value);
        value = XMLHelper.getAttribute(element, "MaxLogRecords");
        if(value == null){
            throw new ValidationException("LogSetting/MaxLogRecords: attribute is required!");
        }
        try{this.maxLogRecords = Integer.valueOf(value);}
        catch (RuntimeException e){
            throw new ValidationException("LogSetting/MaxLogRecords: invalid attribute value:"+value+"! " + e.getMessage());
        }
        catch (Exception e){
            throw new ValidationException("LogSetting/MaxLogRecords: invalid attribute value:"+value+"! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "UploadSystemLog");
        if(value == null){
            throw new ValidationException("LogSetting/UploadSystemLog: attribute is required!");
        }
        this.uploadSystemLog = "1".equals(value);
        value = XMLHelper.getAttribute(element, "UploadTrafficLog");
        if(value == null){
            throw new ValidationException("LogSetting/UploadTrafficLog: attribute is required!");
        }
        this.uploadTrafficLog = "1".equals(value);
        value = XMLHelper.getAttribute(element, "UploadRawLog");
        if(value == null){
            throw new ValidationException("LogSetting/UploadRawLog: attribute is required!");
        }
        this.uploadRawLog = "1".equals(value);
        value = XMLHelper.getAttribute(element, "UploadProcessLog");
        if(value == null){
            throw new ValidationException("LogSetting/UploadProcessLog: attribute is required!");
        }
        this.uploadProcessLog = "1".equals(value);
        value = XMLHelper.getAttribute(element, "UploadSecurityLog");
        if(value == null){
            throw new ValidationException("LogSetting/UploadSecurityLog: attribute is required!");
        }
        this.uploadSecurityLog = "1".equals(value);
        
    }

    public Element exportToElement(Document doc) throws ValidationException{
        // validate() runs first, so an incomplete object throws before any element is created.
        // Once it passes, every null check below is true and all seven attributes are written.
        validate();

        Element element = doc.createElement("LogSetting");

        if(this.sendingLogAllowed != null){
            element.setAttribute("SendingLogAllowed", (Boolean.TRUE.equals(this.sendingLogAllowed) ? "1" : "0"));
        }
        if(this.maxLogRecords != null){
            element.setAttribute("MaxLogRecords", this.maxLogRecords.toString());
        }
        if(this.uploadSystemLog != null){
            element.setAttribute("UploadSystemLog", (Boolean.TRUE.equals(this.uploadSystemLog) ? "1" : "0"));
        }
        if(this.uploadTrafficLog != null){
            element.setAttribute("UploadTrafficLog", (Boolean.TRUE.equals(this.uploadTrafficLog) ? "1" : "0"));
        }
        if(this.uploadRawLog != null){
            element.setAttribute("UploadRawLog", (Boolean.TRUE.equals(this.uploadRawLog) ? "1" : "0"));
        }
        if(this.uploadProcessLog != null){
            element.setAttribute("UploadProcessLog", (Boolean.TRUE.equals(this.uploadProcessLog) ? "1" : "0"));
        }
        if(this.uploadSecurityLog != null){
            element.setAttribute("UploadSecurityLog", (Boolean.TRUE.equals(this.uploadSecurityLog) ? "1" : "0"));
        }
                // Any children returned by getChildren() are exported in order and appended inside
                // this element.
                Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
        try{
            this.validate();
            // The start tag is built as text with a trailing space after each attribute, and
            // trim() later drops the last space. For example, limit 500 with all flags on yields
            // <LogSetting SendingLogAllowed="1" MaxLogRecords="500" ... NameSpace="rpc", with the
            // tag still open.
            StringBuffer strAttrs = new StringBuffer("<LogSetting ");
            if(this.sendingLogAllowed != null){
                strAttrs.append("SendingLogAllowed=").append(Boolean.TRUE.equals(this.sendingLogAllowed) ? "\"1\" " : "\"0\" ");
            }
            if(this.maxLogRecords != null){
                strAttrs.append("MaxLogRecords=\"").append(this.maxLogRecords.toString()).append("\" ");
            }
            if(this.uploadSystemLog != null){
                strAttrs.append("UploadSystemLog=").append(Boolean.TRUE.equals(this.uploadSystemLog) ? "\"1\" " : "\"0\" ");
            }
            if(this.uploadTrafficLog != null){
                strAttrs.append("UploadTrafficLog=").append(Boolean.TRUE.equals(this.uploadTrafficLog) ? "\"1\" " : "\"0\" ");
            }
            if(this.uploadRawLog != null){
                strAttrs.append("UploadRawLog=").append(Boolean.TRUE.equals(this.uploadRawLog) ? "\"1\" " : "\"0\" ");
            }
            if(this.uploadProcessLog != null){
                strAttrs.append("UploadProcessLog=").append(Boolean.TRUE.equals(this.uploadProcessLog) ? "\"1\" " : "\"0\" ");
            }
            if(this.uploadSecurityLog != null){
                strAttrs.append("UploadSecurityLog=").append(Boolean.TRUE.equals(this.uploadSecurityLog) ? "\"1\" " : "\"0\" ");
            }
                        if(nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The bytes go straight to the stream with no XML declaration. The start tag stays
            // unterminated until the branch below decides how to close it.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // With no children the tag self-closes as "/>". Otherwise ">" is written, each child
            // serializes itself into the same stream, and "</LogSetting>" ends the element.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
                        if(cNum>0){
                os_for_xml_generating.write((int)'>');
                closed = true;
                for(int i=0; i<v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                            }
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else{
                os_for_xml_generating.write(("</LogSetting>").getBytes("UTF-8"));
            }
        }
        catch(IOException e){
            // An IOException is reported as a ValidationException carrying only its message. By
            // then the stream may already hold part of the tag.
            throw new ValidationException(e.getMessage());
        }
    }

    
}
