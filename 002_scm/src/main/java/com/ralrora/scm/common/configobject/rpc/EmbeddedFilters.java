/*
 * Holds one EmbeddedFilters record of three optional integers, EWF, FBWF and UWF, and converts it
 * to and from XML. The SAX path initByAttributes and the DOM path importFromElement read each
 * attribute that is present and reject any that is not a valid int. An absent attribute leaves its
 * field untouched. Because validate checks nothing, exportToElement and doSerialize always get
 * past validation and write only the values that are not null. Setters throw once isReadonly
 * reports true, and nested objects and text from a parser are ignored.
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

public class EmbeddedFilters extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Each of the three fields may be null, which leaves its attribute out of every output.
     */
    private Integer eWF;

    private Integer fBWF;

    private Integer uWF;

    public EmbeddedFilters() {
        super();
        nameSpace = "rpc";
    }

    /**
     * Get the type name of this object.
     * @return the type name
     */
    public String getObjectTypeName() {
        return "EmbeddedFilters";
    }

    public Integer getOptEWF() {
        return eWF;
    }

    public void setOptEWF(Integer value) {
        // Throws Error rather than an exception, so Exception handlers will not catch it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.eWF = value;
    }

    public Integer getOptFBWF() {
        return fBWF;
    }

    public void setOptFBWF(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.fBWF = value;
    }

    public Integer getOptUWF() {
        return uWF;
    }

    public void setOptUWF(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.uWF = value;
    }

    public int getObjectType() {
        return 262241;
    }

    /*
     * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
     */
    public void validate() throws ValidationException {
        //all attributes are optional, nothing to validate.
    }

    /**
     * Nested objects are discarded, so parsing adds no children.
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
     * Reads EWF, FBWF and UWF in that order; the first bad value stops the method, so earlier
     * fields keep their new values while later ones keep their old ones. All failures leave as
     * SAXException wrapping the cause.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            //read and check attributes.
            String value = attris.getValue("EWF");
            if (value != null) {
                try {
                    // Integer.valueOf accepts an optionally signed decimal in int range: "1" gives
                    // 1 and "-2" gives -2, but "1.5", "" or " 1" with a leading space throw
                    // NumberFormatException, turned into a ValidationException naming EWF and the
                    // value.
                    eWF = Integer.valueOf(value);
                } catch (RuntimeException ie) {
                    throw new ValidationException("EmbeddedFilters" + "/"
                            + "EWF" + ": invalid attribute value:"
                            + value + "! " + ie.getMessage());
                } catch (Exception ie) {
                    throw new ValidationException("EmbeddedFilters" + "/"
                            + "EWF" + ": invalid attribute value:"
                            + value + "! " + ie.getMessage());
                }
            }
            //read and check attributes.
            value = attris.getValue("FBWF");
            if (value != null) {
                try {
                    // Same parsing and error rule as EWF, with FBWF in the message.
                    fBWF = Integer.valueOf(value);
                } catch (RuntimeException ie) {
                    throw new ValidationException("EmbeddedFilters" + "/"
                            + "FBWF"
                            + ": invalid attribute value:" + value + "! "
                            + ie.getMessage());
                } catch (Exception ie) {
                    throw new ValidationException("EmbeddedFilters" + "/"
                            + "FBWF"
                            + ": invalid attribute value:" + value + "! "
                            + ie.getMessage());
                }
            }
            //read and check attributes.
            value = attris.getValue("UWF");
            if (value != null) {
                try {
                    uWF = Integer.valueOf(value);
                } catch (RuntimeException ie) {
                    throw new ValidationException("EmbeddedFilters" + "/"
                            + "UWF" + ": invalid attribute value:"
                            + value + "! " + ie.getMessage());
                } catch (Exception ie) {
                    throw new ValidationException("EmbeddedFilters" + "/"
                            + "UWF" + ": invalid attribute value:"
                            + value + "! " + ie.getMessage());
                }
            }
        } catch (RuntimeException re) {
            // Either catch wraps the failure, so only SAXException leaves this method.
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

    /**
     * DOM counterpart of initByAttributes with the same per-attribute rules and order; failures
     * here stay ValidationException instead of being wrapped.
     */
    public void importFromElement(Element element) throws ValidationException {
        //verify the name element
        if (!"EmbeddedFilters".equals(element.getNodeName())) {
            // Only an element named exactly EmbeddedFilters is accepted; any other is rejected
            // before a field changes.
            throw new ValidationException("EmbeddedFilters" + ": can't import element("
                    + element.getNodeName() + ")!");
        }
        //read and check attributes.
        String value = XMLHelper.getAttribute(element, "EWF");
        if (value != null) {
            try {
                eWF = Integer.valueOf(value);
            } catch (Exception ie) {
                // A single catch of Exception covers the NumberFormatException from
                // Integer.valueOf.
                throw new ValidationException("EmbeddedFilters" + "/"
                        + "EWF" + ": invalid attribute value:"
                        + value + "! " + ie.getMessage());
            }
        }
        //read and check attributes.
        value = XMLHelper.getAttribute(element, "FBWF");
        if (value != null) {
            try {
                fBWF = Integer.valueOf(value);
            } catch (Exception ie) {
                throw new ValidationException("EmbeddedFilters" + "/"
                        + "FBWF" + ": invalid attribute value:"
                        + value + "! " + ie.getMessage());
            }
        }
        //read and check attributes.
        value = XMLHelper.getAttribute(element, "UWF");
        if (value != null) {
            try {
                uWF = Integer.valueOf(value);
            } catch (Exception ie) {
                throw new ValidationException("EmbeddedFilters" + "/"
                        + "UWF" + ": invalid attribute value:"
                        + value + "! " + ie.getMessage());
            }
        }

    }

    /**
     * Returns an element created by doc but not inserted anywhere; an object with all three fields
     * null gives a bare EmbeddedFilters element. No NameSpace attribute is added here.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        //validate the object self first.
        validate();
        //create element itself
        Element element = doc.createElement("EmbeddedFilters");
        //set attribute EWF
        if (eWF != null) {
            element.setAttribute("EWF", eWF.toString());
        }
        //set attribute FBWF
        if (fBWF != null) {
            element.setAttribute("FBWF", fBWF.toString());
        }
        //set attribute UWF
        if (uWF != null) {
            element.setAttribute("UWF", uWF.toString());
        }

        //dive into all of the children.
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            // Each child must implement Transportable, or the cast throws ClassCastException.
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the element as UTF-8. With EWF 1, FBWF null, UWF 0 and no children the output is
     * <EmbeddedFilters EWF="1" UWF="0" NameSpace="rpc"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            //validation first
            validate();

            //serialize itself(attributes)
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<").append("EmbeddedFilters").append(
                    " ");
            if (eWF != null) {
                // Integer toString yields only digits and a leading minus sign, so these values
                // are written without checkXMLContent.
                strAttrs.append("EWF").append("=\"").append(
                        eWF.toString()).append("\" ");
            }
            if (fBWF != null) {
                strAttrs.append("FBWF").append("=\"").append(
                        fBWF.toString()).append("\" ");
            }
            if (uWF != null) {
                strAttrs.append("UWF").append("=\"").append(
                        uWF.toString()).append("\" ");
            }
            // A null or blank namespace drops the attribute.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace").append("=\"").append(
                        nameSpace).append("\" ");
            }
            // trim strips the space after the last attribute; with no attributes at all the tag
            // text is just <EmbeddedFilters.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            //if valid field number >0, need to write ">", and sub-schemas will be added.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            // Children switch the ending from /> to > with a closing tag after them.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
            }

            //dive into children(sub-schemas)
            for (int i = 0; i < v.size(); i++) {
                Transportable t = (Transportable) v.get(i);
                // Each child writes itself straight into the same stream, between this start tag
                // and the end tag.
                t.doSerialize(os_for_xml_generating);
            }

            //serialize tail part
            if (!closed) {
                //tail includes /> only
                os_for_xml_generating.write("/>"
                        .getBytes("UTF-8"));
            } else {
                //includes tail tags </TagName>
                os_for_xml_generating.write(("</" + "EmbeddedFilters" + ">")
                        .getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            // Write failures become a ValidationException carrying only the IOException's message.
            throw new ValidationException(ioe.getMessage());
        }

    }
}
