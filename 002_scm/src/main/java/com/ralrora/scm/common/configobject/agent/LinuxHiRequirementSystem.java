/*
 * Holds a list of HiRequirement nodes in the agent namespace and has no attributes of its own. The
 * constructor registers one group under 328214 in the inherited children map, and the typed add,
 * get, set and remove methods all work through that code. Content is filled by SAX through
 * placeSonObject or from a DOM element through importFromElement. It is written out through
 * exportToElement or doSerialize. setReadonly locks this object first and then each HiRequirement
 * in the list.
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

public class LinuxHiRequirementSystem extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Registers the group before any access; the count, list and lookup methods use
     * children.get(328214) without a null check.
     */
    public LinuxHiRequirementSystem() {
        this.nameSpace = "agent";

        //setup child info for each child type.

        //add child: HiRequirement, group: optional, minOccurs: 0, maxOccurs: unbounded, groupType: list
                    children.put(328214, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "LinuxHiRequirementSystem";
    }

    /**
     * Add one object to child type: HiRequirement
     */
    public void addHiRequirement(HiRequirement value) {
        // After setReadonly this throws an Error rather than an exception, so catch blocks for
        // Exception will not stop it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Add one object to child type: HiRequirement
     */
    public void addHiRequirement(int index, HiRequirement value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector on each call; changes to the returned Vector do not reach this object's
     * children.
     */
    public Vector<HiRequirement> getHiRequirement() {
        Vector<HiRequirement> v = new Vector<HiRequirement>();
        ChildGroup vTmp = children.get(328214);
        for (Transportable child: vTmp) {
            v.add((HiRequirement)child);
        }
        return v;
    }

    /**
     * Get object count for child type: HiRequirement
     */
    public int getHiRequirementCount() {
        ChildGroup childGroup = children.get(328214);
        return childGroup.size();
    }

    /**
     * Get the object by index for child type: HiRequirement
     */
    public HiRequirement getHiRequirement(int index) {
        ChildGroup childGroup = children.get(328214);
        return (HiRequirement)childGroup.get(index);
    }

    /**
     * set object by an index for child type: HiRequirement
     */
    public void setHiRequirement(int index, HiRequirement value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * remove one object for child type: HiRequirement
     */
    public void removeHiRequirement(HiRequirement value) {
        removeChild(value);
    }

    public int getObjectType() {
        // Type code of this node, separate from the 328214 used for the HiRequirement group.
        return 328205;
    }

    /**
     * Nothing is checked at this level; both export paths call it but it never throws.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Exceptions from adding become SAXExceptions, the readonly Error passes through unwrapped,
     * and a child of any other type is dropped without notice.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof HiRequirement) {
            try {
                addHiRequirement((HiRequirement)sonObject);
                return;
            } catch (RuntimeException t) {
                throw new SAXException(t);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * There are no attributes to read, so the start tag's attributes are ignored.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
    }

    public void setReadonly() {
        super.setReadonly();
        int objCnt, i;
        objCnt = getHiRequirementCount();
        // Cascades the flag so that no HiRequirement under this node can be changed once it is
        // locked.
        for (i=0; i<objCnt; i++) {
            getHiRequirement(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // Only an element named LinuxHiRequirementSystem is accepted; any other tag raises a
        // ValidationException before anything is read.
        if (!"LinuxHiRequirementSystem".equals(element.getNodeName())) {
            throw new ValidationException("LinuxHiRequirementSystem: can't import element(" + element.getNodeName() + ")!");
        }
        //import child: HiRequirement(group: optional, ct: list)
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "HiRequirement");
        for (int i=0; i<v.size(); i++) {
            HiRequirement hiRequirementObj = new HiRequirement();
            // Each child imports itself before it is added, so a failure part way through stops
            // the import with the earlier children kept.
            hiRequirementObj.importFromElement(v.get(i));
            this.addHiRequirement(hiRequirementObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LinuxHiRequirementSystem");
        Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<LinuxHiRequirementSystem ");
            if (this.nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // Worked example: with the default namespace and no children, the output is
            // <LinuxHiRequirementSystem NameSpace="agent"/>; trim removes the space left after the
            // attribute.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // When children exist, > is written first and each child serializes itself in
            // getChildren order before the end tag.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LinuxHiRequirementSystem>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // The IOException is reported as a ValidationException that carries only its message.
            throw new ValidationException(e.getMessage());
        }
    }

}
