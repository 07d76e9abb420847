/*
 * Carries four optional settings for a seal in the agent namespace: an enable flag, a security log
 * id, an abuse period and an include flag. Each setting can come in from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. It goes out through
 * exportToElement or the streaming doSerialize. Both directions encode booleans as "1"/"0" and the
 * period as decimal text. A null field means the attribute is absent, and absent attributes are
 * skipped on output. Once setReadonly has run, every setter throws an Error.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class Seal extends AbstractSchema {

    private final static long serialVersionUID = 1;
    
    /**
     * Null means the attribute is absent; getDefEnable reports TRUE separately, and this field is
     * not filled with that default.
     */
    private Boolean enable;
    private String securityLogId;
    /**
     * Parsed with Long.valueOf, so it can hold any signed 64-bit value; validate enforces no
     * range.
     */
    private Long abusePeriod;
    private Boolean include;

    public Seal() {

        nameSpace = "agent";
        // no children
    }

    public String getObjectTypeName() {
        return "Seal";
    }

    /**
     * Always TRUE, whatever the stored enable field holds; getOptEnable returns the stored field
     * as it is, null included.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean value) {

        // The readonly flag lives in AbstractSchema and is switched on by setReadonly; the Error
        // thrown here is not caught by catch(Exception) blocks.
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.enable = value;
    }
    
    public String getOptSecurityLogId() 
    {
        return securityLogId;
    }

    public void setOptSecurityLogId(String value){

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.securityLogId = value;
    }

    public Long getOptAbusePeriod() {
        return abusePeriod;
    }

    public void setOptAbusePeriod(Long value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.abusePeriod = value;
    }

    public Boolean getOptInclude() {
        return include;
    }

    public void setOptInclude(Boolean value) {

        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.include = value;
    }

    public int getObjectType() {
        return 328155;
    }

    public void validate() throws ValidationException{
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Text content inside a Seal element is ignored.
     */
    public void putTextContent(String tContent) throws SAXException{
    }

    public void initByAttributes(Attributes attris) throws SAXException{
        try{

            String value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" gives TRUE; "0", "true" or "yes" all give FALSE.
                enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            // An attribute missing from the list leaves its field unchanged, so a reused object
            // keeps its earlier values.
            value = attris.getValue("SecurityLogId");
            if (value != null) {
                securityLogId = value;
            }
            value = attris.getValue("AbusePeriod");
            if (value != null) {
                try {
                    // Example: "3600" becomes 3600L, while "10s" or a number beyond Long.MAX_VALUE
                    // throws NumberFormatException and is reported as an invalid AbusePeriod.
                    Long tVal = Long.valueOf(value);
                    abusePeriod = tVal;
                }
                catch (RuntimeException e) {
                    throw new ValidationException(
                        "Seal/AbusePeriod: invalid attribute value:" + value +
                        "! " + e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException(
                        "Seal/AbusePeriod: invalid attribute value:" + value +
                        "! " + e.getMessage());
                }
            }
            value = attris.getValue("Include");
            if (value != null) {
                include = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
        }
        catch (RuntimeException e) {
            // The ValidationException thrown above also lands in one of these handlers, so a SAX
            // caller always sees a SAXException that wraps the real cause.
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }

    }

    public void setReadonly() {

        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element e) throws ValidationException {

        // Elements with any other name are rejected before any attribute is read.
        if(!"Seal".equals(e.getNodeName())){
            throw new ValidationException("Seal: can't import element(" + e.getNodeName() + ")!");
        }

        // Decoding matches initByAttributes, but failures stay as ValidationException instead of
        // being wrapped for SAX.
        String value = XMLHelper.getAttribute(e, "Enable");
        if (value != null) {
            enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(e, "SecurityLogId");
        if (value != null) {
            securityLogId = value;
        }

        value = XMLHelper.getAttribute(e, "AbusePeriod");
        if (value != null) {
            try {
                Long tVal = Long.valueOf(value);
                abusePeriod = tVal;
            }
            catch (Exception ex) {
                throw new ValidationException(
                    "Seal/AbusePeriod: invalid attribute value:" + value +
                    "! " + ex.getMessage());
            }
        }

        value = XMLHelper.getAttribute(e, "Include");
        if (value != null) {
            include = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }

    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Seal's validate checks nothing, so export does not fail at this step.
        this.validate();

        Element e = doc.createElement("Seal");

        if (enable != null) {
            e.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        if (securityLogId != null) {
            // The raw value goes to setAttribute here, whereas doSerialize first passes it through
            // checkXMLContent.
            e.setAttribute("SecurityLogId", securityLogId);
        }

        if (abusePeriod != null) {
            e.setAttribute("AbusePeriod", abusePeriod.toString());
        }

        if (include != null) {
            e.setAttribute("Include", include.booleanValue() ? "1" : "0");
        }


        // getChildren is inherited, and this constructor registers no child groups.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {

            Transportable t = (Transportable) v.get(i);
            e.appendChild(t.exportToElement(doc));
        }

        return e;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();

            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<Seal ");

            if (enable != null) {
                // The quotes are part of the literal, so each attribute ends with a space; the
                // trim below removes the space after the last one.
                strAttrs.append("Enable=").append(
                    enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (securityLogId != null) {
                strAttrs.append("SecurityLogId=\"").append(AbstractSchema.checkXMLContent(securityLogId)).append("\" ");
            }

            if (abusePeriod != null) {
                strAttrs.append("AbusePeriod=\"").append(abusePeriod.
                    toString()).append("\" ");
            }

            if (include != null) {
                strAttrs.append("Include=").append(include.booleanValue() ?
                    "\"1\" " : "\"0\" ");
            }

            
            if (nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // Example: enable TRUE and abusePeriod 60 write <Seal Enable="1" AbusePeriod="60"
            // NameSpace="agent" before the closing choice below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;

            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // When there are children they follow a bare '>' and are closed with </Seal>;
                // otherwise the tag self-closes.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {

                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</Seal>".getBytes("UTF-8"));
            }

            return;
        }
        catch (IOException ex) {
            // IO failures are reported as ValidationException with the IOException message only.
            throw new ValidationException(ex.getMessage());
        }
    }

}
