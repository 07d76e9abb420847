/*
 * Holds an ordered list of SwitchProfile children in a single ChildGroup and offers list-style
 * append, insert, get, set, count and remove on it. Children arrive from SAX through
 * placeSonObject, which appends each SwitchProfile, or from a DOM element through
 * importFromElement. They leave, in list order, through exportToElement or doSerialize. validate
 * performs no checks, so an empty section still exports, as an empty element.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SwitchSection
 */
public class SwitchSection extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public SwitchSection() {
        super();
        nameSpace = "enforcer";
        // The single group is bounded by 0 and Integer.MAX_VALUE, so any number of profiles,
        // including none, can be held. Every accessor reads the group by this same key.
        children.put(393253, new ChildGroup(0,
                                            Integer.MAX_VALUE));
    }

    @Override
    public String getObjectTypeName() {
        return "SwitchSection";
    }

    /**
     * Insert a switch profile
     * @param value switch profile
     */
    public void addSwitchProfile(SwitchProfile value) {
        // Appends at the end of the list, after a readonly check that throws an Error rather than
        // an Exception.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Insert a switch profile with position
     * @param index insert position
     * @param value switch profile
     */
    public void addSwitchProfile(int index, SwitchProfile value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Get switch profile, if no switch profile, return vector with zero size.
     * It will not return NULL.
     * @return Vector with the SwitchProfile
     */
    public java.util.Vector<SwitchProfile> getSwitchProfile() {
        // A new Vector is built on each call, so adding to or removing from the returned vector
        // does not change this section. The SwitchProfile objects in it are the same instances,
        // not copies.
        java.util.Vector<SwitchProfile> v = new java.util.Vector<SwitchProfile>();
        for (Transportable child : children.get(393253)) {
            v.add((SwitchProfile)child);
        }
        return v;
    }

    /**
     * Get vector-size
     * @return vector-size
     */
    public int getSwitchProfileCount() {
        ChildGroup childGroup = (ChildGroup)children.get(393253);
        return childGroup.size();
    }

    /**
     * Get switch profile with index
     * @param index If index out of range, do bounds check.
     * @return SwitchProfile with index
     */
    public SwitchProfile getSwitchProfile(int index) {
        ChildGroup childGroup = (ChildGroup)children.get(393253);
        return (SwitchProfile)childGroup.get(index);
    }

    /**
     * Set switch profile value by index, it will change the value in the index. 
     * @param index If index out of range, do bounds check.
     * @param value SwitchProfile
     */
    public void setSwitchProfile(int index, SwitchProfile value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * Remove switchProfile
     * @param value SwitchProfile
     */
    public void removeSwitchProfile(SwitchProfile value) {
        removeChild(value);
    }

    @Override
    public int getObjectType() {
        return 393252;
    }

    @Override
    public void validate() throws ValidationException {
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only SwitchProfile children are accepted, and they are appended in the order the parser
        // delivers them. Other types are ignored. The readonly Error is not an Exception, so it
        // escapes unwrapped.
        if (sonObject instanceof SwitchProfile) {
            try {
                this.addSwitchProfile((SwitchProfile)sonObject);
                return;
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
    @Override
    public void putTextContent(String tContent) throws SAXException {
    }
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
    }
    @Override
    public void setReadonly() {
        super.setReadonly();
        // The count is taken once before the loop, and each profile is then marked readonly so the
        // whole list is frozen with its parent.
        int objCnt = getSwitchProfileCount();
        for (int i = 0; i < objCnt; ++i){
            getSwitchProfile(i).setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
    }



    @Override
    public void importFromElement(org.w3c.dom.Element element)
            throws ValidationException {
        if (!"SwitchSection".equals(element.getNodeName())) {
            throw new ValidationException("SwitchSection: can't import element("
                                          + element.getNodeName() + ")!");
        }
        java.util.ArrayList<org.w3c.dom.Element> v = null;
        // Every SwitchProfile child is imported in document order and appended. Importing into a
        // section that already holds profiles therefore adds to them rather than replacing them.
        // Child elements with other names are ignored.
        v = XMLHelper.getChildElementByName(element, "SwitchProfile");
        {
            for (int i = 0; i < v.size(); ++i){
                SwitchProfile switchProfileObj = new SwitchProfile();
                switchProfileObj.importFromElement(v.get(i));
                this.addSwitchProfile(switchProfileObj);
            }
        }
    }

    @Override
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
            throws ValidationException {
        this.validate();
        org.w3c.dom.Element element = doc.createElement("SwitchSection");
        java.util.Vector<?> v = null;
        Transportable t = null;
        v = this.getChildren();
        {
            for (int i = 0; i < v.size(); ++i){
                t = (Transportable)v.get(i);
                element.appendChild(t.exportToElement(doc));
            }
        }
        return element;
    }

    @Override
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            this.validate();
            // With nameSpace "enforcer" and no profiles, the output is <SwitchSection
            // NameSpace="enforcer"/>. With two profiles, it is <SwitchSection
            // NameSpace="enforcer">, then both profiles serialized in list order, then
            // </SwitchSection>.
            StringBuffer strAttrs = new StringBuffer("<SwitchSection ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            java.util.Vector<?> v = null;
            Transportable t = null;
            int cNum;
            v = this.getChildren();
            cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                {
                    for (int i = 0; i < v.size(); ++i){
                        t = (Transportable)v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }
                }
            }
            // Without children the start tag is written as an empty element
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</SwitchSection>".getBytes("UTF-8"));
            }
        }
        catch (java.io.IOException e) {
            // The IOException is replaced by a ValidationException that carries only its message
            // text.
            throw new ValidationException(e.getMessage());
        }
    }

}
