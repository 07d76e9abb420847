/*
 * Holds one ElsLicense record whose only data is a required text body, carried as element content
 * rather than as attributes. A SAX parser supplies the body through putTextContent, and a DOM
 * element supplies it through its CDATA section in importFromElement. Both exportToElement and
 * doSerialize emit the body as a CDATA section after validate confirms it is set. Setters throw
 * once isReadonly reports true.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ElsLicense extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Required; null makes validate throw and importFromElement fail.
     */
    private String content;

    public ElsLicense() {
        super();
        nameSpace = "rpc";
    }

    /**
     * Get the type name of this object.
     * @return the type name
     */
    public String getObjectTypeName() {
        return "ElsLicense";
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        // Error, not an exception, is thrown on a read-only object.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }

    public int getObjectType() {
        return 262147;
    }

    /*
     * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
     */
    public void validate() throws ValidationException {
        //validate itself
        if (content == null) {
            throw new ValidationException("ElsLicense"
                    + ": content is required!");
        }

    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        //do nothing.

    }

    /*
     * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
     */
    public void putTextContent(String tContent) throws SAXException {
        // Each call replaces the stored body, so if text arrives in several calls only the last
        // one is kept.
        content = tContent;
    }

    /**
     * No attributes are read; any on the start tag, including NameSpace, are ignored.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        //no attributes now.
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
        if (!"ElsLicense".equals(element.getNodeName())) {
            // The element name must be exactly ElsLicense.
            throw new ValidationException("ElsLicense" + ": can't import element("
                    + element.getNodeName() + ")!");
        }

        //read and decode field value
        content = XMLHelper.getCDATASection(element);
        // A null result from XMLHelper.getCDATASection is treated as missing content and rejected.
        if (content == null) {
            throw new ValidationException("ElsLicense: content is require!");

        }
    }

    /**
     * validate runs first, so an object without a body produces no element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        //validate the object self first.
        validate();
        //create element itself
        Element element = doc.createElement("ElsLicense");

        //add content as CDATA, then dive into all of the children.
        if (content != null) {
            // The body is added as a CDATA node ahead of any child elements.
            Node n = doc.createCDATASection(content);
            element.appendChild(n);
        }
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the element as UTF-8 text. With body abc the output is <ElsLicense
     * NameSpace="rpc"><![CDATA[abc]]></ElsLicense>.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            //validation first
            validate();

            //serialize itself(attributes/value)
            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<").append("ElsLicense").append(" ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace").append("=\"").append(
                        nameSpace).append("\" ");
            }
            // The start tag is left open at this point; the > that closes it is written next
            // together with the body.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            StringBuffer strSimple = new StringBuffer();
            strSimple.append(">");
            if (content != null) {
                // The body is copied into the CDATA section as it is, without checkXMLContent.
                strSimple.append("<![CDATA[").append(content).append("]]>");
                strSimple.append("</").append("ElsLicense").append(">");
                os_for_xml_generating.write(strSimple.toString().getBytes(
                        "UTF-8"));
                // Returning here means no children are written after the body in this path.
                return;
            }

            //if valid field number >0, need to write ">", and sub-schemas will be added.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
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
                os_for_xml_generating.write(("</" + "ElsLicense" + ">")
                        .getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            // An IOException is reported as a ValidationException carrying only its message.
            throw new ValidationException(ioe.getMessage());
        }

    }
}
