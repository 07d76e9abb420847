/*
 * Holds a list of HiConditionBlock children plus an optional Comment, and moves them between Java
 * objects and an XML element named HiAND. Children are added through placeSonObject during SAX
 * parsing or importFromElement from a DOM element, and all are kept in one child group under a
 * single key. exportToElement and doSerialize write the Comment attribute and then each child in
 * the order it is stored. Setting readonly also marks every child readonly, and the add and set
 * methods throw Error once the object is readonly.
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

public class HiAND extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Free text with no format checks; null means unset and the attribute is left out on export.
     */
    private String comment;

    public HiAND() {
        nameSpace = "agent";
        // child group holding the HiConditionBlock children
        children.put(328224, new ChildGroup(0,
                Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "HiAND";
    }

    public String getOptComment() {
        return comment;
    }

    public void setOptComment(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        comment = value;
    }

    /**
     * Both add overloads check readonly and then pass the block to the base class, which files it
     * in the child group set up in the constructor.
     */
    public void addHiConditionBlock(HiConditionBlock value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addHiConditionBlock(int index, HiConditionBlock value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Copies the group into a new Vector, so adding to or removing from the returned Vector does
     * not change this object's children; the blocks inside are the same objects, though.
     */
    public Vector<HiConditionBlock> getHiConditionBlock() {
        Vector<HiConditionBlock> v = new Vector<HiConditionBlock>();
        for (Transportable child : children.get(328224)) {
            v.add((HiConditionBlock) child);
        }
        return v;
    }

    /**
     * Count and indexed access read the same key that the constructor registered, so the group
     * always exists for these calls.
     */
    public int getHiConditionBlockCount() {
        ChildGroup childGroup = children.get(328224);
        return childGroup.size();
    }

    public HiConditionBlock getHiConditionBlock(int index) {
        ChildGroup childGroup = children.get(328224);
        return (HiConditionBlock) childGroup.get(index);
    }

    public void setHiConditionBlock(int index, HiConditionBlock value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeHiConditionBlock(HiConditionBlock value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 328223;
    }

    public void validate() throws ValidationException {

    }

    /**
     * Any child that is not a HiConditionBlock is silently ignored, and failures from adding are
     * wrapped as SAXException for the parser.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof HiConditionBlock) {
            try {
                addHiConditionBlock((HiConditionBlock) sonObject);
            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        String value;

        try {
            value = attris.getValue("Comment");
            if (value != null) {
                comment = value;
            }

        } catch (java.lang.RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * After marking itself, it walks every stored block by index so the whole subtree becomes
     * readonly.
     */
    public void setReadonly() {
        super.setReadonly();

        int objCnt = getHiConditionBlockCount();
        for (int i = 0; i < objCnt; i++) {
            getHiConditionBlock(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Checks the node name and reads Comment, then builds one HiConditionBlock for each matching
     * child element in document order.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;

        if (!"HiAND".equals(element.getNodeName())) {
            throw new ValidationException("HiAND: can't import element("
                    + element.getNodeName() + ")!");
        }
        value = XMLHelper.getAttribute(element, "Comment");
        if (value != null) {
            comment = value;
        }
        // If a block's import throws, the blocks already added stay attached, so a failed import
        // can leave a partly filled object.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "HiConditionBlock");
        for (int i = 0; i < v.size(); i++) {
            HiConditionBlock hiConditionBlockObj = new HiConditionBlock();
            hiConditionBlockObj.importFromElement(v.get(i));
            addHiConditionBlock(hiConditionBlockObj);
        }
    }

    /**
     * Writes Comment as given and appends each child's own exported element; no NameSpace
     * attribute is added here.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("HiAND");
        if (comment != null) {
            element.setAttribute("Comment", comment);
        }

        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Same layout as the other schema serializers: attributes are trimmed, then the tag
     * self-closes when there are no children or wraps them in <HiAND>...</HiAND>.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<HiAND ");

            if (comment != null) {
                // Comment is user text, so it goes through checkXMLContent before being placed
                // inside the quotes. nameSpace, below, is written as it is.
                strAttrs.append("Comment=\"").append(checkXMLContent(comment)).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiAND>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
