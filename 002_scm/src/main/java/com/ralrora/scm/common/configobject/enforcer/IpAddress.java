/*
 * Holds a single required Ip string attribute and converts it between SAX attributes, a DOM
 * element and raw XML bytes. Each reader rejects a missing Ip. validate repeats that check, and
 * both writers call validate before producing any output. The setter refuses changes once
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

public class IpAddress extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public IpAddress() {
        super();
        this.nameSpace = "enforcer";
    }

    public String getObjectTypeName() {
        return "IpAddress";
    }

    /* basic attributes */
    private String ip;

    public String getIp() {
        return ip;
    }

    /**
     * Throws Error, not a checked exception, once the object is readonly, so ordinary
     * ValidationException or SAXException handlers will not catch it.
     */
    public void setIp(String value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.ip = value;
    }

    public int getObjectType() {
        return 393243;
    }

    /**
     * Checks presence only. Any string, including an empty one, passes, since the value is never
     * parsed.
     */
    public void validate() throws ValidationException {
        if (ip == null) {
            throw new ValidationException("IpAddress/Ip: attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        return;
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        // A missing Ip raises a ValidationException that leaves this method as the cause of a
        // SAXException, as the SAX callback requires.
        try {
            /* basic attributes */
            String value = attris.getValue("Ip");
            if(value==null){
                throw new ValidationException("IpAddress/Ip: attribute is required!");
            }
            else{
                this.ip = value;
            }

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
        if (!"IpAddress".equals(element.getNodeName())) {
            throw new ValidationException("IpAddress: can't import element("
                    + element.getNodeName() + ")!");
        }        
        // XMLHelper.getAttribute returning null is treated as absent, and the ValidationException
        // is thrown directly rather than wrapped.
        String value = XMLHelper.getAttribute(element, "Ip");
        if(value==null)
            throw new ValidationException("IpAddress/Ip: attribute is required!");
        else
            this.ip = value;
    }

    public Element exportToElement(Document doc)
            throws ValidationException {
        // Because this throws when ip is null, the check below always finds a value once it is
        // reached.
        this.validate();
        Element element = doc.createElement("IpAddress");
        if (ip != null) {
            element.setAttribute("Ip", ip);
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
            StringBuffer strAttrs = new StringBuffer("<" + "IpAddress ");
            {
                if(ip!=null){
                    // The attribute value passes through checkXMLContent before it is quoted.
                    strAttrs.append("Ip=\"").append(checkXMLContent(ip)).append("\" ");
                }
               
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
            // Any child switches the output to the long form: the start tag is closed, the
            // children are written, then </IpAddress> follows.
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
                os_for_xml_generating.write(("</" + "IpAddress" + ">")
                        .getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message survives in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
