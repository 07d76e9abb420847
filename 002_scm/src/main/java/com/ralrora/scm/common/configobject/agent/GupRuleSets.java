/*
 * Keeps an ordered list of GupRuleSet objects in a single child group and converts it to and from
 * XML. Entries come in either through placeSonObject in a SAX-style pass or through
 * importFromElement from a DOM element. Output goes through exportToElement or doSerialize, and
 * each entry writes its own markup. setReadonly freezes the list and every entry, after which the
 * add and set methods throw Error.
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

public class GupRuleSets extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public GupRuleSets() {
        nameSpace = "agent";
        // The key equals the type code GupRuleSet.getObjectType returns, and every accessor below
        // reads the group under it.
        children.put(328181, new ChildGroup(0, 0x7fffffff));
    }

    @Override
    public String getObjectTypeName() {
        return "GupRuleSets";
    }

    public void addGupRuleSet(GupRuleSet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addGupRuleSet(int index, GupRuleSet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Copies the group into a new Vector on each call, so adding to or removing from the result
     * leaves this object's children unchanged. The entries themselves are the same objects, not
     * copies.
     */
    public Vector<GupRuleSet> getGupRuleSet() {
        Vector<GupRuleSet> list = new Vector<GupRuleSet>();
        ChildGroup childGroup = children.get(328181);
        GupRuleSet tmpObj = null;
        for (Transportable item : childGroup) {
            tmpObj = (GupRuleSet) item;
            list.add(tmpObj);
        }
        return list;
    }

    /**
     * Counts the group directly without building the copy that getGupRuleSet() makes.
     */
    public int getGupRuleSetCount() {
        ChildGroup childGroup = children.get(328181);
        return childGroup.size();
    }

    public GupRuleSet getGupRuleSet(int index) {
        ChildGroup childGroup = children.get(328181);
        return (GupRuleSet) childGroup.get(index);
    }

    public void setGupRuleSet(int index, GupRuleSet value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeGupRuleSet(GupRuleSet value) {
        removeChild(value);
    }

    @Override
    public int getObjectType() {
        return 328178;
    }

    @Override
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

    }

    /**
     * Accepts only GupRuleSet children and hands each one to addGupRuleSet as it arrives; anything
     * else is dropped. Exceptions are wrapped in SAXException, but the Error for a read-only list
     * is not caught.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof GupRuleSet) {
            try {
                addGupRuleSet((GupRuleSet) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {

    }

    public void initByAttributes(Attributes attris) throws SAXException {

    }

    /**
     * Freezes the list before its entries, using a count read once. Each entry then freezes its
     * own parts.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getGupRuleSetCount();
        for (int i = 0; i < objCnt; i++) {
            getGupRuleSet(i).setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {

    }

    /**
     * Fails with ValidationException before adding anything if the element has the wrong name.
     * Otherwise every child element named GupRuleSet is imported and added in document order. If
     * one entry's import throws, the entries before it have already been added.
     */
    @Override
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"GupRuleSets".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException("GupRuleSets: can't import element(" + element.getNodeName() + ")!");
        }
        ArrayList<Element> elements = XMLHelper.getChildElementByName(element, "GupRuleSet");
        GupRuleSet tmpObj;
        for (int i = 0; i < elements.size(); i++) {
            tmpObj = new GupRuleSet();
            tmpObj.importFromElement(elements.get(i));
            addGupRuleSet(tmpObj);
        }
    }

    /**
     * Does not add the NameSpace attribute that doSerialize writes.
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("GupRuleSets");
        Vector<?> childlist = getChildren();
        for (int i = 0; i < childlist.size(); i++) {
            Transportable transportable = (Transportable) childlist.get(i);
            element.appendChild(transportable.exportToElement(doc));
        }

        return element;
    }

    /**
     * With no entries the output is one self-closing tag, such as <GupRuleSets
     * NameSpace="agent"/>. Otherwise the open tag is closed with '>', each entry serializes
     * itself, and </GupRuleSets> follows.
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<GupRuleSets ");
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Transportable transportable;
            Vector<?> childlist = getChildren();
            final int childCount = childlist.size();
            if (childCount > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < childlist.size(); i++) {
                    transportable = (Transportable) childlist.get(i);
                    transportable.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</GupRuleSets>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Turns IO failures into ValidationException, so callers handle a single exception
            // type.
            throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }
    }
}
