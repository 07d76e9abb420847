/*
 * Wraps exactly one required SpiffyStart child in the agent namespace. The child is kept in the
 * inherited children map under key 328199 and is read through getSpiffyStart and replaced or
 * removed through setSpiffyStart. validate demands that the child be present, and both
 * exportToElement and doSerialize call it first, so an object without SpiffyStart cannot be
 * written out. Parsing reaches the setter either from SAX via placeSonObject or from DOM via
 * importFromElement, which refuses elements that do not contain exactly one SpiffyStart.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OptimizationSettings extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public OptimizationSettings() {
        super();
        nameSpace = "agent";
        // Single group keyed by SpiffyStart's type code, with bounds 1 and 1 matching the
        // SpiffyStart[1] noted in importFromElement. A fresh object still holds no SpiffyStart
        // until one is set.
        children.put(328199, new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "OptimizationSettings";
    }

    public SpiffyStart getSpiffyStart() {
        ChildGroup childGroup = children.get(328199);
        // Returns the first stored entry, or null while the group is empty.
        if (childGroup.size() > 0)
            return (SpiffyStart)childGroup.get(0);
        return null;
    }

    public void setSpiffyStart(SpiffyStart value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // Null removes the current child if there is one and does nothing otherwise; a non-null
        // value goes to setChild without an index.
        if (value == null) {
            SpiffyStart obj = this.getSpiffyStart();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    public int getObjectType() {
        return 328198;
    }

    public void validate() throws ValidationException {
        // A fresh object fails here until setSpiffyStart receives a non-null value.
        if (getSpiffyStart() == null)
            throw new ValidationException("OptimizationSettings/SpiffyStart: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Other son types are ignored; setter failures become SAXException with the cause
        // attached.
        if (sonObject instanceof SpiffyStart) {
            try {
                this.setSpiffyStart((SpiffyStart) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        return;
    }

    public void setReadonly() {
        super.setReadonly();
        // Cascades readonly to the child when present, so readonly set on an
        // OptimizationSettingsZone reaches SpiffyStart through this call.
        if (this.getSpiffyStart() != null) 
            this.getSpiffyStart().setReadonly();
    }

    public void checkIntegrity() throws SAXException {
        try {
            // fails only when the SpiffyStart child group is missing
            ChildGroup childGroup = children.get(328199);
            childGroup.size();
        } catch (Throwable t) {
            // Any Throwable, including an Error, is reported as this one SAXException.
            throw new SAXException("OptimizationSettings: can't import element == SpiffyStart!");
        }
    }

    /**
     * importFromElement
     * 
     * @param element Element
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"OptimizationSettings".equals(element.getNodeName()))
            throw new ValidationException("OptimizationSettings: can't import element("
                                          + element.getNodeName() + ")!");



        // SpiffyStart[1]
        ArrayList v = XMLHelper.getChildElementByName(element, "SpiffyStart");
        // Having no SpiffyStart and having two or more both fail this check.
        if (v.size() != 1)
            throw new ValidationException("OptimizationSettings/SpiffyStart: element is require!");
        SpiffyStart spiffyStartObj = new SpiffyStart();
        // The child is imported fully before being attached, so a failure inside it leaves this
        // object unchanged.
        spiffyStartObj.importFromElement((Element) v.get(0));
        this.setSpiffyStart(spiffyStartObj);

    }

    public org.w3c.dom.Element exportToElement(Document doc) throws
            ValidationException {

        validate();

        Element element = doc.createElement("OptimizationSettings");


        // process all children node here!
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<OptimizationSettings ");
            if (this.nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector v = this.getChildren();
            int cNum = v.size();

            // When children are stored, the output is <OptimizationSettings NameSpace="agent">,
            // then each child's own serialization, then </OptimizationSettings>.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

            }

            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</OptimizationSettings>".getBytes("UTF-8"));
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
