/*
 * Holds seven optional string attributes of a Computer record in the rpc name space and moves them
 * between three forms: SAX attributes (initByAttributes), DOM elements (importFromElement and
 * exportToElement) and UTF-8 XML written to a stream (doSerialize). Each form maps the same
 * attribute names to the same fields. A null field means the attribute is absent, so it is skipped
 * on output. Public setters refuse changes once setReadonly has frozen the object, while the
 * import paths assign fields directly. validate, placeSonObject, putTextContent and checkIntegrity
 * are empty, so a Computer accepts no nested content during SAX parsing.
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

public class Computer extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Every attribute field starts null and stays null until a setter or an import supplies a
     * value; null fields are left out of both export forms.
     */
    private String name;
    private String domainName;
    private String aDsPath;
    private String guid;
    private String description;
    private String operatingSystem;
    private String operatingSystemVersion;

    public Computer() {
        // nameSpace is inherited; with it set to rpc, doSerialize emits NameSpace="rpc" unless the
        // value is later made blank.
        this.nameSpace = "rpc";
    }

    public String getObjectTypeName() {
        return "Computer";
    }

    public String getOptName() {
        return this.name;
    }

    public void setOptName(String value) {
        if (this.isReadonly()) {
            // This is an Error, not an exception, so callers catching Exception won't intercept
            // it; every setter below repeats the same check.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.name = value;
    }

    public String getOptDomainName() {
        return this.domainName;
    }

    public void setOptDomainName(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.domainName = value;
    }

    public String getOptADsPath() {
        return this.aDsPath;
    }

    public void setOptADsPath(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.aDsPath = value;
    }

    public String getOptGuid() {
        return this.guid;
    }

    public void setOptGuid(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.guid = value;
    }

    public String getOptDescription() {
        return this.description;
    }

    public void setOptDescription(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.description = value;
    }

    public String getOptOperatingSystem() {
        return this.operatingSystem;
    }

    public void setOptOperatingSystem(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.operatingSystem = value;
    }

    public String getOptOperatingSystemVersion() {
        return this.operatingSystemVersion;
    }

    public void setOptOperatingSystemVersion(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.operatingSystemVersion = value;
    }

    /**
     * Container registers a child group under this same number, 262194, and casts the members of
     * that group to Computer.
     */
    public int getObjectType() {
        return 262194;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Does nothing, so any object passed in is not attached to this Computer.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Attributes.getValue returns null for a missing attribute, so a field is overwritten only
     * when its attribute is present. For example, parsing <Computer Name="pc1"/> into an object
     * whose guid is already set changes name to pc1 and keeps guid. These assignments skip the
     * readonly check the setters make, and runtime failures are wrapped in SAXException for the
     * parser.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Name");
            if (value != null) {
                this.name = value;
            }

            value = attris.getValue("DomainName");
            if (value != null) {
                this.domainName = value;
            }

            value = attris.getValue("ADsPath");
            if (value != null) {
                this.aDsPath = value;
            }

            value = attris.getValue("Guid");
            if (value != null) {
                this.guid = value;
            }

            value = attris.getValue("Description");
            if (value != null) {
                this.description = value;
            }

            value = attris.getValue("OperatingSystem");
            if (value != null) {
                this.operatingSystem = value;
            }

            value = attris.getValue("OperatingSystemVersion");
            if (value != null) {
                this.operatingSystemVersion = value;
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // Only delegates to the base; no nested objects are frozen from here.
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // An element whose node name is not exactly Computer is rejected before any field is
        // touched, so a wrong element leaves the object unchanged.
        if (!"Computer".equals(element.getNodeName())) {
            throw new ValidationException("Computer: can't import element(" + element.getNodeName() + ")!");
        } else {
            // As with SAX input, a null result leaves the current field value in place instead of
            // clearing it.
            String value = XMLHelper.getAttribute(element, "Name");
            if (value != null) {
                this.name = value;
            }

            value = XMLHelper.getAttribute(element, "DomainName");
            if (value != null) {
                this.domainName = value;
            }

            value = XMLHelper.getAttribute(element, "ADsPath");
            if (value != null) {
                this.aDsPath = value;
            }

            value = XMLHelper.getAttribute(element, "Guid");
            if (value != null) {
                this.guid = value;
            }

            value = XMLHelper.getAttribute(element, "Description");
            if (value != null) {
                this.description = value;
            }

            value = XMLHelper.getAttribute(element, "OperatingSystem");
            if (value != null) {
                this.operatingSystem = value;
            }

            value = XMLHelper.getAttribute(element, "OperatingSystemVersion");
            if (value != null) {
                this.operatingSystemVersion = value;
            }

        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // validate is empty, so this call does not fail for a Computer.
        this.validate();
        // Unlike doSerialize, this DOM form writes no NameSpace attribute.
        Element element = doc.createElement("Computer");
        if (this.name != null) {
            element.setAttribute("Name", this.name);
        }

        if (this.domainName != null) {
            element.setAttribute("DomainName", this.domainName);
        }

        if (this.aDsPath != null) {
            element.setAttribute("ADsPath", this.aDsPath);
        }

        if (this.guid != null) {
            element.setAttribute("Guid", this.guid);
        }

        if (this.description != null) {
            element.setAttribute("Description", this.description);
        }

        if (this.operatingSystem != null) {
            element.setAttribute("OperatingSystem", this.operatingSystem);
        }

        if (this.operatingSystemVersion != null) {
            element.setAttribute("OperatingSystemVersion", this.operatingSystemVersion);
        }

        // Children from the base list are exported in list order, each through its own
        // exportToElement, and appended after the attributes.
        Vector<?> v = this.getChildren();

        for(int i = 0; i < v.size(); ++i) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            // Each present attribute is appended as name="value" followed by a space, with the
            // value passed through checkXMLContent. The start tag is left open so the code below
            // can close it either way.
            StringBuffer strAttrs = new StringBuffer("<Computer ");
            if (this.name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
            }

            if (this.domainName != null) {
                strAttrs.append("DomainName=\"").append(checkXMLContent(this.domainName)).append("\" ");
            }

            if (this.aDsPath != null) {
                strAttrs.append("ADsPath=\"").append(checkXMLContent(this.aDsPath)).append("\" ");
            }

            if (this.guid != null) {
                strAttrs.append("Guid=\"").append(checkXMLContent(this.guid)).append("\" ");
            }

            if (this.description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
            }

            if (this.operatingSystem != null) {
                strAttrs.append("OperatingSystem=\"").append(checkXMLContent(this.operatingSystem)).append("\" ");
            }

            if (this.operatingSystemVersion != null) {
                strAttrs.append("OperatingSystemVersion=\"").append(checkXMLContent(this.operatingSystemVersion)).append("\" ");
            }

            // NameSpace is written only when it is non-blank and, unlike the other attributes,
            // without checkXMLContent.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            // trim drops the trailing space. With only name pc1 and name space rpc, the bytes are
            // <Computer Name="pc1" NameSpace="rpc".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With children, byte 62 ('>') ends the start tag, each child writes itself to the
            // same stream, and the closing tag follows. With no children, the tag is self-closed
            // with />.
            if (cNum > 0) {
                os_for_xml_generating.write(62);
                closed = true;
                for(int i = 0; i < v.size(); ++i) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</Computer>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // Only the IOException message is kept; the exception itself is not passed on as a
            // cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
