/*
 * Models the enforcer BypassARP setting, a single required Enable flag, and converts it to and
 * from XML. The flag is read from SAX attributes by initByAttributes or from a DOM element by
 * importFromElement; both treat only the string "1" as true. It is written back as "1" or "0" by
 * exportToElement and doSerialize, after validate confirms it is set.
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

public class BypassARP extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Null until it is set or imported; validate rejects null, so every export fails while it is
     * unset.
     */
    private Boolean enable;

    public BypassARP() {
        nameSpace = "enforcer";
    }

    @Override
    public String getObjectTypeName() {
        return "BypassARP";
    }

    @Override
    public void validate() throws ValidationException {
        if (enable == null) throw new ValidationException("BypassARP/Enable: attribute is required!");
    }

    public Boolean getEnable() {
        return enable;
    }

    /**
     * A read-only object throws an Error. A null value is accepted here but makes validate fail
     * later.
     */
    public void setEnable(Boolean value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        enable = value;
    }

    public int getObjectType() {
        return 393231;
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    }

    @Override
    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * Any value other than "1", such as "true" or "0", gives false. A missing attribute throws
     * ValidationException, which is wrapped in SAXException so the parse stops.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value == null) throw new ValidationException("BypassARP/Enable: attribute is required!");
            enable = "1".equals(value);
        }
        catch (RuntimeException e) {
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

    @Override
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        if (!"BypassARP".equals(element.getNodeName())) {
            throw new ValidationException("BypassARP: can't import element(" + element.getNodeName() + ")!");
        }
        // Same rule as initByAttributes: for example, Enable="yes" imports as false.
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value == null) throw new ValidationException("BypassARP/Enable: attribute is required!");
        enable = "1".equals(value);
    }

    @Override
    public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {
        validate();
        org.w3c.dom.Element element = doc.createElement("BypassARP");
        if (enable != null) element.setAttribute("Enable", enable ? "1" : "0");
        java.util.Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<BypassARP ");
            // With enable true and the default nameSpace, this builds <BypassARP Enable="1"
            // NameSpace="enforcer" with a trailing space that trim() removes.
            if (enable != null) strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            java.util.Vector v = getChildren();
            int cNum = v.size();
            // If getChildren returns anything, it is written between the start and end tags;
            // otherwise the element is self-closed, as in <BypassARP Enable="1"
            // NameSpace="enforcer"/>.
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
            }
            else {
                os_for_xml_generating.write("</BypassARP>".getBytes("UTF-8"));
            }
        }
        catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
