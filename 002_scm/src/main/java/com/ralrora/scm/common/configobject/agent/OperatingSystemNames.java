/*
 * Holds an ordered list of OperatingSystemName children in the agent namespace, any number of them
 * including none. The children live in the inherited children map under key 328185, the code
 * OperatingSystemName.getObjectType returns. The typed getters read that ChildGroup directly,
 * while add and set go through the inherited child helpers. Parsing fills the list from SAX
 * callbacks via placeSonObject or from a DOM element via importFromElement, and exportToElement
 * and doSerialize write the children back in stored order. setReadonly cascades to every child, so
 * the list and its names become readonly together.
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

public class OperatingSystemNames extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public OperatingSystemNames() {
        super();
        nameSpace = "agent";
        // Registers the only child group. Its bounds 0 and Integer.MAX_VALUE match the [0..N]
        // noted in importFromElement, and every accessor below expects this entry to exist.
        children.put(328185, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "OperatingSystemNames";
    }

    public void addOperatingSystemName(OperatingSystemName value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(value);
    }

    public void addOperatingSystemName(int index, OperatingSystemName value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // Inserts at a position among existing children rather than appending; index checks are
        // left to addChild.
        addChild(index, value);
    }

    public Vector<OperatingSystemName> getOperatingSystemName() {
        // A new Vector is built on each call, so changing the returned list does not change this
        // object, though its elements are the stored children themselves.
        Vector<OperatingSystemName> v = new Vector<OperatingSystemName>();
        ChildGroup childGroup = children.get(328185);
        for (Transportable child : childGroup)
            v.add((OperatingSystemName)child);
        return v;
    }

    public int getOperatingSystemNameCount() {
        ChildGroup childGroup = children.get(328185);
        return childGroup.size();
    }

    public OperatingSystemName getOperatingSystemName(int index) {
        ChildGroup childGroup = children.get(328185);
        // The typed add methods and placeSonObject insert only OperatingSystemName, which is what
        // this cast expects.
        return (OperatingSystemName)childGroup.get(index);
    }

    public void setOperatingSystemName(int index, OperatingSystemName value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(index, value);
    }

    public void removeOperatingSystemName(OperatingSystemName value) {
        // Unlike the add and set methods, this method makes no isReadonly check of its own.
        removeChild(value);
    }

    public int getObjectType() {
        return 328184;
    }

    /**
     * No rules of its own: an empty list is valid, in line with the group's minimum of 0.
     */
    public void validate() throws ValidationException {

    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Son objects of any other type are dropped without error.
        if (sonObject instanceof OperatingSystemName) {
            try {
                addOperatingSystemName((OperatingSystemName) sonObject);
            } catch (RuntimeException e) {
                // Add failures become SAXException with the original as cause, so parsing stops.
                // The readonly Error is not an Exception and passes through uncaught.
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
        // After this, each child is readonly too, so setContent on any listed name throws.
        int objCnt = this.getOperatingSystemNameCount();
        for (int i = 0; i < objCnt; i++) {
            this.getOperatingSystemName(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * importFromElement
     * 
     * @param element Element
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"OperatingSystemNames".equals(element.getNodeName()))
            throw new ValidationException("OperatingSystemNames: can't import element(" + element.getNodeName() + ")!");



        // OperatingSystemName[0..N]
        ArrayList v = XMLHelper.getChildElementByName(element, "OperatingSystemName");
        // Each matching child element is imported into a fresh object and appended in document
        // order; if one fails, the ones added before it stay.
        for (int i = 0; i < v.size(); i++) {
                OperatingSystemName operatingSystemNameObj = new OperatingSystemName();
                operatingSystemNameObj.importFromElement((Element) v.get(i));
                addOperatingSystemName(operatingSystemNameObj);
        }

    }

    public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {

        validate();

        // DOM export adds no NameSpace attribute; only the child elements are copied.
        Element element = doc.createElement("OperatingSystemNames");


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

            StringBuffer strAttrs = new StringBuffer("<OperatingSystemNames ");
            if (this.nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector v = this.getChildren();
            int cNum = v.size();

            // With two children the stream gets <OperatingSystemNames NameSpace="agent">, then
            // each child's own output, then </OperatingSystemNames>. With none it gets
            // <OperatingSystemNames NameSpace="agent"/>.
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
                os_for_xml_generating.write("</OperatingSystemNames>".getBytes("UTF-8"));
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
