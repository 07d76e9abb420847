/*
 * Models one configuration element that carries a single required Enable flag and no children of
 * its own, and moves it between XML and Java objects. It is filled either from SAX attributes
 * through initByAttributes or from a DOM element through importFromElement; both read Enable as
 * true only when the text is exactly "1". It is written out either as a DOM element through
 * exportToElement or as UTF-8 bytes through doSerialize, and each calls validate first, so a
 * missing flag stops output. setEnable refuses changes once the object is marked read-only.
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
 * Represent &lt;LanCheckProfileSn&gt; element without any children.
 * 
 */
 
public class LanCheckProfileSn extends AbstractSchema{

    private static final long serialVersionUID = 1L;

    /** Property member for enable
     * Required
     */
    private Boolean enable;

    /**
     * Constructor.
     */
    public LanCheckProfileSn() {
        super();
        // doSerialize writes this value as the NameSpace attribute. exportToElement never writes
        // it, so the two output paths differ by that one attribute.
        nameSpace = "enforcer";
    }

    /**
     *Invoked by super-class, to get object type name rapidly
     *@see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public String getObjectTypeName() {
        return "LanCheckProfileSn";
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
        // LanEnforcerProfile registers the child group for this element under the same integer
        // key, 393260.
        return 393260;
    }

    /**
    * @see com.ralrora.scm.common.configobject.Transportable#validate()
    */
    public void validate() throws ValidationException {
        // Null is the only state rejected. Both import paths always set the field, so after an
        // import this can fail only if setEnable(null) was called later.
        if (enable == null) {
            throw new ValidationException("LanCheckProfileSn/Enable: attribute is required!");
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
                    // rethrown wrapped in a SAXException for the parser.
                    String value = attris.getValue("Enable"); 
                    if (value == null) {
                        throw new ValidationException("LanCheckProfileSn/Enable: attribute is required!");
                    }
                    // Only the exact text "1" gives true. "0", "true" or "yes" all give false,
                    // which matches the "1"/"0" pair written on export.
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
        // the current flag is left unchanged.
        if (!"LanCheckProfileSn".equals(element.getNodeName())) {
            throw new ValidationException("LanCheckProfileSn: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element,"Enable");
        if (value == null) {
            throw new ValidationException("LanCheckProfileSn/Enable: attribute is required!");
        }
        enable = "1".equals(value);
    }

    /**
     * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Runs before anything is created in doc, so a null flag leaves the document untouched.
        validate();
        Element element = doc.createElement("LanCheckProfileSn");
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
            // With Enable true and nameSpace "enforcer", this builds <LanCheckProfileSn Enable="1"
            // NameSpace="enforcer" with a trailing space. The trim before writing removes that
            // space.
            StringBuffer strAttrs = new StringBuffer("<LanCheckProfileSn ");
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
                os_for_xml_generating.write("</LanCheckProfileSn>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is kept. The original exception is not attached as a
            // cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
