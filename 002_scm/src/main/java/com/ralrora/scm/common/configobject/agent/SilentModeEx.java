/*
 * Holds two optional on/off flags, Enable and AbsoluteSilent, for a SilentModeEx XML element. It
 * converts them between fields and XML through SAX callbacks, DOM import and export, and streaming
 * in doSerialize. Both flags are written as "1" or "0", and on reading only the exact string "1"
 * counts as true. A null flag means the attribute is absent and is left out of output, and the
 * getDef methods report defaults without filling the fields. Setters throw once the object is
 * read-only, and the element carries no text content.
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

public class SilentModeEx extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set or read; null is exported as no attribute at all, not as the getDef value.
     */
    private Boolean enable;
    private Boolean absoluteSilent;

    public SilentModeEx() {
        // Emitted as the NameSpace attribute by doSerialize only.
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "SilentModeEx";
    }

    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        enable = value;
    }

    public Boolean getDefAbsoluteSilent() {
        return Boolean.FALSE;
    }

    public Boolean getOptAbsoluteSilent() {
        return absoluteSilent;
    }

    public void setOptAbsoluteSilent(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        absoluteSilent = value;
    }

    public int getObjectType() {
        return 327688;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Text content is ignored because this type keeps no text, so element text delivered by a SAX
     * parser is dropped.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Applies only the attributes that are present; "1" gives TRUE and any other value, e.g.
     * "true" or "yes", gives FALSE. The fields are assigned directly, so this skips the read-only
     * check that the setters make.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // Enable
            String value = attris.getValue("Enable");
            if (value != null) {
                enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

            // AbsoluteSilent
            value = attris.getValue("AbsoluteSilent");
            if (value != null) {
                absoluteSilent = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rejects any element not named SilentModeEx before changing a field. Absent attributes keep
     * their current values, and text nodes are not read.
     */
    public void importFromElement(Element element) throws ValidationException {
        // check element name
        if (!"SilentModeEx".equals(element.getNodeName()))
            throw new ValidationException("SilentModeEx: can't import element(" + element.getNodeName() + ")!");

        // Enable
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        // AbsoluteSilent
        value = XMLHelper.getAttribute(element, "AbsoluteSilent");
        if (value != null) {
            absoluteSilent = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

    }

    /**
     * Writes non-null flags as "1" or "0" attributes and appends each child's exported element;
     * unlike doSerialize, it adds no NameSpace attribute.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("SilentModeEx");

        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

        if (absoluteSilent != null)
            element.setAttribute("AbsoluteSilent", absoluteSilent.booleanValue() ? "1" : "0");

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Streams UTF-8 XML. Example: enable FALSE, absoluteSilent null, nameSpace "agent" and no
     * children gives <SilentModeEx Enable="0" NameSpace="agent"/>; with children it writes '>',
     * then each child's serialization, then </SilentModeEx>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            // write the start of the XML representation of the object.
            StringBuffer strAttrs = new StringBuffer("<SilentModeEx ");

            if (enable != null)
                strAttrs.append("Enable=").append((enable.booleanValue()) ? "\"1\" " : "\"0\" ");

            if (absoluteSilent != null)
                strAttrs.append("AbsoluteSilent=").append((absoluteSilent.booleanValue()) ? "\"1\" " : "\"0\" ");

            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // Trimming removes the trailing space left after the last attribute, so the tag closes
            // directly with "/>" or '>'.
            os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));

            // write the body of the XML representation of the object.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // A single '>' byte, the same in UTF-8, opens the body only when there are
                // children to nest.
                os_for_xml_generating.write(('>'));
                closed = true;

                // nested
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // write the end of the XML representation of the object.
            if (!closed)
                os_for_xml_generating.write(("/>").getBytes("UTF-8"));
            else
                os_for_xml_generating.write(("</SilentModeEx>").getBytes("UTF-8"));
        } catch (IOException e) {
            // IO failures surface as a ValidationException that carries only the message.
            throw new ValidationException(e.getMessage());
        }
    }
}
