/*
 * Carries one report row that counts agent logs for a subnet string, and reads it from and writes
 * it to XML. Values arrive either from SAX attributes through initByAttributes or from a DOM
 * element through importFromElement. They leave through exportToElement or doSerialize, and each
 * of these runs validate before writing anything. Both setters throw once the inherited read-only
 * flag is on. Nested objects and text handed in by the parser are ignored, but the output still
 * includes the children the parent class holds.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class ReAgentLogsBySubnet extends ConfigObject {
    private static final long serialVersionUID = 1;
    /**
     * Parsed as a base-10 Integer, so "-3" is accepted while "7.0" and " 7" are not.
     */
    private Integer numberOfAgentLogs; // required
    /**
     * Stored exactly as received with no format check, so any string, including an empty one, is
     * accepted.
     */
    private String subnet; // required

    public ReAgentLogsBySubnet() {
        // Set here so that each new instance carries the "report" namespace, which doSerialize
        // emits.
        this.nameSpace = "report";
    }

    public String getObjectTypeName() {
        return "ReAgentLogsBySubnet";
    }

    public Integer getNumberOfAgentLogs() {
        return this.numberOfAgentLogs;
    }

    public void setNumberOfAgentLogs(Integer value) {
        // Throws Error when read-only, which bypasses ordinary Exception handlers and leaves the
        // field unchanged.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.numberOfAgentLogs = value;
    }

    public String getSubnet() {
        return this.subnet;
    }

    public void setSubnet(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.subnet = value;
    }

    public int getObjectType() {
        // A constant type code, different from the codes of ReAgentLogsByOs and ReAgentWithTpm.
        return 131134;
    }

    /**
     * Checks presence only. The check order decides the message, so a record that lacks both
     * values names NumberOfAgentLogs.
     */
    public void validate() throws ValidationException {
        if (this.numberOfAgentLogs == null) {
            throw new ValidationException("ReAgentLogsBySubnet/NumberOfAgentLogs: attribute is required!");
        }
        if (this.subnet == null) {
            throw new ValidationException("ReAgentLogsBySubnet/Subnet: attribute is required!");
        }
    }

    /**
     * Empty, so child objects built by the parser are not kept.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
    }

    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    }

    /**
     * Wraps every failure in SAXException, the type a SAX handler may throw. Work stops at the
     * first problem, so a bad count means Subnet is never read.
     */
    public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value;
            value = attris.getValue("NumberOfAgentLogs");
            if (value == null) {
                throw new ValidationException("ReAgentLogsBySubnet/NumberOfAgentLogs: attribute is required!");
            }
            try {
                // For "abc", this produces a message ending in invalid attribute value:abc!
                // followed by the parser's own message.
                this.numberOfAgentLogs = Integer.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("ReAgentLogsBySubnet/NumberOfAgentLogs: invalid attribute value:" + value+ "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("ReAgentLogsBySubnet/NumberOfAgentLogs: invalid attribute value:" + value+ "! " + e.getMessage());
            }
            value = attris.getValue("Subnet");
            if (value == null) {
                throw new ValidationException("ReAgentLogsBySubnet/Subnet: attribute is required!");
            }
            this.subnet = value;
        } catch (RuntimeException e1) {
            throw new org.xml.sax.SAXException(e1);
        } catch (Exception e2) {
            throw new org.xml.sax.SAXException(e2);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws org.xml.sax.SAXException {
    }

    /**
     * import current value from a DOM Element object
     * 
     * @param element
     *                the DOM Element object to import from
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;
        // Rejects any element whose name is not exactly ReAgentLogsBySubnet before reading
        // attributes, so a wrong element changes no field.
        if ("ReAgentLogsBySubnet".equals(element.getNodeName()) == false) {
            throw new ValidationException("ReAgentLogsBySubnet: can't import element(" + element.getNodeName()+ ")!");
        }
        value = XMLHelper.getAttribute(element, "NumberOfAgentLogs");
        if (value == null) {
            throw new ValidationException("ReAgentLogsBySubnet/NumberOfAgentLogs: attribute is required!");
        }
        try {
            this.numberOfAgentLogs = Integer.valueOf(value);
        } catch (RuntimeException e) {
            throw new ValidationException("ReAgentLogsBySubnet/NumberOfAgentLogs: invalid attribute value:" + value+ "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("ReAgentLogsBySubnet/NumberOfAgentLogs: invalid attribute value:" + value+ "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "Subnet");
        if (value == null) {
            throw new ValidationException("ReAgentLogsBySubnet/Subnet: attribute is required!");
        }
        this.subnet = value;
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // A failed check throws before createElement, so no element is created.
        this.validate();
        Element element = doc.createElement("ReAgentLogsBySubnet");
        if (this.numberOfAgentLogs != null) {
            element.setAttribute("NumberOfAgentLogs", this.numberOfAgentLogs.toString());
        }
        if (this.subnet != null) {
            element.setAttribute("Subnet", this.subnet);
        }
        // The children's elements are appended in vector order after this element's attributes are
        // set.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * 
     * @param os_for_xml_generating
     *                OutputStream
     * @throws ValidationException
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<ReAgentLogsBySubnet ");
            if (this.numberOfAgentLogs != null) {
                strAttrs.append("NumberOfAgentLogs=\"").append(this.numberOfAgentLogs.toString()).append("\" ");
            }
            if (this.subnet != null) {
                // Subnet goes through checkXMLContent; the integer count is written as it is.
                strAttrs.append("Subnet=\"").append(AbstractSchema.checkXMLContent(this.subnet)).append("\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // The start tag is written before the children are checked, and trim removes the
            // trailing space left by the last attribute.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With an empty children vector the output is one self-closing tag, such as
            // <ReAgentLogsBySubnet NumberOfAgentLogs="5" followed by the other attributes and />.
            // Otherwise the children sit between '>' and the end tag.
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
                os_for_xml_generating.write("</ReAgentLogsBySubnet>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // Stream failures are reported as ValidationException, so callers handle a single
            // exception type.
            throw new ValidationException(e.getMessage());
        }
    }

}
