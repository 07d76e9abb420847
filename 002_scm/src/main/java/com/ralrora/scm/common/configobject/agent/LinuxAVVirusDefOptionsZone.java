/*
 * Keeps an ordered list of any number of LinuxAVVirusDefOptions objects under a single child key,
 * and carries that list to and from XML through SAX callbacks, DOM import and export, and direct
 * streaming. The container has no attributes of its own apart from NameSpace, so its work is
 * adding, reading and replacing list entries and passing each export or serialize call on to them.
 * setReadonly cascades to every entry, after which the add and set methods throw an Error.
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

public class LinuxAVVirusDefOptionsZone extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public LinuxAVVirusDefOptionsZone() {
        nameSpace = "agent";
        // The key 327818 is the same number LinuxAVVirusDefOptions.getObjectType returns. The
        // group is built as ChildGroup(0, Integer.MAX_VALUE), unlike the (0, 1) groups inside each
        // entry.
        children.put(327818,new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "LinuxAVVirusDefOptionsZone";
    }

    public void addLinuxAVVirusDefOptions(LinuxAVVirusDefOptions value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addLinuxAVVirusDefOptions(int index, LinuxAVVirusDefOptions value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a new Vector on each call, so adding to or removing from the returned vector leaves
     * the stored children unchanged. The entries themselves are the stored objects.
     */
    public Vector<LinuxAVVirusDefOptions> getLinuxAVVirusDefOptions() {
        Vector<LinuxAVVirusDefOptions> v = new Vector<LinuxAVVirusDefOptions>();
		for (Transportable child : children.get(327818)) {
			v.add((LinuxAVVirusDefOptions)child);
		}
        return v;
    }

    public int getLinuxAVVirusDefOptionsCount() {
        ChildGroup childGroup = children.get(327818);
        return childGroup.size();
    }

    public LinuxAVVirusDefOptions getLinuxAVVirusDefOptions(int index) {
        ChildGroup childGroup = children.get(327818);
        return (LinuxAVVirusDefOptions)childGroup.get(index);
    }

    public void setLinuxAVVirusDefOptions(int index, LinuxAVVirusDefOptions value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeLinuxAVVirusDefOptions(LinuxAVVirusDefOptions value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 327982;
    }

    /**
     * The container checks nothing itself. Missing Names are caught only when each entry's own
     * export or doSerialize calls its validate.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Each parsed LinuxAVVirusDefOptions is appended in parse order. Objects of any other type are
     * dropped without an error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof LinuxAVVirusDefOptions) {
            {
                try {
                    addLinuxAVVirusDefOptions((LinuxAVVirusDefOptions) sonObject);
                } catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
    }

    public void setReadonly() {
        super.setReadonly();
        // The count is read once, before the loop, and each entry is marked readonly in index
        // order.
        int objCnt = getLinuxAVVirusDefOptionsCount();
        for (int i=0; i<objCnt; i++) {
            getLinuxAVVirusDefOptions(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        if (!"LinuxAVVirusDefOptionsZone".equals(element.getNodeName())) {
            throw new  ValidationException("LinuxAVVirusDefOptionsZone: can't import element("+element.getNodeName()+")!");
        }

        // Every matching child element is imported in list order. If one fails, for example
        // because it lacks Name, the exception stops the loop, and the entries added before it
        // stay in the container.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LinuxAVVirusDefOptions");
		for (int i=0; i<v.size(); ++i) {
        	LinuxAVVirusDefOptions linuxAVVirusDefOptionsObj = new LinuxAVVirusDefOptions();
        	linuxAVVirusDefOptionsObj.importFromElement(v.get(i));
            addLinuxAVVirusDefOptions(linuxAVVirusDefOptionsObj);
        }
    }

    /**
     * No attributes are written here. The element holds only its children's exported elements, in
     * getChildren order.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element;
        element = doc.createElement("LinuxAVVirusDefOptionsZone");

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
            StringBuffer strAttrs = new StringBuffer("<LinuxAVVirusDefOptionsZone ");
            if ((nameSpace != null)&&(nameSpace.trim().length() > 0)) {
                    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // With no entries and the default nameSpace, the whole output is
            // `<LinuxAVVirusDefOptionsZone NameSpace="agent"/>`. Otherwise each entry streams its
            // own element between '>' and the end tag.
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
                os_for_xml_generating.write("</LinuxAVVirusDefOptionsZone>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
