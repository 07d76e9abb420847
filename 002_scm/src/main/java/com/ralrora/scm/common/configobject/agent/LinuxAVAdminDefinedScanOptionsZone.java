/*
 * Holds a list of LinuxAVAdminDefinedScanOptions objects in the agent namespace and has no
 * attributes or text of its own. Its one child group is registered under 327917, the same code
 * LinuxAVAdminDefinedScanOptions.getObjectType returns, and every typed accessor reads that group.
 * The object is filled by the adders, by the parser callback placeSonObject or by
 * importFromElement, and written out by exportToElement or doSerialize. setReadonly cascades to
 * each entry held. validate checks nothing here; a missing Name is caught when each entry exports
 * itself.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ValidationException;

import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LinuxAVAdminDefinedScanOptionsZone extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public String getObjectTypeName() {
        return "LinuxAVAdminDefinedScanOptionsZone";
    }


    /**
     * Registers the single child group, with bounds (0, Integer.MAX_VALUE), before any entry can
     * be added; the accessors below fetch it by the same code.
     */
    public LinuxAVAdminDefinedScanOptionsZone() {
        super.nameSpace = "agent";

        children.put(327917, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Method can be used to add a child of type LinuxAVAdminDefinedScanOptions.
     * 
     * @param value New child of type LinuxAVAdminDefinedScanOptions
     */
    public void addLinuxAVAdminDefinedScanOptions(com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions value) {
        // A read-only object refuses new entries with an Error; otherwise the entry is appended
        // through addChild.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }

    /**
     * Method can be used to add a child of type LinuxAVAdminDefinedScanOptions
     * by specif the index.
     * 
     * @param index for the child
     * @param value New child of type LinuxAVAdminDefinedScanOptions
     */
    public void addLinuxAVAdminDefinedScanOptions(int index, com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions value) {
        // The same guard as the plain adder, but the entry is placed at the given index through
        // addChild.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }

    /**
     * Method can be used to get collection of LinuxAVAdminDefinedScanOptions
     * objects.
     * 
     * @return Vector of LinuxAVAdminDefinedScanOptions objects
     */
    public java.util.Vector<LinuxAVAdminDefinedScanOptions> getLinuxAVAdminDefinedScanOptions() {
        // Returns a new Vector copied from the group, so changes to the Vector itself do not reach
        // this object, though the entries are the same objects.
        ChildGroup childGroup;
        java.util.Vector<com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions> v = new java.util.Vector<com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions>();
        childGroup = children.get(327917);
        for (com.ralrora.scm.common.configobject.Transportable child : childGroup) {
            v.add((com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions) child);
        }
        return v;
    }

    /**
     * Method can be used to get the amount of LinuxAVAdminDefinedScanOptions
     * objects.
     * 
     * @return integer for the object amount
     */
    public int getLinuxAVAdminDefinedScanOptionsCount() {
        // Size of the group, used by setReadonly as its loop bound.
        ChildGroup childGroup;
        childGroup = children.get(327917);
        return childGroup.size();
    }

    /**
     * Method can be used to get LinuxAVAdminDefinedScanOptions with specified
     * index
     * 
     * @param index for the wanted object
     * @return an LinuxAVAdminDefinedScanOptions object
     */
    public com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions getLinuxAVAdminDefinedScanOptions(int index) {
        // The index goes straight to the group's get, with no range check here.
        ChildGroup childGroup;
        childGroup = children.get(327917);
        return (com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions) childGroup.get(index);
    }

    /**
     * Method can be used to set LinuxAVAdminDefinedScanOptions to a specified
     * index place
     * 
     * @param index for the wanted place
     * @param value New child of type LinuxAVAdminDefinedScanOptions
     */
    public void setLinuxAVAdminDefinedScanOptions(int index, com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions value) {
        // Replacement by position is refused with an Error once the object is read-only.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setChild(index, value);
    }

    /**
     * Method can be used to remove a LinuxAVAdminDefinedScanOptions object.
     * 
     * @param value LinuxAVAdminDefinedScanOptions object which will be removed
     */
    public void removeLinuxAVAdminDefinedScanOptions(com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions value) {
        // Removes by object reference through the inherited removeChild.
        this.removeChild(value);
    }

    public int getObjectType() {
        return 327978;
    }

    /**
     * There are no attributes, so there is nothing to check, and an empty zone is valid.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Parser callback that accepts only LinuxAVAdminDefinedScanOptions objects and ignores any
     * other nested object. Exceptions are rethrown as SAXException, while the read-only Error
     * passes through uncaught.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions) {
            try{
                this.addLinuxAVAdminDefinedScanOptions((com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text inside the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * There are no attributes to read, so the try block is empty and nothing is thrown.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks itself, then each entry by index. Each entry in turn marks its advanced options and
     * scans, so the flag reaches those levels too.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt;

        objCnt = this.getLinuxAVAdminDefinedScanOptionsCount();
        for (int i = 0; i < objCnt; i++) {
            com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions obj;
            obj = this.getLinuxAVAdminDefinedScanOptions(i);
            obj.setReadonly();
        }
        
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * The element name is checked, then each LinuxAVAdminDefinedScanOptions child element is
     * imported in document order and appended; entries already held are kept. If one entry fails,
     * those imported before it stay attached.
     */
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"LinuxAVAdminDefinedScanOptionsZone".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException("LinuxAVAdminDefinedScanOptionsZone: can't import element(" + element.getNodeName() + ")!");
        }

        java.util.ArrayList<Element> v;

        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "LinuxAVAdminDefinedScanOptions");
        for (int i = 0; i < v.size(); i++) {
            com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions linuxAVAdminDefinedScanOptionsObj = new com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions();
            linuxAVAdminDefinedScanOptionsObj.importFromElement(v.get(i));
            addLinuxAVAdminDefinedScanOptions(linuxAVAdminDefinedScanOptionsObj);
        }
    }

    public Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        com.ralrora.scm.common.configobject.Transportable t;

        // validate is a no-op here, but each entry's exportToElement validates that entry, so a
        // nameless entry aborts the whole export.
        this.validate();
        Element element = doc.createElement("LinuxAVAdminDefinedScanOptionsZone");

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<LinuxAVAdminDefinedScanOptionsZone ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // NameSpace is the only attribute written, so with the constructor's value the open
            // tag so far is <LinuxAVAdminDefinedScanOptionsZone NameSpace="agent".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            com.ralrora.scm.common.configobject.Transportable t;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // An empty zone is written as a self-closing tag; with entries, it gets >, the
            // entries, then the end tag. An entry that fails partway leaves the bytes already
            // written on the stream.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LinuxAVAdminDefinedScanOptionsZone>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // An IOException is reported as a ValidationException carrying only its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
