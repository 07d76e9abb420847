/*
 * Holds one EDRInfo record, an optional server address string plus a required integer status, and
 * converts it to and from XML. Input arrives either as SAX attributes through initByAttributes or
 * as a DOM element through importFromElement. Output goes either to a DOM element through
 * exportToElement or as UTF-8 text written by doSerialize. Both output paths call validate first,
 * so a null status stops any output. The setters throw once isReadonly reports true, and nested
 * objects or text handed in by a parser are ignored.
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

public class EDRInfo extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    private String aTPServerAddress;

    /**
     * Required: validate throws while this is null, which blocks both exportToElement and
     * doSerialize.
     */
    private Integer eDRStatus;

    public EDRInfo() {
        super();
        // doSerialize writes this value as the NameSpace attribute; exportToElement does not.
        nameSpace = "rpc";
    }

    /**
     * Get the type name of this object.
     * @return the type name
     */
    public String getObjectTypeName() {
        return "EDRInfo";
    }

    public String getOptATPServerAddress() {
        return aTPServerAddress;
    }

    public void setOptATPServerAddress(String value) {
        // Throws java.lang.Error rather than an exception, so a catch of Exception around the call
        // will not stop it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.aTPServerAddress = value;
    }

    public Integer getEDRStatus() {
        return eDRStatus;
    }

    public void setEDRStatus(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.eDRStatus = value;
    }

    public int getObjectType() {
        return 262151;
    }

    /*
     * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
     */
    public void validate() throws ValidationException {
        //validate attributes
        if (eDRStatus == null) {
            throw new ValidationException("EDRInfo"
                    + "/EDRStatus: attribute is required!");
        }

    }

    /**
     * Nested objects passed in during parsing are dropped, so parsing adds no children to this
     * object.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        //do nothing.

    }

    /*
     * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
     */
    public void putTextContent(String tContent) throws SAXException {
        //do nothing
    }

    /**
     * Reads the start tag's attributes; a missing or unparsable EDRStatus, or any other failure,
     * reaches the caller as a SAXException carrying the original as its cause.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            //read and check attributes.
            String value = attris.getValue("ATPServerAddress");
            if (value != null) {
                // An absent address keeps whatever value the field already had instead of clearing
                // it.
                aTPServerAddress = value;
            }
            //read and check attributes.
            value = attris.getValue("EDRStatus");
            if (value == null) {
                throw new ValidationException("EDRInfo" + "/"
                        + "EDRStatus" + ": attribute is required!");
            }
            try {
                // Integer.valueOf takes an optionally signed decimal in int range: "7" gives 7 and
                // "-1" gives -1, while "7.0", "" or "2147483648" throw NumberFormatException,
                // reported with the rejected value.
                eDRStatus = Integer.valueOf(value);
            } catch (RuntimeException ie) {
                throw new ValidationException("EDRInfo" + "/"
                        + "EDRStatus" + ": invalid attribute value:"
                        + value + "! " + ie.getMessage());
            } catch (Exception ie) {
                throw new ValidationException("EDRInfo" + "/"
                        + "EDRStatus" + ": invalid attribute value:"
                        + value + "! " + ie.getMessage());
            }
        } catch (RuntimeException re) {
            // Whichever kind ValidationException is, one of these two catches wraps it, so only
            // SAXException leaves this method.
            throw new SAXException(re);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    /*
     * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
     */
    public void checkIntegrity() throws SAXException {
        //do nothing
    }

    public void importFromElement(Element element) throws ValidationException {
        //verify the name element
        if (!"EDRInfo".equals(element.getNodeName())) {
            // The element name must match exactly, and a mismatch is rejected before any field
            // changes.
            throw new ValidationException("EDRInfo" + ": can't import element("
                    + element.getNodeName() + ")!");
        }
        //read and check attributes.
        String value = XMLHelper.getAttribute(element,
                "ATPServerAddress");
        if (value != null) {
            aTPServerAddress = value;
        }
        //read and check attributes.
        value = XMLHelper.getAttribute(element, "EDRStatus");
        // Same required check as the SAX path, but here failures stay ValidationException instead
        // of being wrapped in SAXException.
        if (value == null) {
            throw new ValidationException("EDRInfo" + "/"
                    + "EDRStatus" + ": attribute is required!");
        }
        try {
            eDRStatus = Integer.valueOf(value);
        } catch (RuntimeException ie) {
            throw new ValidationException("EDRInfo" + "/"
                    + "EDRStatus" + ": invalid attribute value:" + value
                    + "! " + ie.getMessage());
        } catch (Exception ie) {
            throw new ValidationException("EDRInfo" + "/"
                    + "EDRStatus" + ": invalid attribute value:" + value
                    + "! " + ie.getMessage());
        }

    }

    /**
     * Returns an element created by doc but not yet inserted into it; the caller appends it where
     * needed.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        //validate the object self first.
        validate();
        //create element itself
        Element element = doc.createElement("EDRInfo");
        //set attribute ATPServerAddress
        if (aTPServerAddress != null) {
            element.setAttribute("ATPServerAddress",
                    aTPServerAddress);
        }
        //set attribute EDRStatus
        if (eDRStatus != null) {
            element.setAttribute("EDRStatus", eDRStatus.toString());
        }

        //dive into all of the children.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            // Every child must implement Transportable, otherwise the cast throws
            // ClassCastException.
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the element as UTF-8 text. With no address, status 3 and no children the output is
     * <EDRInfo EDRStatus="3" NameSpace="rpc"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            //validation first
            validate();

            //serialize itself(attributes)
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<").append("EDRInfo").append(" ");
            if (aTPServerAddress != null) {
                // The address goes through checkXMLContent before being quoted; the status is an
                // Integer's toString, only digits and a minus sign, so it is written directly.
                strAttrs
                        .append("ATPServerAddress")
                        .append("=\"")
                        .append(checkXMLContent(aTPServerAddress))
                        .append("\" ");
            }
            if (eDRStatus != null) {
                strAttrs.append("EDRStatus").append("=\"").append(
                        eDRStatus.toString()).append("\" ");
            }
            // A null or blank namespace omits the attribute altogether.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace").append("=\"").append(
                        nameSpace).append("\" ");
            }
            // trim removes the space left after the last attribute, so the tag text ends right
            // before > or />.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            //if valid field number >0, need to write ">", and sub-schemas will be added.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            // With children, the start tag is closed by > and an end tag follows them; without
            // children the tag is self-closed with />.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
            }

            //dive into children(sub-schemas)
            for (int i = 0; i < v.size(); i++) {
                Transportable t = (Transportable) v.get(i);
                t.doSerialize(os_for_xml_generating);
            }

            //serialize tail part
            if (!closed) {
                //tail includes /> only
                os_for_xml_generating.write("/>"
                        .getBytes("UTF-8"));
            } else {
                //includes tail tags </TagName>
                os_for_xml_generating.write(("</" + "EDRInfo" + ">")
                        .getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            // Only the IOException's message is kept in the ValidationException.
            throw new ValidationException(ioe.getMessage());
        }

    }
}
