/*
 * Holds one report row for a group, made of a GroupId string and two integer agent counts,
 * NumberOfAgentsWithTmp and NumberOfAgentsWithoutTmp, and converts it to and from XML.
 * initByAttributes reads SAX attributes and importFromElement reads a DOM element, and both parse
 * the counts in the same order. exportToElement and doSerialize call validate first, so any output
 * they produce carries all three values. Setters are blocked once the inherited read-only flag is
 * set. Children and text from the parser are dropped, but both writers still emit the parent's
 * children.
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

public class ReAgentWithTpm extends ConfigObject {
    private static final long serialVersionUID = 1;
    /**
     * Required and parsed with Integer.valueOf. The two counts are independent, so nothing checks
     * their sum or that either is non-negative.
     */
    private Integer numberOfAgentsWithTmp; // required
    private Integer numberOfAgentsWithoutTmp; // required
    /**
     * Kept as a string with no format check, so an empty value passes validate.
     */
    private String groupId; // required

    public ReAgentWithTpm() {
        // Gives each instance the "report" namespace, which only doSerialize writes.
        this.nameSpace = "report";
    }

    public String getObjectTypeName() {
        return "ReAgentWithTpm";
    }

    public Integer getNumberOfAgentsWithTmp() {
        return this.numberOfAgentsWithTmp;
    }

    public void setNumberOfAgentsWithTmp(Integer value) {
        // Throws Error, which passes through catch (Exception) blocks; the old value is kept.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.numberOfAgentsWithTmp = value;
    }

    public Integer getNumberOfAgentsWithoutTmp() {
        return this.numberOfAgentsWithoutTmp;
    }

    public void setNumberOfAgentsWithoutTmp(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.numberOfAgentsWithoutTmp = value;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.groupId = value;
    }

    public int getObjectType() {
        // A fixed type code for this class, distinct from the codes of the other two report
        // records here.
        return 131120;
    }

    /**
     * Presence checks run in declaration order: NumberOfAgentsWithTmp, then
     * NumberOfAgentsWithoutTmp, then GroupId. The first null decides the message.
     */
    public void validate() throws ValidationException {
        if (this.numberOfAgentsWithTmp == null) {
            throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithTmp: attribute is required!");
        }
        if (this.numberOfAgentsWithoutTmp == null) {
            throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithoutTmp: attribute is required!");
        }
        if (this.groupId == null) {
            throw new ValidationException("ReAgentWithTpm/GroupId: attribute is required!");
        }
    }

    /**
     * Does nothing, so nested objects from the parser are discarded.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
    }

    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    }

    /**
     * All failures leave as a SAXException wrapping the cause. Fields are set one by one, so input
     * with a valid first count and a bad second one still changes numberOfAgentsWithTmp.
     */
    public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value;
            value = attris.getValue("NumberOfAgentsWithTmp");
            if (value == null) {
                throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithTmp: attribute is required!");
            }
            try {
                // For example, "12" gives 12, while "1e3" or "" throws NumberFormatException,
                // which is reported with the value in the message.
                this.numberOfAgentsWithTmp = Integer.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithTmp: invalid attribute value:" + value+ "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithTmp: invalid attribute value:" + value+ "! " + e.getMessage());
            }
            value = attris.getValue("NumberOfAgentsWithoutTmp");
            if (value == null) {
                throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithoutTmp: attribute is required!");
            }
            try {
                // Reached only after the first count has parsed; a failure here names
                // NumberOfAgentsWithoutTmp.
                this.numberOfAgentsWithoutTmp = Integer.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithoutTmp: invalid attribute value:" + value+ "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithoutTmp: invalid attribute value:" + value+ "! " + e.getMessage());
            }
            value = attris.getValue("GroupId");
            if (value == null) {
                throw new ValidationException("ReAgentWithTpm/GroupId: attribute is required!");
            }
            this.groupId = value;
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
        // The name test comes first, so a wrong element leaves all three fields unchanged. After
        // it, partial updates can happen, as in initByAttributes.
        if ("ReAgentWithTpm".equals(element.getNodeName()) == false) {
            throw new ValidationException("ReAgentWithTpm: can't import element(" + element.getNodeName()+ ")!");
        }
        // A null result from XMLHelper.getAttribute counts as a missing attribute.
        value = XMLHelper.getAttribute(element, "NumberOfAgentsWithTmp");
        if (value == null) {
            throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithTmp: attribute is required!");
        }
        try {
            this.numberOfAgentsWithTmp = Integer.valueOf(value);
        } catch (RuntimeException e) {
            throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithTmp: invalid attribute value:" + value+ "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithTmp: invalid attribute value:" + value+ "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "NumberOfAgentsWithoutTmp");
        if (value == null) {
            throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithoutTmp: attribute is required!");
        }
        try {
            this.numberOfAgentsWithoutTmp = Integer.valueOf(value);
        } catch (RuntimeException e) {
            throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithoutTmp: invalid attribute value:" + value+ "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("ReAgentWithTpm/NumberOfAgentsWithoutTmp: invalid attribute value:" + value+ "! " + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "GroupId");
        if (value == null) {
            throw new ValidationException("ReAgentWithTpm/GroupId: attribute is required!");
        }
        this.groupId = value;
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // After validate passes, all three fields are non-null, so each guarded setAttribute call
        // below runs.
        this.validate();
        Element element = doc.createElement("ReAgentWithTpm");
        if (this.numberOfAgentsWithTmp != null) {
            element.setAttribute("NumberOfAgentsWithTmp", this.numberOfAgentsWithTmp.toString());
        }
        if (this.numberOfAgentsWithoutTmp != null) {
            element.setAttribute("NumberOfAgentsWithoutTmp", this.numberOfAgentsWithoutTmp.toString());
        }
        if (this.groupId != null) {
            // GroupId is stored as plain text here; escaping is left to whatever later writes out
            // the DOM.
            element.setAttribute("GroupId", this.groupId);
        }
        // getChildren comes from the parent class, and a child that is not Transportable fails the
        // cast with ClassCastException.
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
            // validate runs inside the try, but it throws ValidationException, which the
            // IOException catch does not touch.
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<ReAgentWithTpm ");
            if (this.numberOfAgentsWithTmp != null) {
                strAttrs.append("NumberOfAgentsWithTmp=\"").append(this.numberOfAgentsWithTmp.toString()).append("\" ");
            }
            if (this.numberOfAgentsWithoutTmp != null) {
                strAttrs.append("NumberOfAgentsWithoutTmp=\"").append(this.numberOfAgentsWithoutTmp.toString()).append("\" ");
            }
            if (this.groupId != null) {
                // Only GroupId goes through checkXMLContent. The counts come from
                // Integer.toString, and NameSpace is written raw.
                strAttrs.append("GroupId=\"").append(AbstractSchema.checkXMLContent(this.groupId)).append("\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // Trim strips the space after the last attribute. With counts 4 and 9, the tag begins
            // <ReAgentWithTpm NumberOfAgentsWithTmp="4" NumberOfAgentsWithoutTmp="9" and ends
            // right before '/>' or '>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With no children the tag self-closes. Otherwise '>' opens it, each child writes
            // itself to the same stream, and the end tag follows.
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
                os_for_xml_generating.write("</ReAgentWithTpm>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // Only the message survives, because the IOException is not attached as a cause, and
            // bytes already written remain in the stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
