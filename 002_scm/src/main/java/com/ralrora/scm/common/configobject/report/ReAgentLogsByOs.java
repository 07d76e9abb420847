/*
 * Holds one report record that pairs an operating-system type string with an integer count of
 * agent logs, and converts it to and from XML. A SAX parser fills it through initByAttributes, and
 * a DOM element fills it through importFromElement. Both exportToElement and doSerialize call
 * validate first, so neither writes a record that lacks either value. Setters refuse changes once
 * the inherited read-only flag is set. Child objects and text from the parser are discarded, yet
 * both output paths still write whatever getChildren returns.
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

public class ReAgentLogsByOs extends ConfigObject {
    private static final long serialVersionUID = 1;
    /**
     * Parsed from the NumberOfAgentLogs attribute with Integer.valueOf, so "42" becomes 42, while
     * "4.2", "" or anything above 2147483647 is rejected.
     */
    private Integer numberOfAgentLogs; // required
    private String osType; // required

    public ReAgentLogsByOs() {
        // doSerialize writes this as a NameSpace attribute while it is non-blank; exportToElement
        // leaves it out.
        this.nameSpace = "report";
    }

    public String getObjectTypeName() {
        return "ReAgentLogsByOs";
    }

    public Integer getNumberOfAgentLogs() {
        return this.numberOfAgentLogs;
    }

    public void setNumberOfAgentLogs(Integer value) {
        // This is an Error, not an exception, so a catch of Exception does not stop it, and the
        // field keeps its old value.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.numberOfAgentLogs = value;
    }

    public String getOsType() {
        return this.osType;
    }

    public void setOsType(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.osType = value;
    }

    public int getObjectType() {
        return 131135;
    }

    /**
     * Checks presence only, so a negative count or an empty OsType passes. When both are missing,
     * the count is the one reported.
     */
    public void validate() throws ValidationException {
        if (this.numberOfAgentLogs == null) {
            throw new ValidationException("ReAgentLogsByOs/NumberOfAgentLogs: attribute is required!");
        }
        if (this.osType == null) {
            throw new ValidationException("ReAgentLogsByOs/OsType: attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
    }

    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    }

    /**
     * Every failure, including the ValidationException thrown here, leaves wrapped in a
     * SAXException. Fields are assigned as they are parsed, so if OsType is absent the count has
     * already been overwritten.
     */
    public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value;
            value = attris.getValue("NumberOfAgentLogs");
            if (value == null) {
                throw new ValidationException("ReAgentLogsByOs/NumberOfAgentLogs: attribute is required!");
            }
            try {
                this.numberOfAgentLogs = Integer.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("ReAgentLogsByOs/NumberOfAgentLogs: invalid attribute value:" + value+ "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("ReAgentLogsByOs/NumberOfAgentLogs: invalid attribute value:" + value+ "! " + e.getMessage());
            }
            value = attris.getValue("OsType");
            if (value == null) {
                throw new ValidationException("ReAgentLogsByOs/OsType: attribute is required!");
            }
            this.osType = value;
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
        // An exact, case-sensitive match on the node name, which includes any prefix, so
        // "r:ReAgentLogsByOs" is rejected. Failures in this method stay ValidationException rather
        // than SAXException.
        if ("ReAgentLogsByOs".equals(element.getNodeName()) == false) {
            throw new ValidationException("ReAgentLogsByOs: can't import element(" + element.getNodeName()+ ")!");
        }
        value = XMLHelper.getAttribute(element, "NumberOfAgentLogs");
        if (value == null) {
            throw new ValidationException("ReAgentLogsByOs/NumberOfAgentLogs: attribute is required!");
        }
        try {
            this.numberOfAgentLogs = Integer.valueOf(value);
        } catch (RuntimeException e) {
            throw new ValidationException("ReAgentLogsByOs/NumberOfAgentLogs: invalid attribute value:" + value+ "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("ReAgentLogsByOs/NumberOfAgentLogs: invalid attribute value:" + value+ "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "OsType");
        if (value == null) {
            throw new ValidationException("ReAgentLogsByOs/OsType: attribute is required!");
        }
        this.osType = value;
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Once validate passes, both fields are non-null, so both guarded setAttribute calls below
        // run.
        this.validate();
        Element element = doc.createElement("ReAgentLogsByOs");
        if (this.numberOfAgentLogs != null) {
            element.setAttribute("NumberOfAgentLogs", this.numberOfAgentLogs.toString());
        }
        if (this.osType != null) {
            element.setAttribute("OsType", this.osType);
        }
        // Each child must be Transportable or the cast throws ClassCastException; the children's
        // elements are nested in vector order.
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
        // An IOException from the stream comes back as a ValidationException that carries only its
        // message; the original exception is not attached.
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<ReAgentLogsByOs ");
            if (this.numberOfAgentLogs != null) {
                strAttrs.append("NumberOfAgentLogs=\"").append(this.numberOfAgentLogs.toString()).append("\" ");
            }
            if (this.osType != null) {
                // OsType passes through checkXMLContent before it is quoted, while the count and
                // NameSpace are written as they are.
                strAttrs.append("OsType=\"").append(AbstractSchema.checkXMLContent(this.osType)).append("\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // Each attribute was appended with a trailing space, and trim drops the last one so
            // that '/>' or '>' follows the closing quote directly. Bytes already written stay in
            // the stream if a later step fails.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With no children the output is a self-closing tag. Otherwise it is '>', then each
            // child's own output, then the end tag, and closed records which form was opened.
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
                os_for_xml_generating.write("</ReAgentLogsByOs>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
