/*
 * Maps an XML element named Memory, with optional numeric Size and Free attributes, to a
 * configuration object and back. Values come in through initByAttributes during SAX parsing,
 * through importFromElement from a DOM element, or through the setters. They go out through
 * exportToElement as a DOM element or through doSerialize as UTF-8 bytes. Both output paths run
 * validate() first and then recurse into any children held by the base class. Once the base class
 * reports the object read-only, the setters throw Error.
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
 * <b>com.ralrora.scm.common.configobject.rpc.Memory</b>
 * 
 */
public class Memory extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until a Size attribute is read or setOptSize is called. While it is null, both
     * output methods leave the attribute out.
     */
    private Long size;

    /**
     * Same null rule as size: when null, no Free attribute is written by either output method.
     */
    private Long free;

    //---------------------------------------
    // constructor(s)
    //---------------------------------------

    public Memory() {
        super();
        // doSerialize writes this as NameSpace="rpc". It is skipped only if the field is later set
        // to null or to whitespace; exportToElement never writes it.
        nameSpace = "rpc";
    }

    //---------------------------------------
    // normal method(s)
    //---------------------------------------

    public String getObjectTypeName() {
        return "Memory";
    }

    /**
     * Optional attribute
     */
    public Long getOptSize() {
        return size;
    }

    /**
     * Throws Error rather than a checked exception once the object is read-only, so code that
     * catches Exception will not stop it. Passing null removes Size from later output.
     */
    public void setOptSize(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        size = value;
    }

    /**
     * Optional attribute
     */
    public Long getOptFree() {
        return free;
    }

    public void setOptFree(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        free = value;
    }

    //---------------------------------------
    // sub class method(s)
    //---------------------------------------

    public int getObjectType() {
        return 262160;
    }

    /**
     * Empty because both attributes are optional. The validate() calls at the start of
     * exportToElement and doSerialize therefore never fail for Memory.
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

            // 1, Size (type=long;default=Optional)
            value = attris.getValue("Size");
            // A missing attribute leaves the field as it was, so a reused object keeps its earlier
            // value. Long.valueOf accepts only a plain signed decimal: "512" gives 512, but
            // "512MB", " 512" or "9223372036854775808" (one past Long.MAX_VALUE) throw
            // NumberFormatException. That exception is reported as a ValidationException naming
            // Memory/Size.
            if (value != null) {
                try {
                    size = Long.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("Memory/Size: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("Memory/Size: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }

            // 2, Free (type=long;default=Optional)
            value = attris.getValue("Free");
            if (value != null) {
                try {
                    free = Long.valueOf(value);
                }
                catch (RuntimeException e) {
                    throw new ValidationException("Memory/Free: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
                catch (Exception e) {
                    throw new ValidationException("Memory/Free: invalid attribute value:" + value + "! "
                            + e.getMessage());
                }
            }
        }
        catch (RuntimeException e) {
            // The ValidationException thrown above ends here. It is wrapped in a SAXException, so
            // the parsing path receives it as the embedded cause.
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
     * Expected Element: <Memory/>
     */
    public void importFromElement(Element element) throws ValidationException {
        // Only an element whose DOM node name is exactly Memory is accepted. Because getNodeName
        // includes any prefix, a prefixed element is refused too.
        if (!("Memory".equals(element.getNodeName())))
            throw new ValidationException("Memory: can't import element(" + element.getNodeName() + ")!");

        String value;

        // 1, size : optional long
        value = XMLHelper.getAttribute(element, "Size");
        // Uses the same number rule as initByAttributes. Here the ValidationException reaches the
        // caller directly instead of being wrapped.
        if (value != null) {
            try {
                size = Long.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("Memory/Size: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }

        // 2, free : optional long
        value = XMLHelper.getAttribute(element, "Free");
        if (value != null) {
            try {
                free = Long.valueOf(value);
            }
            catch (Exception e) {
                throw new ValidationException("Memory/Free: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }
    }

    /**
     * This method is used to create an element for the object. If the object has
     * child(ren), the child(ren) will be exported recursively.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // validate() runs before any element is built, so a failing rule would stop export early.
        // For Memory it never fails.
        this.validate();

        Element element;

        element = doc.createElement("Memory");
        if (size != null) {
            element.setAttribute("Size", size.toString());
        }
        if (free != null) {
            element.setAttribute("Free", free.toString());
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

            // Example: with size 512, free null and the default namespace, the buffer ends as
            // <Memory Size="512" NameSpace="rpc" followed by a space. The trim before writing
            // drops that space, so the closing characters follow the last quote directly.
            strAttrs = new StringBuffer("<Memory ");

            // put attributes
            if (size != null) {
                strAttrs.append("Size=\"").append(size.toString()).append("\" ");
            }

            if (free != null) {
                strAttrs.append("Free=\"").append(free.toString()).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // out put attribute string
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether the start tag was closed with '>'. This decides between the
            // self-closing form and an explicit </Memory> end tag.
            closed = false; // default

            // output children
            v = getChildren();
            cNum = v.size();

            if (cNum > 0) {

                // The start tag is closed only when there is at least one child. Each child then
                // writes its own XML straight into the same stream before the end tag.
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            // if no children , close current tag in current line.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                // children have been written. Write content of current complexType itself.
                os_for_xml_generating.write("</Memory>".getBytes("UTF-8"));
        }
        catch (IOException e) {
            // Only the IOException message is kept, so callers see the same ValidationException
            // type for write failures as for rule failures.
            throw new ValidationException(e.getMessage());
        }
    }

}
