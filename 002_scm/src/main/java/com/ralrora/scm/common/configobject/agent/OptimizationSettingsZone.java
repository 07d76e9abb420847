/*
 * Holds an ordered list of OptimizationSettings entries in the agent namespace, any number
 * including none. The entries sit in the inherited children map under key 328198, the code
 * OptimizationSettings.getObjectType returns. The typed accessors read that ChildGroup directly,
 * while add and set use the inherited child helpers. SAX parsing adds entries through
 * placeSonObject and DOM import through importFromElement, and exportToElement and doSerialize
 * write them back in stored order. setReadonly makes every entry readonly, and each entry passes
 * that on to its SpiffyStart.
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

public class OptimizationSettingsZone extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public OptimizationSettingsZone() {
        super();
        nameSpace = "agent";
        // Only child group. Its bounds 0 and Integer.MAX_VALUE match the [0..N] noted in
        // importFromElement, and each accessor below looks up this key without a null check.
        children.put(328198, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "OptimizationSettingsZone";
    }

    public void addOptimizationSettings(OptimizationSettings value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        addChild(value);
    }

    public void addOptimizationSettings(int index, OptimizationSettings value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        // Inserts at a position instead of appending; index checks are left to addChild.
        addChild(index, value);
    }

    public Vector<OptimizationSettings> getOptimizationSettings() {
        // Builds a fresh Vector per call, so changing the list does not change this object. Its
        // elements are the stored entries, though, so editing one edits this zone.
        Vector<OptimizationSettings> v = new Vector<OptimizationSettings>();
        ChildGroup childGroup = children.get(328198);
        for (Transportable child : childGroup)
            v.add((OptimizationSettings)child);
        return v;
    }

    public int getOptimizationSettingsCount() {
        ChildGroup childGroup = children.get(328198);
        return childGroup.size();
    }

    public OptimizationSettings getOptimizationSettings(int index) {
        ChildGroup childGroup = children.get(328198);
        // The typed add methods and placeSonObject insert only OptimizationSettings, which is what
        // this cast expects.
        return (OptimizationSettings)childGroup.get(index);
    }

    public void setOptimizationSettings(int index, OptimizationSettings value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setChild(index, value);
    }

    public void removeOptimizationSettings(OptimizationSettings value) {
        // Unlike the add and set methods, this method makes no isReadonly check.
        removeChild(value);
    }

    public int getObjectType() {
        return 328197;
    }

    /**
     * Zero entries is valid here; each entry's SpiffyStart rule is checked when that entry's own
     * export or serialization runs.
     */
    public void validate() throws ValidationException {

    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Son objects of any other type are dropped without error. Add failures become
        // SAXException with the cause attached, while the readonly Error passes through.
        if (sonObject instanceof OptimizationSettings) {
            try {
                addOptimizationSettings((OptimizationSettings) sonObject);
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
        // The count is read once; each entry then becomes readonly and cascades that to its
        // SpiffyStart.
        int objCnt = this.getOptimizationSettingsCount();
        for (int i = 0; i < objCnt; i++) {
            this.getOptimizationSettings(i).setReadonly();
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
        if (!"OptimizationSettingsZone".equals(element.getNodeName()))
            throw new ValidationException("OptimizationSettingsZone: can't import element("
                                          + element.getNodeName() + ")!");



        // OptimizationSettings[0..N]
        ArrayList v = XMLHelper.getChildElementByName(element, "OptimizationSettings");
        // Entries are imported in document order. An entry lacking exactly one SpiffyStart throws,
        // which stops the loop with the earlier entries already added.
        for (int i = 0; i < v.size(); i++) {
                OptimizationSettings optimizationSettingsObj = new OptimizationSettings();
                optimizationSettingsObj.importFromElement((Element) v.get(i));
                addOptimizationSettings(optimizationSettingsObj);
        }

    }

    public org.w3c.dom.Element exportToElement(Document doc) throws
            ValidationException {

        validate();

        // DOM export adds no NameSpace attribute; each entry exports itself and so runs its own
        // validate.
        Element element = doc.createElement("OptimizationSettingsZone");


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

            StringBuffer strAttrs = new StringBuffer("<OptimizationSettingsZone ");
            if (this.nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector v = this.getChildren();
            int cNum = v.size();

            // With entries present the output is <OptimizationSettingsZone NameSpace="agent">,
            // then each entry's serialization, then </OptimizationSettingsZone>. With none it is
            // <OptimizationSettingsZone NameSpace="agent"/>.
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
                os_for_xml_generating.write("</OptimizationSettingsZone>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Write errors at this level surface as ValidationException with the IOException's
            // message; entry failures arrive already converted by the entry's own doSerialize.
            throw new ValidationException(e.getMessage());
        }
    }

}
