/*
 * Models one configuration element with a single required Enable flag and no children of its own,
 * converting it between SAX attributes, DOM elements and a UTF-8 byte stream. Both import paths
 * store true only for the exact text "1". Both export paths call validate first and write the flag
 * back as "1" or "0". setEnable refuses changes once the object is read-only.
 */
package com.ralrora.scm.common.configobject.enforcer;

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
 * Represent &lt;LanLocalAuthentication&gt; element without any children.
 * 
 */
 
public class LanLocalAuthentication extends AbstractSchema{

    private static final long serialVersionUID = 1L;

    /** Property member for enable
     * Required
     */
    private Boolean enable;

    /**
     * Constructor.
     */
    public LanLocalAuthentication() {
        super();
        // doSerialize writes this value as the NameSpace attribute. exportToElement does not write
        // it.
        nameSpace = "enforcer";
    }

    /**
     *Invoked by super-class, to get object type name rapidly
     *@see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public String getObjectTypeName() {
        return "LanLocalAuthentication";
    }  

    /**
     * Returns the Enable attribute.
     *
     * @return enable property
     */
    public Boolean getEnable() {
        return enable;
    }

    /** 
     * Sets the Enable attribute.
     *
     * @param value to set
     */
    public void setEnable(Boolean value) {
        // Throws an Error rather than a checked exception, so a caller that catches Exception does
        // not intercept it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.enable = value;
    }

    /**
    * @see com.ralrora.scm.common.configobject.Transportable#getObjectType()
    */
    public int getObjectType() {
        // LanEnforcerProfile keeps this element in the optional child group registered under the
        // same key, 393251.
        return 393251;
    }

    /**
    * @see com.ralrora.scm.common.configobject.Transportable#validate()
    */
    public void validate() throws ValidationException {
        // Null is the only state rejected. Both import paths always set the field, so after an
        // import this can fail only if setEnable(null) was called later.
        if (enable == null) {
            throw new ValidationException("LanLocalAuthentication/Enable: attribute is required!");
        }
    }

    /**
    * @see com.ralrora.scm.common.configobject.Transportable#placeSonObject(AbstractSchema)
    */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        //No Implementation! 
    }

    /**
    * Insert text data for such as &lt;tag&gt;TEXT&lt;/tag&gt;
    * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(String)
    */
    public void putTextContent(String tContent) throws SAXException {
        //No Implementation! 
    }

    /**
    * Initiate this object with data getting from XML parsing.
    *
    * @see com.ralrora.scm.common.configobject.Transportable#initByAttributes(Attributes)
    */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
                    // A missing attribute fails here. The ValidationException is caught below and
                    // rethrown wrapped in a SAXException.
                    String value = attris.getValue("Enable"); 
                    if (value == null) {
                        throw new ValidationException("LanLocalAuthentication/Enable: attribute is required!");
                    }
                    // Only "1" gives true; "0", "true" or an empty string all give false.
                    enable = "1".equals(value);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
    * Set this object to readonly.
    * @see com.ralrora.scm.common.configobject.Transportable#setReadonly()
    */
    public void setReadonly() {
        super.setReadonly();
    }

    /**
     * Check the integrity right after XML parsing is done,etc.
     * @see com.ralrora.scm.common.configobject.Transportable#checkIntegrity()
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(Element)
     */
    public void importFromElement(Element element) throws ValidationException {
        // Rejects an element with any other tag name before reading attributes, so on that failure
        // the existing flag stays as it was.
        if (!"LanLocalAuthentication".equals(element.getNodeName())) {
            throw new ValidationException("LanLocalAuthentication: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element,"Enable");
        if (value == null) {
            throw new ValidationException("LanLocalAuthentication/Enable: attribute is required!");
        }
        enable = "1".equals(value);
    }

    /**
     * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Runs before any element is created, so a null flag leaves doc untouched.
        validate();
        Element element = doc.createElement("LanLocalAuthentication");
        if (enable != null){
            element.setAttribute("Enable",(enable.booleanValue() ? "1" : "0"));
        }
        // placeSonObject here discards any object it is given, so this loop emits only children
        // held by the superclass.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
    * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(OutputStream)
    */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // With Enable false and nameSpace "enforcer", this builds <LanLocalAuthentication
            // Enable="0" NameSpace="enforcer" with a trailing space, which the trim below removes.
            StringBuffer strAttrs = new StringBuffer("<LanLocalAuthentication ");
            if (enable != null){
                strAttrs
                    .append("Enable=")
                    .append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            // A null or all-blank namespace omits the attribute entirely.
            if (nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs
                    .append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With no children the tag self-closes as .../>. Otherwise it is opened with '>', each
            // child writes itself to the same stream, and the explicit end tag follows.
            if (cNum > 0){
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LanLocalAuthentication>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is kept; the original exception is not attached as a
            // cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
