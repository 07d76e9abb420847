/*
 * Holds one redirect setting: a required enable flag, a required URL and an optional port. It
 * converts that setting between three forms: SAX attributes (initByAttributes), a DOM element
 * (importFromElement and exportToElement) and raw XML bytes (doSerialize). Both readers require
 * Enable and Url and parse Port as an integer. Both writers call validate first, so an object
 * lacking Enable or Url is never written out. Setters throw an Error once isReadonly() is true, so
 * all changes must happen before setReadonly is called.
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

public class HttpRedirect extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public HttpRedirect() {
        super();
        // Set in the constructor so doSerialize writes NameSpace="enforcer"; if this were null or
        // blank, that attribute would be dropped from the output.
        this.nameSpace = "enforcer";
    }

    public String getObjectTypeName() {
        return "HttpRedirect";
    }

    /* basic attributes */
    private Boolean enable;

    public Boolean getEnable() {
        return enable;
    }

    /**
     * Throws Error rather than a checked exception, so callers that catch only ValidationException
     * or SAXException will not intercept a write to a readonly object.
     */
    public void setEnable(Boolean value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.enable = value;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.url = value;
    }

    /* optional attributes */
    private Integer port;

    // default value for attribute:
    public Integer getDefPort() {
        // A constant fallback only. It is never copied into port, so getOptPort still returns null
        // and both writers omit Port until a value is set.
        return 80;
    }

    /**
     * Returns null when no Port was read or set, unlike getDefPort.
     */
    public Integer getOptPort() {
        return port;
    }

    public void setOptPort(Integer value) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.port = value;
    }

    public int getObjectType() {
        return 393241;
    }

    /**
     * Checks presence only, and Enable before Url, so an object lacking both reports the Enable
     * message. Port is optional and never checked here.
     */
    public void validate() throws ValidationException {
        if (enable == null) {
            throw new ValidationException(
                    "HttpRedirect/Enable: attribute is required!");
        }
        if (url == null) {
            throw new ValidationException(
                    "HttpRedirect/Url: attribute is required!");
        }
    }

    /**
     * Nested objects handed in by the parser are discarded.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        return;
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        // Fields are assigned as they are read, so when Url is missing, enable has already been
        // overwritten. Every failure, including the ValidationExceptions thrown inside, leaves
        // this method as the cause of a SAXException.
        try {
            /* basic attributes */
            String value = attris.getValue("Enable");
            if (value == null) {
                throw new ValidationException(
                        "HttpRedirect/Enable: attribute is required!");
            } else {
                // Only the exact string "1" gives true; "0", "true" or an empty value all give
                // false.
                enable = "1".equals(value);
            }

            value = attris.getValue("Url");
            if (value == null) {
                throw new ValidationException(
                        "HttpRedirect/Url: attribute is required!");
            } else {
                url = value;
            }

            /* optional attributes */
            value = attris.getValue("Port");
            if (value != null) {
                {
                    try {
                        // A non-numeric value such as "8o" makes Integer.valueOf throw
                        // NumberFormatException. That becomes a ValidationException here and is
                        // then wrapped in a SAXException by the outer catch.
                        port = Integer.valueOf(value);
                    } catch (RuntimeException e1) {
                        throw new ValidationException(
                                "HttpRedirect/Port: invalid attribute value:"
                                        + value + "! " + e1.getMessage());
                    } catch (Exception e2) {
                        throw new ValidationException(
                                "HttpRedirect/Port: invalid attribute value:"
                                        + value + "! " + e2.getMessage());
                    }
                }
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
        // Follows the same rules as initByAttributes, but failures are thrown as
        // ValidationException directly. When Port is absent, port keeps whatever value it already
        // had.
        if (!"HttpRedirect".equals(element.getNodeName())) {
            throw new ValidationException("HttpRedirect: can't import element("
                    + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value == null) {
            throw new ValidationException(
                    "HttpRedirect/Enable: attribute is required!");
        } else {
            this.enable = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "Url");
        if (value == null) {
            throw new ValidationException(
                    "HttpRedirect/Url: attribute is required!");
        } else {
            this.url = value;
        }
        value = XMLHelper.getAttribute(element, "Port");
        if (value != null) {
            try {
                this.port = Integer.valueOf(value);
            } catch (Exception e2) {
                throw new ValidationException(
                        "HttpRedirect/Port: invalid attribute value:" + value
                                + "! " + e2.getMessage());
            }
        }
    }

    public Element exportToElement(Document doc)
            throws ValidationException {
        // Once this passes, enable and url are non-null, so in practice only Port is optional in
        // the element built below.
        this.validate();
        Element element = doc.createElement("HttpRedirect");
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        if (url != null) {
            element.setAttribute("Url", url);
        }

        if (port != null) {
            element.setAttribute("Port", port.toString());
        }
        Transportable t;
        // Every child must implement Transportable; any other type makes the cast throw
        // ClassCastException.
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
            // Validating before writing means nothing reaches the stream when Enable or Url is
            // missing.
            validate();
            // Attributes are gathered in a buffer, each followed by a space, and trimmed once so
            // the tag has no trailing blank. With enable true, Url "a" (assuming checkXMLContent
            // returns it as is) and no port, the buffer reads <HttpRedirect Enable="1" Url="a"
            // NameSpace="enforcer".
            StringBuffer strAttrs = new StringBuffer("<" + "HttpRedirect ");
            {
                if (enable != null) {
                    strAttrs.append("Enable=").append(
                            enable.booleanValue() ? "\"1\" " : "\"0\" ");
                }
                if (url != null) {
                    // Only Url passes through checkXMLContent; Enable and Port are written from
                    // values this code builds itself.
                    strAttrs.append("Url=\"").append(checkXMLContent(url))
                            .append("\" ");
                }
                if (port != null) {
                    strAttrs.append("Port=\"").append(port.toString())
                            .append("\" ");
                }
                if (nameSpace != null && nameSpace.trim().length() > 0) {
                    strAttrs.append("NameSpace=\"").append(nameSpace).append(
                            "\" ");
                }
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // output contents, if any
            Transportable t;
            boolean closed = false;
            Vector v = this.getChildren();

            int cNum = v.size();
            // With children, the start tag is closed first and a full end tag follows. Without
            // children, the tag is closed as empty with "/>".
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
                os_for_xml_generating.write(("</" + "HttpRedirect" + ">")
                        .getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message is kept; the IOException is not chained as a cause.
            throw new ValidationException(e.getMessage());
        }
    }

}
