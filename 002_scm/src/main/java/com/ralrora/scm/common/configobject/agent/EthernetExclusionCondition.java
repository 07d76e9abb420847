package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is the implement of EthernetExclusionCondition;
 * <p>
 * Structure of EthernetExclusionCondition :<br>
 * <ul>
 * <li>EthernetExclusionCondition &lt;One ...>[0]
 * <ul>
 * <li> Condition [ 1 ] : required,string
 * </ul>
 * </ul>
 */
public class EthernetExclusionCondition extends AbstractSchema {

    /** The serializable identity */
    private static final long serialVersionUID = 1L;

    /* attributes, for called Condition,required,string */
    private String condition;

    /**
     * Constructor
     */
    public EthernetExclusionCondition() {
        // Every instance starts in the "agent" namespace, and doSerialize writes it as NameSpace.
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "EthernetExclusionCondition";
    }

    // **************** Access method for element Condition
    // ****************
    /**
     * Getter function for required attribute : Condition
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Setter function for required attribute : Condition
     */
    public void setCondition(String value) {
        // A readonly object refuses the change with an Error. setCondition(null) is accepted, but
        // validate then rejects the object.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        condition = value;
    }

    // **************** end for condition *******************

    public int getObjectType() {
        // EthernetExclusionList keys its child group with this same value.
        return 327727;
    }

    /**
     * Validate if this schema object is valid. It's used to check if the
     * required children and attributes are presence and the max/min group
     * number and the max/min element number within a group also will be
     * checked.
     */
    public void validate() throws ValidationException {
        // attribute [Condition] is required,string
        if (condition == null) {
            // Only null is rejected, so any non-null string passes. exportToElement and
            // doSerialize call validate first, so a new object cannot be written until
            // setCondition is called.
            throw new ValidationException("EthernetExclusionCondition/Condition: attribute is required!");
        }
    }

    /**
     * Place the child object after the SAX parser scanned the child node
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Store the text content of tag after the SAX parser scanned the content
     * of the tag In a child object, this method is useful only when that is a
     * ElementSchema object.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Unlike Entitlement's optional attributes, a missing Condition fails parsing. The
     * ValidationException thrown inside is caught by the Exception branch and rethrown as a
     * SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {

            String value;
            // attribute: Condition,attribute,one
            value = attris.getValue("Condition");
            if (value != null) {// set value directly
                condition = value;
            }
            else {
                throw new ValidationException(
                        "EthernetExclusionCondition/Condition: attribute is required!");
            }
        } catch (RuntimeException re) {
            throw new SAXException(re);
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
     * Contruct a schema object and initial it by a Element Object
     */
    public void importFromElement(Element element) throws ValidationException {
        // getNodeName returns the qualified name, so a prefixed tag is rejected.
        if (!"EthernetExclusionCondition".equals(element.getNodeName())) {
            throw new ValidationException(
                    "EthernetExclusionCondition: can't import element("
                            + element.getNodeName() + ")!");
        }
        String value = null;
        // attribute: Condition,attribute,one
        value = XMLHelper.getAttribute(element, "Condition");
        if (value != null) {// set value directly
            condition = value;
        }
        else {
            // A missing Condition aborts the import, and the field keeps its earlier value.
            throw new ValidationException(
                    "EthernetExclusionCondition/Condition: attribute is required!");
        }
    }

    /**
     * Export the object to a DOM Element with context document
     */
    public Element exportToElement(Document doc) throws ValidationException {

        this.validate();

        Element element = doc.createElement("EthernetExclusionCondition");
        // validate has already rejected null, so this branch always runs.
        if (condition != null) {
            element.setAttribute("Condition", condition);
        }

        Transportable t;
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Serialize this schema object as a xml string to a stream
     * 
     * @param os_for_xml_generating
     *            the output stream to receive the stream of xml data
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            this.validate();// validate at first

            StringBuffer strAttrs = new StringBuffer(
                    "<EthernetExclusionCondition ");

            // The condition text is passed through checkXMLContent because it is written into a
            // hand-built tag. The DOM path in exportToElement does not use it.
            if (condition != null) {
                // serialize the attribute: condition, string
                strAttrs
                        .append("Condition=\"")
                        .append(AbstractSchema.checkXMLContent(condition))
                        .append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // write and flush to stream at first
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            boolean closed = false;
            Transportable t;
            Vector v = getChildren();
            int cNum = v.size();
            // With no children the result is <EthernetExclusionCondition Condition="..."
            // NameSpace="agent"/>. Otherwise '>' is written, the children follow, and then the end
            // tag.
            if (cNum > 0) {// close attribute part
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</EthernetExclusionCondition>"
                        .getBytes("UTF-8"));
        } catch (java.io.IOException ioe) {
            // Only the IOException message is carried into the ValidationException.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
