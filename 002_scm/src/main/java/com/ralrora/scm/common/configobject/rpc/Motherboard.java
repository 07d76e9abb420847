/*
 * Maps an XML element named Motherboard, with a single optional Manufacturer attribute, to a
 * configuration object and back. initByAttributes (SAX) or importFromElement (DOM) fill the field
 * on input. exportToElement and doSerialize produce DOM or UTF-8 output, and both recurse into any
 * children the base class holds. There are no validation rules, so output never fails for a
 * missing attribute. Once the object is read-only, the setter throws Error.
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

/** 
 * <b>com.ralrora.scm.common.configobject.rpc.Motherboard</b> 
 * 
 */
public class Motherboard extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Only null leaves the Manufacturer attribute out of the output; any other string, including
     * an empty one, is written.
     */
    private String manufacturer;

    //---------------------------------------
    // constructor(s)
    //---------------------------------------
    public Motherboard() {
        super();
        nameSpace = "rpc";
    }

    //---------------------------------------
    // normal method(s)
    //---------------------------------------

    public String getObjectTypeName() {
        return "Motherboard";
    }

    /**
    * Optional attribute
    */
    public String getOptManufacturer() {
        return manufacturer;
    }

    /**
     * Throws Error, not an Exception subclass, when the object is read-only, so a catch
     * (Exception) around the call will not catch it.
     */
    public void setOptManufacturer(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        manufacturer = value;
    }

    //---------------------------------------
    // sub class method(s)
    //---------------------------------------

    public int getObjectType() {
        return 262162;
    }

    /**
     * Has no rules because Manufacturer is optional. The validate() calls in exportToElement and
     * doSerialize therefore always pass.
     */
    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            // 1, Manufacturer (type=xs:string;default=Optional)
            value = attris.getValue("Manufacturer");

            // Any string is accepted without checks. An absent attribute keeps the previous value
            // instead of clearing it.
            if (value != null) {
                manufacturer = value;
            }
        }
        catch (RuntimeException e) {
            // Wraps anything thrown above so the SAX parsing path sees a SAXException carrying the
            // original as its cause.
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    /** 
      * Expected Element: <Motherboard/> 
      */
    public void importFromElement(Element element) throws ValidationException {
        // The name check comes before the field is touched, so an element with the wrong name
        // leaves the object unchanged.
        if (!("Motherboard".equals(element.getNodeName()))) {
            throw new ValidationException("Motherboard: can't import element(" + element.getNodeName() + ")!");
        }

        String value;

        // 1, manufacturer : optional String
        value = XMLHelper.getAttribute(element, "Manufacturer");

        if (value != null) {
            manufacturer = value;
        }
    }

    /** 
      * This method is used to create an element for the object. 
      * If the object has child(ren), the child(ren) will be exported 
      * recursively. 
      */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();

        Element element;

        // Only Manufacturer is set here; the NameSpace attribute appears only in doSerialize
        // output.
        element = doc.createElement("Motherboard");

        if (manufacturer != null) {
            element.setAttribute("Manufacturer", manufacturer);
        }

        // export children of the object
        Vector<?> v = getChildren();

        // Each child is exported into the same Document and appended in list order. The cast
        // requires every child to implement Transportable.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /** 
      * Generate XML content according to current object data. 
      */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        boolean closed;
        StringBuffer strAttrs;
        Transportable t;
        int cNum;
        Vector<?> v;

        try {
            validate();

            // Each attribute is appended followed by a space, and the trim before writing removes
            // the last one. Example: with no manufacturer and the default namespace, a childless
            // object writes <Motherboard NameSpace="rpc"/>.
            strAttrs = new StringBuffer("<Motherboard ");

            // put attributes
            if (manufacturer != null) {
                strAttrs.append("Manufacturer=\"").append(checkXMLContent(manufacturer)).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // out put attribute string
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            closed = false; // default

            // output children
            v = getChildren();
            cNum = v.size();

            if (cNum > 0) {
                // '>' is written only when there are children. After it, each child writes its XML
                // into the same stream before </Motherboard> closes the element.
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // if no children , close current tag in current line.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                // children have been written. Write content of current complexType itself.
                os_for_xml_generating.write("</Motherboard>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message of the IOException is carried into the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
