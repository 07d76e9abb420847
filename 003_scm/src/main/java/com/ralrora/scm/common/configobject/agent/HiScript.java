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

/**
 * Schema object for HiScript. It has no attributes and holds zero or more HiScriptBlock children
 * in the order they were added.
 */
public class HiScript extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public HiScript() {
        super();
        this.nameSpace = "agent";
        // 328164 is the type key for HiScriptBlock children. The group is created with (0,
        // Integer.MAX_VALUE), which allows it to be empty.
        this.children.put(Integer.valueOf(328164), new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Get the name of the schema object type.
     * @return String.
     */
    public String getObjectTypeName() {
        return "HiScript";
    }

    public void addHiScriptBlock(HiScriptBlock HiScriptBlockV) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            this.addChild(HiScriptBlockV);
        }
    }

    public void addHiScriptBlock(int index, HiScriptBlock HiScriptBlockV) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            this.addChild(index, HiScriptBlockV);
        }
    }

    /**
     * Returns a new Vector, so changing it does not change the children.
     */
    public Vector<HiScriptBlock> getHiScriptBlock() {
        Vector<HiScriptBlock> v = new Vector<HiScriptBlock>();
        ChildGroup childGroup = this.children.get(Integer.valueOf(328164));
        for (Transportable child : childGroup) {
            v.add((HiScriptBlock) child);
        }
        return (v);
    }

    public int getHiScriptBlockCount() {
        ChildGroup childGroup = (ChildGroup) this.children.get(Integer.valueOf(328164));
        return (childGroup.size());
    }

    public HiScriptBlock getHiScriptBlock(int index) {
        ChildGroup childGroup = (ChildGroup) this.children.get(Integer.valueOf(328164));
        // The index is passed straight to the group, so an out-of-range index is not checked here.
        return ((HiScriptBlock) childGroup.get(index));
    }

    public void setHiScriptBlock(int index, HiScriptBlock HiScriptBlockV) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            this.setChild(index, HiScriptBlockV);
        }
    }

    public void removeHiScriptBlock(HiScriptBlock HiScriptBlockV) {
        // Unlike the other mutators, this one does not check the readonly flag.
        this.removeChild(HiScriptBlockV);
    }

    /**
     * Get schema object's type by Integer data.
     * @return int
     */
    public int getObjectType() {
        return (328163);
    }

    /**
     * Validation.
     * Attribute-Validation:
     * Element-Validation: If there is (are) required Element(s) without any definition, than mark it!
     * @throws ValidationException.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Place son's node when parsing a XML stream.
     * @param sonObject
     * @throws SAXException
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Children of any other type are ignored without an error.
        if (sonObject instanceof HiScriptBlock) {
            try {
                this.addHiScriptBlock((HiScriptBlock) sonObject);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
            return;
        }
    }

    /**
     * Deal with the text-content when parsing a XML stream.
     * @param tContent
     * @throws SAXException
     */
    public void putTextContent(String tContent) throws SAXException {
        // Nothing to do here, for it doesn't have a text-content!
    }

    /**
     * Initialize by parsing element's attributes when parsing a XML stream.
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        // Nothing to do here, for there is no attribute for this schema
    }

    /**
     * Set this object to readonly.
     * Attention: After the schema object is set to readonly, its any set
     * operation will be disabled!
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = 0;
        // The count is read once, and each block is made readonly in order.
        objCnt = this.getHiScriptBlockCount();
        for (int i = 0; i < objCnt; i++) {
            HiScriptBlock obj = this.getHiScriptBlock(i);
            obj.setReadonly();
        }
    }

    /**
     * Check the integrity of this schemaObject and its children.
     * 
     * @throws SAXException
     */
    public void checkIntegrity() throws SAXException {
        // Do nothing here, for there isn't required sub-Elements!
    }

    /**
     * Initialize by importing data from an XML element
     * 
     * @param element
     * @throws ValidationException
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"HiScript".equals(element.getNodeName())) {
            throw new ValidationException("HiScript: can't import element(" + element.getNodeName() + ")!");
        }
        // Blocks are added in document order. An element with no blocks is valid and leaves the
        // group empty.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiScriptBlock");
        for (int i = 0; i < v.size(); i++) {
            HiScriptBlock hiScriptBlockObj = new HiScriptBlock();
            hiScriptBlockObj.importFromElement((Element) v.get(i));
            this.addHiScriptBlock(hiScriptBlockObj);
        }
    }

    /**
     * Export this schemaObject to an XML element
     * 
     * @param doc
     * @throws ValidationException
     * @return An org.w3c.dom.Element object contains all the data inside the
     *         schemaObject
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("HiScript");
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Serialize the object into XML format and output into a OutputStream.
     * @param os_for_xml_generating
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<HiScript ");

            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            //Serialize Son-Objects of this element (No text content for this element!)
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // When there are no blocks the element is written self-closed, as <HiScript
            // NameSpace="agent"/>.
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
                os_for_xml_generating.write("</HiScript>".getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            throw new ValidationException(ex.getMessage());
        }
    }
}
