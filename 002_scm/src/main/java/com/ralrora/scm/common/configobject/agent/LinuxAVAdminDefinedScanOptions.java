/*
 * Models a named set of scan options in the agent namespace: a required Name attribute, one
 * optional AdvancedScanOptions child and a list of AVScheduledScan children. Children are kept in
 * the inherited children map under two numeric codes registered in the constructor. The typed
 * accessors fetch those groups by the same codes and cast their members. Objects are built by the
 * setters, by the parser callbacks initByAttributes and placeSonObject, or by importFromElement,
 * and leave through exportToElement or doSerialize, both of which validate the name first.
 * setReadonly marks this object and then each child it holds.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ValidationException;

import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LinuxAVAdminDefinedScanOptions extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public String getObjectTypeName() {
        return "LinuxAVAdminDefinedScanOptions";
    }

    private String name;

    /**
     * Registers both child groups before any child can be added, with bounds (0, 1) and (0,
     * Integer.MAX_VALUE). Every accessor below fetches a group by the same code, so a code changed
     * here must be changed there too.
     */
    public LinuxAVAdminDefinedScanOptions() {
        super.nameSpace = "agent";

        children.put(327923, new ChildGroup(0, 1));
        children.put(327927, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Getter for property Name.
     * 
     * @return Value of property Name.
     */
    public String getName() {
        return name;
    }

    /**
     * Setter for property Name.
     * 
     * @param value New value of property Name.
     */
    public void setName(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.name = value;
    }

    /**
     * Getter for property OptAdvancedScanOptions.
     * 
     * @return Value of property OptAdvancedScanOptions.
     */
    public com.ralrora.scm.common.configobject.agent.AdvancedScanOptions getOptAdvancedScanOptions() {
        // Reads only the first member of the advanced-options group and returns null when the
        // group is empty.
        ChildGroup childGroup;
        childGroup = children.get(327923);

        if (childGroup.size() > 0) {
            return (com.ralrora.scm.common.configobject.agent.AdvancedScanOptions) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Setter for property OptAdvancedScanOptions.
     * 
     * @param value New child object of type
     *            com.ralrora.scm.common.configobject.agent.AdvancedScanOptions.
     */
    public void setOptAdvancedScanOptions(com.ralrora.scm.common.configobject.agent.AdvancedScanOptions value) {
        // Passing null removes the current advanced options, if there are any, instead of storing
        // null; a non-null value goes to the inherited setChild with no index.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            com.ralrora.scm.common.configobject.agent.AdvancedScanOptions obj = getOptAdvancedScanOptions();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Method can be used to add a child of type AVScheduledScan.
     * 
     * @param value New child of type AVScheduledScan new child
     */
    public void addAVScheduledScan(com.ralrora.scm.common.configobject.agent.AVScheduledScan value) {
        // A read-only object refuses new scans with an Error; otherwise the scan is handed to
        // addChild.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }

    /**
     * Method can be used to add a child of type AVScheduledScan by specif the
     * index.
     * 
     * @param index for the child
     * @param value New child of type AVScheduledScan
     */
    public void addAVScheduledScan(int index, com.ralrora.scm.common.configobject.agent.AVScheduledScan value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }

    /**
     * Method can be used to get collection of AVScheduledScan objects.
     * 
     * @return Vector of AVScheduledScan objects
     */
    public java.util.Vector<AVScheduledScan> getAVScheduledScan() {
        // Builds a new Vector on each call by copying and casting the group's members. Adding to
        // or removing from the returned Vector therefore does not change this object's children,
        // although the scans themselves are the same objects.
        ChildGroup childGroup;
        java.util.Vector<com.ralrora.scm.common.configobject.agent.AVScheduledScan> v = new java.util.Vector<com.ralrora.scm.common.configobject.agent.AVScheduledScan>();
        childGroup = children.get(327927);
        for (com.ralrora.scm.common.configobject.Transportable child : childGroup) {
            v.add((com.ralrora.scm.common.configobject.agent.AVScheduledScan) child);
        }
        return v;
    }

    /**
     * Method can be used to get the amount of AVScheduledScan objects.
     * 
     * @return integer for the object amount
     */
    public int getAVScheduledScanCount() {
        // Reports the size of the scan group, which setReadonly uses as its loop bound.
        ChildGroup childGroup;
        childGroup = children.get(327927);
        return childGroup.size();
    }

    /**
     * Method can be used to get AVScheduledScan with specified index
     * 
     * @param index for the wanted object
     * @return an AVScheduledScan object
     */
    public com.ralrora.scm.common.configobject.agent.AVScheduledScan getAVScheduledScan(int index) {
        // The index goes straight to the group's get, so range checking is left to that call.
        ChildGroup childGroup;
        childGroup = children.get(327927);
        return (com.ralrora.scm.common.configobject.agent.AVScheduledScan) childGroup.get(index);
    }

    /**
     * Method can be used to set AVScheduledScan to a specified index place
     * 
     * @param index for the wanted place
     * @param value New child of type AVScheduledScan
     */
    public void setAVScheduledScan(int index, com.ralrora.scm.common.configobject.agent.AVScheduledScan value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }

    /**
     * Method can be used to remove a AVScheduledScan object.
     * 
     * @param value AVScheduledScan object which will be removed
     */
    public void removeAVScheduledScan(com.ralrora.scm.common.configobject.agent.AVScheduledScan value) {
        this.removeChild(value);
    }

    public int getObjectType() {
        return 327917;
    }

    /**
     * Only Name is required; both child groups may be empty.
     */
    public void validate() throws ValidationException {
        if (name == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("LinuxAVAdminDefinedScanOptions/Name: attribute is required!");
        }
    }

    /**
     * Parser callback that routes a nested object by its runtime type to the single-value setter
     * or to the list adder, and ignores any other type. Exceptions are rethrown as SAXException,
     * but the Error from the read-only guard is neither a RuntimeException nor an Exception and
     * passes through uncaught.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // A second AdvancedScanOptions goes through setOptAdvancedScanOptions again instead of
        // being appended to a list.
        if (sonObject instanceof com.ralrora.scm.common.configobject.agent.AdvancedScanOptions) {
            try{
                this.setOptAdvancedScanOptions((com.ralrora.scm.common.configobject.agent.AdvancedScanOptions)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof com.ralrora.scm.common.configobject.agent.AVScheduledScan) {
            try{
                this.addAVScheduledScan((com.ralrora.scm.common.configobject.agent.AVScheduledScan)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Only Name is read; when it is missing, the ValidationException reaches the caller wrapped in
     * a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Name");
            if (value == null) {
                throw new com.ralrora.scm.common.configobject.ValidationException("LinuxAVAdminDefinedScanOptions/Name: attribute is required!");
            }
            this.name = value;
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object first, then walks the scans by index, with the count taken once before the
     * loop; the advanced options are marked only if present.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt;

        com.ralrora.scm.common.configobject.agent.AdvancedScanOptions optSomeObj = getOptAdvancedScanOptions();
        if (optSomeObj != null) {
            optSomeObj.setReadonly();
        }

        objCnt = this.getAVScheduledScanCount();
        for (int i = 0; i < objCnt; i++) {
            com.ralrora.scm.common.configobject.agent.AVScheduledScan obj;
            obj = this.getAVScheduledScan(i);
            obj.setReadonly();
        }
        
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * The element name is checked, then Name is stored before any child is read. Only the first
     * AdvancedScanOptions child element is imported, and each AVScheduledScan element is appended
     * in document order to any scans already held, since nothing is cleared first.
     */
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"LinuxAVAdminDefinedScanOptions".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException("LinuxAVAdminDefinedScanOptions: can't import element(" + element.getNodeName() + ")!");
        }

        String value;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("LinuxAVAdminDefinedScanOptions/Name: attribute is required!");
        }
        this.name = value;

        java.util.ArrayList<Element> v;

        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "AdvancedScanOptions");
        if (v.size() > 0) {
            com.ralrora.scm.common.configobject.agent.AdvancedScanOptions advancedScanOptionsObj = new com.ralrora.scm.common.configobject.agent.AdvancedScanOptions();
            // The child imports itself before it is attached, so if it fails, this object keeps
            // the name just set but does not get that child.
            advancedScanOptionsObj.importFromElement(v.get(0));
            setOptAdvancedScanOptions(advancedScanOptionsObj);
        }

        v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "AVScheduledScan");
        for (int i = 0; i < v.size(); i++) {
            com.ralrora.scm.common.configobject.agent.AVScheduledScan aVScheduledScanObj = new com.ralrora.scm.common.configobject.agent.AVScheduledScan();
            aVScheduledScanObj.importFromElement(v.get(i));
            addAVScheduledScan(aVScheduledScanObj);
        }
    }

    public Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        com.ralrora.scm.common.configobject.Transportable t;

        // Validation comes before element creation, so a null name fails before any node is built,
        // and the name check below always holds once validation returns.
        this.validate();
        Element element = doc.createElement("LinuxAVAdminDefinedScanOptions");

        if (this.name != null) {
            element.setAttribute("Name", this.name);
        }
        // Children are exported in whatever order getChildren yields them, each through its own
        // exportToElement.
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

            StringBuffer strAttrs = new StringBuffer("<LinuxAVAdminDefinedScanOptions ");
            if (name != null) {
                strAttrs.append("Name=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(name)).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The trimmed start tag is left open here; the children decide whether it ends with >
            // or />.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            com.ralrora.scm.common.configobject.Transportable t;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With at least one child, the tag is closed with > and each child writes itself. For
            // one scan, the output is <LinuxAVAdminDefinedScanOptions Name="..."
            // NameSpace="agent">, then the scan's bytes, then the end tag. With no children, />
            // makes the element self-closing.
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
                os_for_xml_generating.write("</LinuxAVAdminDefinedScanOptions>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // An IOException is reported as a ValidationException carrying only its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
