/*
 * Holds the infection-information part of a warning: a locked flag, an apply mode coded 0 for
 * ADMIN and 1 for USER, and a text content kept as CDATA. Its constructor registers no child
 * groups, and placeSonObject drops whatever the parser hands it. SAX parsing fills it through
 * initByAttributes and putTextContent, DOM import through importFromElement. Output goes either to
 * a DOM element or as UTF-8 text to a stream. Null fields are unset and omitted from output, and
 * setReadonly makes every setter throw Error.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WarningInfectionInformation
        extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public static final Integer ADMIN = 0;

    public static final Integer USER = 1;

    /**
     * Its XML attribute is spelled locked in lower case, unlike ApplyMode, and both readers match
     * attribute names exactly.
     */
    private Boolean locked;

    /**
     * Stored as the numeric code; only 0 and 1 convert back to text.
     */
    private Integer applyMode;

    /**
     * Set from parsed text or from the CDATA section. When it is non-null, doSerialize writes it
     * instead of any children.
     */
    private String content;


    public WarningInfectionInformation() {
        this.nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "WarningInfectionInformation";
    }

    public Boolean getDeflocked() {
        return Boolean.FALSE;
    }

    public Boolean getOptlocked() {
        return this.locked;
    }

    public void setOptlocked(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.locked = value;
    }

    public Integer getDefApplyMode() {
        return ADMIN;
    }


    public Integer getOptApplyMode() {
        return this.applyMode;
    }

    /**
     * Example: code 0 gives ADMIN. Code 5, which setOptApplyMode accepts, throws
     * ValidationException, so both exports fail on it.
     */
    public String getOptApplyModeValue()
            throws ValidationException {


        if (this.applyMode == null) {
            return null;
        }

        String s = null;
        switch (this.applyMode.intValue()) {
            case 0:
                s = "ADMIN";
                break;
            case 1:
                s = "USER";
                break;
            default:
                throw new ValidationException("WarningInfectionInformation/ApplyMode: invalid attribute value:" +
                        this.applyMode.intValue() + "!");
        }

        return s;
    }

    public void setOptApplyMode(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.applyMode = value;
    }

    /**
     * Exact, case-sensitive match. Null clears the mode, and any text other than ADMIN or USER
     * throws.
     */
    public void setOptApplyModeValue(String value) throws ValidationException {

        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            this.applyMode = null;
            return;
        }

        if ("ADMIN".equals(value)) {
            this.applyMode = ADMIN;
        } else if ("USER".equals(value)) {
            this.applyMode = USER;
        } else {
            throw new ValidationException("WarningInfectionInformation/ApplyMode: invalid attribute value:" +
                    value + "!");
        }

    }


    public String getOptContent() {
        return this.content;
    }

    public void setOptContent(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }

    /**
     * Matches the key under which Warning registers and reads this child's group.
     */
    public int getObjectType() {
        return 327870;
    }


    public void validate()
            throws ValidationException {

    }


    /**
     * Any child object handed over by the parser is dropped.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
    }


    /**
     * The parser's text replaces the content outright; it is not appended to earlier text.
     */
    public void putTextContent(String tContent)
            throws SAXException {
        this.content = tContent;
    }


    /**
     * Only 1 makes locked true. An unknown ApplyMode text throws ValidationException, which is
     * rewrapped as SAXException.
     */
    public void initByAttributes(Attributes attris)
            throws SAXException {

        try {
            // locked
            String value = attris.getValue("locked");
            if (value != null) {
                this.locked = Boolean.valueOf("1".equals(value));
            }
            // applyMode
            value = attris.getValue("ApplyMode");
            if (value != null) {
                setOptApplyModeValue(value);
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


    public void checkIntegrity()
            throws SAXException {

    }


    public void importFromElement(Element element)
            throws ValidationException {
        if (!("WarningInfectionInformation".equals(element.getNodeName()))) {
            throw new ValidationException("WarningInfectionInformation: can't import element(" + element.getNodeName() + ")!");
        }
        // 属性
        String value = XMLHelper.getAttribute(element, "locked");
        if (value != null) {
            this.locked = Boolean.valueOf("1".equals(value));
        }
        value = XMLHelper.getAttribute(element, "ApplyMode");
        if (value != null) {
            setOptApplyModeValue(value);
        }

        // Content comes from the element's CDATA section via XMLHelper and replaces any earlier
        // value.
        this.content = XMLHelper.getCDATASection(element);
    }

    /**
     * Writes the attributes that are set and, if content is non-null, a CDATA node holding it,
     * ahead of any children. No NameSpace attribute is written here.
     */
    public Element exportToElement(Document doc)
            throws ValidationException {
        validate();
        Element element = doc.createElement("WarningInfectionInformation");
        if (this.locked != null) {
            element.setAttribute("locked", (this.locked.booleanValue()) ? "1" : "0");
        }
        if (this.applyMode != null) {
            element.setAttribute("ApplyMode", getOptApplyModeValue());
        }
        if (this.content != null) {
            Node n = doc.createCDATASection(this.content);
            element.appendChild(n);
        }
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {

        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<WarningInfectionInformation ");
            if (this.locked != null) {
                strAttrs.append("locked=").append((this.locked.booleanValue()) ? "\"1\" " : "\"0\" ");
            }
            if (this.applyMode != null) {
                strAttrs.append("ApplyMode=\"").append(getOptApplyModeValue()).append("\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // When content is set, the tag is closed with > here and the method returns after the
            // end tag, so children from getChildren are never written on this path. An empty
            // string still counts as content.
            StringBuffer strSimple = new StringBuffer(">");
            if (this.content != null) {
                strSimple.append(toCDATASection(this.content));
                strSimple.append("</WarningInfectionInformation>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                return;
            }

            // Without content, output takes the same self-closing or child-wrapping form as
            // Warning.
            boolean closed = false;
            Vector<?> v = getChildren();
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
                os_for_xml_generating.write("</WarningInfectionInformation>".getBytes("UTF-8"));
            }
        }// try
        catch (IOException e2) {
            throw new ValidationException(e2.getMessage());
        }
    }
}
