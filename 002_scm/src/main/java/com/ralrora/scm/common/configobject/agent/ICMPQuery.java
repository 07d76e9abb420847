/*
 * Models the agent ICMPQuery element, which has one optional Long attribute, Frequency, and
 * converts it to and from XML in four ways. SAX parsing fills the object through initByAttributes,
 * DOM import uses importFromElement, DOM export uses exportToElement, and doSerialize writes raw
 * UTF-8 bytes. Frequency stays null until it is set or parsed, and no path writes the
 * getDefFrequency value out in its place. Once setReadonly has frozen the object, the setter
 * refuses changes. placeSonObject and putTextContent ignore their input, yet both export paths
 * still emit whatever getChildren returns.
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

/**
 * Class name: ICMPQuery. Schema object for the "ICMPQuery" element of the "agent" name space,
 * with the optional attribute "Frequency".
 */

public class ICMPQuery
    extends AbstractSchema
{
    private static final long serialVersionUID = 1;

    /**
     * Null means the attribute is absent, and both export paths then omit Frequency entirely.
     */
    private Long frequency;

    public ICMPQuery()
    {
        super();
        // The inherited nameSpace is emitted as a NameSpace attribute by doSerialize only, never
        // by exportToElement.
        nameSpace = "agent";
    }

    public String getObjectTypeName()
    {
        return "ICMPQuery";
    }

    public Long getDefFrequency()
    {
        // Each call builds a new Long, so callers must compare the result with equals rather than
        // ==.
        return new Long(1800000);
    }

    public Long getOptFrequency()
    {
        return frequency;
    }

    public void setOptFrequency(Long value)
    {
        // This throws an Error rather than a checked exception, so callers catching Exception will
        // not trap a write to a frozen object.
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        frequency = value;
    }

    public int getObjectType()
    {
        return 328200;
    }

    /** Validates the object; there is nothing to check. */
    public void validate()
        throws ValidationException
    {
        return;
    }

    /**
     * Polymorphism: overrides AbstractSchema methods, satisfys the demands of XMLParse.
     *
     * @param sonObject to be place in a proper collection in "ICMPQuery" object
     *
     * @exception SAXException
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
        return;
    }

    /**
     * Polymorphism: overrides AbstractSchema methods, satisfys the demands of XMLParse.
     *
     * @param tContent in "ICMPQuery" object
     *
     * @exception SAXException
     */
    public void putTextContent(String tContent)
        throws SAXException
    {
        return;
    }

    /**
     * Polymorphism: overrides AbstractSchema methods, satisfys the demands of XMLParse.
     *
     * @param attris of tag's attribute in "ICMPQuery" object
     *
     * @exception SAXException
     */
    public void initByAttributes(Attributes attris)
        throws SAXException
    {
        try {
            String value;

            value = attris.getValue("Frequency");
            if (value != null) {
                try {
                    // new Long parses signed decimal text only, so inputs such as "1.5" or "abc"
                    // throw NumberFormatException. That exception is rethrown as a
                    // ValidationException naming the attribute, and the outer catches wrap it in
                    // SAXException for the parser.
                    frequency = new Long(value);
                } catch (RuntimeException re) {
                    throw new ValidationException(
                        "ICMPQuery/Frequency: invalid attribute value:"
                        + value + "! " + re.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                        "ICMPQuery/Frequency: invalid attribute value:"
                        + value + "! " + e.getMessage());
                }
            }
        } catch (RuntimeException re) {
            throw new SAXException(re);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * After the object is set up by user's application, it can be "freezed" until it is destroyed.
     */
    public void setReadonly()
    {
        super.setReadonly();
    }

    /** Will be called by parser to check the validation of the object. */
    public void checkIntegrity()
        throws SAXException
    {
        return;
    }

    public void importFromElement(Element element)
        throws ValidationException
    {
        // The node name is matched exactly, so a prefixed name such as "agent:ICMPQuery" is
        // rejected.
        if (!"ICMPQuery".equals(element.getNodeName())) {
            throw new ValidationException(
                "ICMPQuery: can't import element(" + element.getNodeName()
                + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "Frequency");
        if (value != null) {
            try {
                frequency = new Long(value);
            } catch (Exception e) {
                throw new ValidationException(
                    "ICMPQuery/Frequency: invalid attribute value:" + value + "! "
                    + e.getMessage());
            }
        }

    }

    public Element exportToElement(Document doc)
        throws ValidationException
    {
        // Validation runs before any element is created, so a failure leaves the document
        // untouched.
        validate();
        Element element = doc.createElement("ICMPQuery");
        if (frequency != null) {
            element.setAttribute("Frequency", frequency.toString());
        }
        Vector v = this.getChildren();
        for (int i=0; i<v.size();i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        try {
            validate();
            StringBuffer strAttrs =
                new StringBuffer("<ICMPQuery ");

            if (frequency != null) {
                strAttrs.append("Frequency").append("=\"").append(frequency.
                    toString()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace").append("=\"").append(
                    nameSpace).append("\" ");
            }
            // trim drops the trailing space, so Frequency 60000 with no children produces
            // <ICMPQuery Frequency="60000" NameSpace="agent"/> once "/>" is appended.
            os_for_xml_generating.write(strAttrs.
                                        toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();
            // With zero children the tag self-closes. Otherwise '>' is written first, then each
            // child serializes itself into the same stream in order, and the explicit closing tag
            // follows.
            if (cNum > 0) {
                os_for_xml_generating.write( ( byte) '>');
                closed = true;
                for (int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</ICMPQuery>".getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            // Only the message of the IOException survives, because its stack trace and cause are
            // not passed on.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
