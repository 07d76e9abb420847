/*
 * Holds a list of LinuxGEHGeneral nodes in the agent namespace and has no attributes of its own.
 * The children map has a single group, registered in the constructor under 327792, which is the
 * code LinuxGEHGeneral.getObjectType returns, and the typed add, get, set and remove methods all
 * work on that group. Content arrives by SAX through placeSonObject or from a DOM element through
 * importFromElement. It leaves through exportToElement or doSerialize. setReadonly locks this
 * object and then every LinuxGEHGeneral it contains.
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

public class LinuxGEHGeneralZone extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Registers the only group before use; the count, list and lookup methods read it without a
     * null check.
     */
    public LinuxGEHGeneralZone() {
        this.nameSpace = "agent";

        //setup child info for each child type.

        //add child: LinuxGEHGeneral, group: optional, minOccurs: 0, maxOccurs: unbounded, groupType: list
                    children.put(327792, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "LinuxGEHGeneralZone";
    }

    /**
     * Add one object to child type: LinuxGEHGeneral
     */
    public void addLinuxGEHGeneral(LinuxGEHGeneral value) {
        // After setReadonly this throws an Error, which callers that catch Exception will not
        // intercept.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Add one object to child type: LinuxGEHGeneral
     */
    public void addLinuxGEHGeneral(int index, LinuxGEHGeneral value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector on each call, so adding to or removing from it leaves the zone's
     * children unchanged.
     */
    public Vector<LinuxGEHGeneral> getLinuxGEHGeneral() {
        Vector<LinuxGEHGeneral> v = new Vector<LinuxGEHGeneral>();
        ChildGroup vTmp = children.get(327792);
        for (Transportable child: vTmp) {
            v.add((LinuxGEHGeneral)child);
        }
        return v;
    }

    /**
     * Get object count for child type: LinuxGEHGeneral
     */
    public int getLinuxGEHGeneralCount() {
        ChildGroup childGroup = children.get(327792);
        return childGroup.size();
    }

    /**
     * Get the object by index for child type: LinuxGEHGeneral
     */
    public LinuxGEHGeneral getLinuxGEHGeneral(int index) {
        ChildGroup childGroup = children.get(327792);
        return (LinuxGEHGeneral)childGroup.get(index);
    }

    /**
     * set object by an index for child type: LinuxGEHGeneral
     */
    public void setLinuxGEHGeneral(int index, LinuxGEHGeneral value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    /**
     * remove one object for child type: LinuxGEHGeneral
     */
    public void removeLinuxGEHGeneral(LinuxGEHGeneral value) {
        removeChild(value);
    }

    /**
     * Type code for the zone itself, separate from the 327792 used for its children.
     */
    public int getObjectType() {
        return 327985;
    }

    /**
     * Nothing is checked here, but each LinuxGEHGeneral still checks its own Name when it is
     * exported or serialized.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Any exception from adding is rethrown as a SAXException, the readonly Error is not wrapped,
     * and a child of any other type is ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof LinuxGEHGeneral) {
            try {
                addLinuxGEHGeneral((LinuxGEHGeneral)sonObject);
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
     * A zone has no attributes, so the start tag's attributes are ignored.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
    }

    public void setReadonly() {
        super.setReadonly();
        int objCnt, i;
        objCnt = getLinuxGEHGeneralCount();
        for (i=0; i<objCnt; i++) {
            // Cascades the flag, so no nested LinuxGEHGeneral can be changed after the zone is
            // locked.
            getLinuxGEHGeneral(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element not named LinuxGEHGeneralZone, so the caller must pass the zone's
        // own element.
        if (!"LinuxGEHGeneralZone".equals(element.getNodeName())) {
            throw new ValidationException("LinuxGEHGeneralZone: can't import element(" + element.getNodeName() + ")!");
        }
        //import child: LinuxGEHGeneral(group: optional, ct: list)
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "LinuxGEHGeneral");
        for (int i=0; i<v.size(); i++) {
            LinuxGEHGeneral linuxGEHGeneralObj = new LinuxGEHGeneral();
            // A child whose import fails, for example one lacking Name, stops the call with the
            // earlier children already added.
            linuxGEHGeneralObj.importFromElement(v.get(i));
            this.addLinuxGEHGeneral(linuxGEHGeneralObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LinuxGEHGeneralZone");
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
            StringBuffer strAttrs = new StringBuffer("<LinuxGEHGeneralZone ");
            if (this.nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // Worked example: an empty zone with the default namespace writes <LinuxGEHGeneralZone
            // NameSpace="agent"/>; with children it writes > and then each child's markup before
            // the end tag.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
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
                os_for_xml_generating.write("</LinuxGEHGeneralZone>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // The IOException is turned into a ValidationException that carries only its message.
            throw new ValidationException(e.getMessage());
        }
    }

}
