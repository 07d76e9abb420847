/*
 * Holds one agent configuration condition and moves it between objects and XML. The condition is
 * an optional comparison operator plus a required numeric connection status. Values come in
 * through the SAX callback initByAttributes, through importFromElement from a DOM element, or
 * through the setters. They go out through exportToElement or doSerialize, and both call validate
 * first, so a missing status stops any output. The operator is kept as the Integer code 0 or 1 and
 * is mapped to and from the names EQUAL and NOT_EQUAL wherever XML is read or written.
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

public class CmsConnection extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Operator codes. getOptOperatorValue and setOptOperatorValue translate exactly these two
     * values and reject any other.
     */
    public static final Integer EQUAL = Integer.valueOf(0);
    public static final Integer NOT_EQUAL = Integer.valueOf(1);

    /**
     * Null means the Operator attribute is absent and is left out of the XML. getDefOperator
     * reports EQUAL as the default, but nothing here fills it in.
     */
    private Integer operator;
    /**
     * Required value: validate, initByAttributes and importFromElement all fail when it is null or
     * missing.
     */
    private Long connectionStatus;

    public CmsConnection() {
        super();
        super.nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "CmsConnection";
    }

    public Integer getDefOperator() {
        return EQUAL;
    }

    public Integer getOptOperator() {
        return operator;
    }

    /**
     * Maps the stored code to its XML name, so 1 gives NOT_EQUAL. A code outside 0 and 1, such as
     * 5 set through setOptOperator, throws here, which makes export and serialization fail as
     * well.
     */
    public String getOptOperatorValue() throws ValidationException {
        if (operator == null) {
            return null;
        } else {
            String s = null;
            switch (operator.intValue()) {
                case 0:
                    s = "EQUAL";
                    break;
                case 1:
                    s = "NOT_EQUAL";
                    break;
                default:
                    throw new ValidationException("CmsConnection/Operator: invalid attribute value:" + operator + "!");
            }
            return s;
        }
    }

    public void setOptOperator(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        operator = value;
    }

    /**
     * Only the exact, case-sensitive names are accepted, so "equal" throws. Null clears the
     * operator.
     */
    public void setOptOperatorValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if (value == null) {
            operator = null;
            return;
        }

        if ("EQUAL".equals(value)) {
            operator = EQUAL;
        } else if ("NOT_EQUAL".equals(value)) {
            operator = NOT_EQUAL;
        } else {
            throw new ValidationException("CmsConnection/Operator: invalid attribute value:" + value + "!");
        }
    }

    public Long getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(Long value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        connectionStatus = value;
    }

    public int getObjectType() {
        return 0x5002b;
    }

    public void validate() throws ValidationException {
        if (connectionStatus == null)
            throw new ValidationException("CmsConnection/ConnectionStatus: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * SAX path. Validation failures and a non-numeric status such as "abc" (NumberFormatException
     * from the Long constructor) both end up wrapped in SAXException. The read-only Error from the
     * setter is not an Exception, so it passes through unwrapped.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Operator");
            if (value != null)
                setOptOperatorValue(value);

            value = attris.getValue("ConnectionStatus");
            if (value == null)
                throw new ValidationException("CmsConnection/ConnectionStatus: attribute is required!");

            try {
                connectionStatus = new Long(value);
            } catch (Exception e) {
                throw new ValidationException("CmsConnection/ConnectionStatus: invalid attribute value:" + value + "! " + e.getMessage());
            }
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();

    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element whose name is not exactly CmsConnection before any attribute is
        // read.
        if (!"CmsConnection".equals(element.getNodeName())) {
            throw new ValidationException("CmsConnection: can't import element(" + element.getNodeName() + ")!");
        }

        // Operator
        String value = XMLHelper.getAttribute(element, "Operator");
        if (value != null)
            this.setOptOperatorValue(value);

        // ConnectionStatus
        value = XMLHelper.getAttribute(element, "ConnectionStatus");
        if (value == null)
            throw new ValidationException("CmsConnection/ConnectionStatus: attribute is required!");

        try {
            connectionStatus = new Long(value);
        } catch (Exception e) {
            throw new ValidationException("CmsConnection/ConnectionStatus: invalid attribute value:" + value + "! " + e.getMessage());
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Validating first means an object without a status never produces an element.
        validate();

        Element element = doc.createElement("CmsConnection");

        // Operator
        if (operator != null)
            element.setAttribute("Operator", getOptOperatorValue());

        // ConnectionStatus
        if (connectionStatus != null)
            element.setAttribute("ConnectionStatus", connectionStatus.toString());

        // Appends whatever children the base class holds. placeSonObject here adds none during
        // parsing.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();

            // Each attribute is followed by a space, and the last one is trimmed before writing.
            // With NOT_EQUAL, status 7 and the default namespace, the output is <CmsConnection
            // Operator="NOT_EQUAL" ConnectionStatus="7" NameSpace="agent"/>.
            StringBuffer strAttrs = new StringBuffer("<CmsConnection ");

            // Operator
            if (operator != null)
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");

            // ConnectionStatus
            if (connectionStatus != null)
                strAttrs.append("ConnectionStatus=\"").append(connectionStatus.toString()).append("\" ");

            // Only doSerialize writes NameSpace; exportToElement leaves it out.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // With no children the start tag is self-closed. Otherwise it is closed with '>' and a
            // matching end tag follows the children.
            boolean closed = false;
            Vector v = this.getChildren();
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
                os_for_xml_generating.write("</CmsConnection>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Write failures surface as ValidationException carrying only the IO message.
            throw new ValidationException(e.getMessage());
        }
    }

}
