/*
 * Wraps an optional DiskTypes child, at most one, in the agent namespace. The child is stored in
 * the inherited children map under key 327964 and is reached through getOptDiskTypes and
 * setOptDiskTypes, and SAX placement and DOM import both go through that setter. validate has no
 * rules, so an object with no child still exports. setReadonly passes readonly on to the child
 * when one is present.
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

public class OptimizedMountScan extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public OptimizedMountScan() {
        super();
        nameSpace = "agent";
        // Group bounds 0 and 1 match the DiskTypes[0..1] noted in importFromElement.
        children.put(327964, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "OptimizedMountScan";
    }

    public DiskTypes getOptDiskTypes() {
        ChildGroup childGroup = children.get(327964);
        // Null while no DiskTypes is stored, which is a valid state for this class.
        if (childGroup.size() > 0)
            return (DiskTypes)childGroup.get(0);
        return null;
    }

    public void setOptDiskTypes(DiskTypes value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // Null clears the child if present and does nothing otherwise; a non-null value goes to
        // setChild without an index.
        if (value == null) {
            DiskTypes obj = this.getOptDiskTypes();
            if (obj != null)
                this.removeChild(obj);
        } else
            setChild(value);
    }

    public int getObjectType() {
        return 327965;
    }

    /**
     * No rules: the DiskTypes child is optional.
     */
    public void validate() throws ValidationException {}

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Other son types are ignored. Setter failures become SAXException with the cause
        // attached, while a readonly Error is not caught.
        if (sonObject instanceof DiskTypes) {
            try {
                this.setOptDiskTypes((DiskTypes) sonObject);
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
        // Passes readonly down so the DiskTypes subtree also rejects changes.
        if (this.getOptDiskTypes() != null) 
            this.getOptDiskTypes().setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * importFromElement
     * 
     * @param element Element
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"OptimizedMountScan".equals(element.getNodeName()))
            throw new ValidationException("OptimizedMountScan: can't import element("
                                          + element.getNodeName() + ")!");



        // DiskTypes[0..1]
        ArrayList v = XMLHelper.getChildElementByName(element, "DiskTypes");
        // Only the first DiskTypes child element is read and any further ones are ignored; with
        // none, the object stays empty.
        if (v.size() > 0) {
            DiskTypes diskTypesObj = new DiskTypes();
            // The child is imported before being attached, so a failure inside it leaves this
            // object unchanged.
            diskTypesObj.importFromElement((Element) v.get(0));
            this.setOptDiskTypes(diskTypesObj);
        }

    }

    public org.w3c.dom.Element exportToElement(Document doc) throws
            ValidationException {

        validate();

        // DOM export adds no NameSpace attribute; with no DiskTypes the element has no children.
        Element element = doc.createElement("OptimizedMountScan");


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

            StringBuffer strAttrs = new StringBuffer("<OptimizedMountScan ");
            if (this.nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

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

            // With no stored child the output is <OptimizedMountScan NameSpace="agent"/>. With one
            // it is <OptimizedMountScan NameSpace="agent">, then the child's serialization, then
            // </OptimizedMountScan>.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</OptimizedMountScan>".getBytes("UTF-8"));
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
