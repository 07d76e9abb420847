/*
 * Holds one handler entry with a required TechID string and a required Version integer. It can be
 * filled from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement, and it can be written out as a DOM element or streamed as UTF-8 XML text.
 * Both output paths call validate first, so an entry missing either value is never written. Once
 * setReadonly has been called, the setters refuse changes.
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

public class DataHandler  extends AbstractSchema  {
    private static final long serialVersionUID = 1L;
   
    private String techID;
    private Integer version;
    
    /**
     * The "rpc" namespace is emitted as a NameSpace attribute only by doSerialize; exportToElement
     * does not write it.
     */
    public DataHandler() {
        nameSpace = "rpc";
    }


    public String getObjectTypeName(){
        return "DataHandler";
    }

    public String getTechID() {
        return techID;
    }

    /**
     * A readonly object throws Error here rather than ValidationException, so callers that catch
     * only Exception will not catch it.
     */
    public void setTechID(String value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.techID = value;
    }
    
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.version = value;
    }
    
    /**
     * DataHandlerList registers its child group under this same key and reads handlers back from
     * it, so the two values must stay equal.
     */
    public int getObjectType() {
        return 262251;
    }
    
    /**
     * TechID is checked before Version, so when both are missing only the TechID error is
     * reported.
     */
    public void validate() throws ValidationException {
        if(this.techID == null)
            throw new ValidationException("DataHandler/TechID: attribute is required!");
        
        if(this.version == null)
            throw new ValidationException("DataHandler/Version: attribute is required!");
        

        
    }
    
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
       
    }
    
    public void putTextContent(String tContent) throws SAXException {
       
    }
    
    /**
     * Each field is assigned as soon as its attribute passes, so a bad Version still leaves techID
     * set. Every failure, including the ValidationExceptions thrown inside the try, reaches one of
     * the outer catches and is rethrown as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("TechID");
            if (value == null) 
                throw new ValidationException("DataHandler/TechID: attribute is required!");
            this.techID = value;
            
            value = attris.getValue("Version");
            if (value == null) 
                throw new ValidationException("DataHandler/Version: attribute is required!");
            try {
                // Integer.valueOf accepts "3" or "-3" but throws NumberFormatException for "3.0",
                // " 3" or "3000000000", which is past the int range; the raw value is put into the
                // message.
                this.version = Integer.valueOf(value);
            } catch (RuntimeException ex) {
                throw new ValidationException("DataHandler/Version: invalid attribute value:" + value + "! " + ex.getMessage());
            } catch (Exception ex) {
                throw new ValidationException("DataHandler/Version: invalid attribute value:" + value + "! " + ex.getMessage());
            }
            
            
        } catch (RuntimeException ex) {
            throw new SAXException(ex);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }
    
    public void setReadonly() { 
        super.setReadonly();
    }
    
    public void checkIntegrity() throws SAXException{
        
    }
    

    
    /**
     * Runs the same checks in the same order as initByAttributes, but throws ValidationException
     * directly. The node name must match "DataHandler" exactly, case included.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"DataHandler".equals(element.getNodeName())) 
            throw new ValidationException("DataHandler: can't import element(" + element.getNodeName() + ")!");

        // attribute
        String value;
        value = XMLHelper.getAttribute(element, "TechID");
        if (value == null) 
            throw new ValidationException("DataHandler/TechID: attribute is required!");
        this.techID = value;
        
        value = XMLHelper.getAttribute(element, "Version");
        if (value == null) 
            throw new ValidationException("DataHandler/Version: attribute is required!");
        try {
        	this.version = Integer.valueOf(value);
        } catch (RuntimeException ex) {
            throw new ValidationException("DataHandler/Version: invalid attribute value:" + value + "! " + ex.getMessage());
        } catch (Exception ex) {
            throw new ValidationException("DataHandler/Version: invalid attribute value:" + value + "! " + ex.getMessage());
        }

    }
    
    /**
     * Attributes are set before children, and children are appended in getChildren order, each
     * through its own exportToElement.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("DataHandler");

        // attributes
        if (this.techID != null) 
            element.setAttribute("TechID", this.techID);
        
        if (this.version != null)
        	element.setAttribute("Version", this.version.toString());

        // elements
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;

    }


    /**
     * Each attribute leaves a trailing space; the trim removes it before the tag is closed. With
     * no children the tag self-closes with "/>". Otherwise ">" is written, then each child's
     * serialized form, then the end tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<DataHandler ");
            if (this.techID != null) {
                // TechID passes through AbstractSchema.checkXMLContent before it is quoted, while
                // Version is numeric and is written with toString.
                strAttrs.append("TechID=\"").append(AbstractSchema.checkXMLContent(this.techID)).append("\" ");
            }
            if (this.version != null) {
            	strAttrs.append("Version=\"").append(this.version.toString()).append("\" ");
            }

            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }


            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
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
                os_for_xml_generating.write("</DataHandler>".getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            // Only the IOException message is carried into the ValidationException; the original
            // exception is not attached.
            throw new ValidationException(ex.getMessage());
        }

    }

}
