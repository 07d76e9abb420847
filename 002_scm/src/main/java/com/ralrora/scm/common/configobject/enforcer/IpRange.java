/*
 * Holds an address range as two required string attributes, StartIp and EndIp, and converts it
 * between SAX attributes, a DOM element and raw XML bytes. The readers and validate check StartIp
 * before EndIp, so when both are missing, the StartIp message is the one reported. Both writers
 * call validate first, so an incomplete range is never written. Setters refuse changes once
 * isReadonly() is true, and placeSonObject discards any nested object.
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

public class IpRange extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public IpRange() {
        super();
        this.nameSpace = "enforcer";
    }

    public String getObjectTypeName() {
        return "IpRange";
    }

    /* basic attributes */
    private String startIp;

    public String getStartIp() {
        return startIp;
    }

    /**
     * Throws Error rather than a checked exception when the object is readonly, so handlers for
     * ValidationException will not catch it.
     */
    public void setStartIp(String value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.startIp = value;
    }

    private String endIp;

    public String getEndIp() {
        return endIp;
    }

    public void setEndIp(String value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.endIp = value;
    }

    public int getObjectType() {
        return 393245;
    }

    /**
     * Both values are kept as plain strings; only their presence is checked here, not their format
     * or order.
     */
    public void validate() throws ValidationException {
        if (startIp == null) {
            throw new ValidationException("IpRange/StartIp: attribute is required!");
        }
        if (endIp == null) {
            throw new ValidationException("IpRange/EndIp: attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        return;
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        // startIp is assigned before EndIp is read, so a missing EndIp leaves startIp already
        // overwritten. Either failure becomes the cause of a SAXException.
        try {
            /* basic attributes */
            String value = attris.getValue("StartIp");
            if(value==null)
                throw new ValidationException("IpRange/StartIp: attribute is required!");
            else
                this.startIp = value;

            value = attris.getValue("EndIp");
            if(value==null)
                throw new ValidationException("IpRange/EndIp: attribute is required!");
            else
                this.endIp = value;

        } catch (RuntimeException e1) {
            throw new SAXException(e1);
        } catch (Exception e2) {
            throw new SAXException(e2);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        if (!"IpRange".equals(element.getNodeName())) {
            throw new ValidationException("IpRange: can't import element("
                    + element.getNodeName() + ")!");
        }
        // Follows the same order and rules as initByAttributes, but throws ValidationException
        // directly instead of wrapping it.
        String value = XMLHelper.getAttribute(element, "StartIp");
        if(value==null)
            throw new ValidationException("IpRange/StartIp: attribute is required!");
        else
            this.startIp = value;

        value = XMLHelper.getAttribute(element, "EndIp");
        if(value==null)
            throw new ValidationException("IpRange/EndIp: attribute is required!");
        else
            this.endIp = value;
    }

    public Element exportToElement(Document doc)
            throws ValidationException {
        // After this passes, both attributes are non-null, so the element always carries StartIp
        // and EndIp.
        this.validate();
        Element element = doc.createElement("IpRange");
        if (startIp != null) {
            element.setAttribute("StartIp", startIp);
        }
        if (endIp != null) {
            element.setAttribute("EndIp", endIp);
        }
        /* write optional child elements */
        Transportable t;
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<" + "IpRange ");
            {
                if(startIp!=null){
                    strAttrs.append("StartIp=\"").append(checkXMLContent(startIp)).append("\" ");
                }
                if(endIp!=null){
                    strAttrs.append("EndIp=\"").append(checkXMLContent(endIp)).append("\" ");
                }
                // NameSpace is written only when non-blank, which the constructor's value ensures
                // unless it is changed later.
                if(nameSpace!=null && nameSpace.trim().length()>0)
                    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // output contents, if any
            Transportable t;
            boolean closed = false;
            Vector v = this.getChildren();

            int cNum = v.size();
            // Any child forces the long form: the start tag is closed, the children are written in
            // order, and the tag ends with </IpRange>.
            if (cNum > 0) {
                os_for_xml_generating.write((byte) 62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(("</" + "IpRange" + ">")
                        .getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Write failures lose their stack trace here; only the message is passed to the
            // ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
