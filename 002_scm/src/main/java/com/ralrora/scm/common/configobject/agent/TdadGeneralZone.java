package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * TdadGeneralZone class is a Java object which data binding from the agent
 * schema. Supports importing from a well-known DOM element
 * and so on.
 */
public class TdadGeneralZone extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /*
     * Constructor.
     */
    public TdadGeneralZone() {
        /*Data initialization*/
        nameSpace = "agent";

        // Keyed by 327778, the value TdadGeneral.getObjectType() returns. Every accessor below
        // looks the group up by this same key and uses it without a null check.
        this.children.put(327778,
            new ChildGroup(0, Integer.MAX_VALUE));

    }

    /*
     * Get the type name of an instance. (note: instance of subclass)
     * 
     */
    public String getObjectTypeName() {
        // Same string as the element name checked on import and written on export.
        return "TdadGeneralZone";
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addTdadGeneral: Adds an object to the end of this list.
     *  - addTdadGeneral: Adds an object to the specified position of this list.
     *  - getTdadGeneral: Returns all objects in this list.
     *  - getTdadGeneralCount: Returns the number of objects in this list.
     *  - getTdadGeneral: Returns the index-th object in this list.
     *  - setTdadGeneral: Sets the index-th element with the specified object.
     *  - removeTdadGeneral: Removes an Object form this list.
     *
     * @param value
     */
    public void addTdadGeneral(TdadGeneral value) {
        if (isReadonly()) {
            // This is an Error, not an exception, so the catch blocks in placeSonObject let it
            // through unwrapped.
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addTdadGeneral: Adds an object to the end of this list.
     *  - addTdadGeneral: Adds an object to the specified position of this list.
     *  - getTdadGeneral: Returns all objects in this list.
     *  - getTdadGeneralCount: Returns the number of objects in this list.
     *  - getTdadGeneral: Returns the index-th object in this list.
     *  - setTdadGeneral: Sets the index-th element with the specified object.
     *  - removeTdadGeneral: Removes an Object form this list.
     *
     * @param index
     * @param value
     */
    public void addTdadGeneral(int index, TdadGeneral value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addTdadGeneral: Adds an object to the end of this list.
     *  - addTdadGeneral: Adds an object to the specified position of this list.
     *  - getTdadGeneral: Returns all objects in this list.
     *  - getTdadGeneralCount: Returns the number of objects in this list.
     *  - getTdadGeneral: Returns the index-th object in this list.
     *  - setTdadGeneral: Sets the index-th element with the specified object.
     *  - removeTdadGeneral: Removes an Object form this list.
     *
     */
    public Vector<TdadGeneral> getTdadGeneral() {

        // A fresh Vector is built: changing the list does not change the children, but the
        // TdadGeneral objects in it are the live ones.
        Vector<TdadGeneral> v = new Vector<TdadGeneral>();
        ChildGroup childGroup = this.children.get(
            327778);
        Iterator iter = childGroup.iterator();
        while (iter.hasNext()) {
            v.add((TdadGeneral) iter.next());
        }
        return v;
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addTdadGeneral: Adds an object to the end of this list.
     *  - addTdadGeneral: Adds an object to the specified position of this list.
     *  - getTdadGeneral: Returns all objects in this list.
     *  - getTdadGeneralCount: Returns the number of objects in this list.
     *  - getTdadGeneral: Returns the index-th object in this list.
     *  - setTdadGeneral: Sets the index-th element with the specified object.
     *  - removeTdadGeneral: Removes an Object form this list.
     *
     */
    public int getTdadGeneralCount() {

        ChildGroup childGroup = this.children.get(
            327778);
        return childGroup.size();
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addTdadGeneral: Adds an object to the end of this list.
     *  - addTdadGeneral: Adds an object to the specified position of this list.
     *  - getTdadGeneral: Returns all objects in this list.
     *  - getTdadGeneralCount: Returns the number of objects in this list.
     *  - getTdadGeneral: Returns the index-th object in this list.
     *  - setTdadGeneral: Sets the index-th element with the specified object.
     *  - removeTdadGeneral: Removes an Object form this list.
     *
     */
    public TdadGeneral getTdadGeneral(int index) {
        ChildGroup childGroup = this.children.get(
            327778);
        return (TdadGeneral) childGroup.get(index);
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addTdadGeneral: Adds an object to the end of this list.
     *  - addTdadGeneral: Adds an object to the specified position of this list.
     *  - getTdadGeneral: Returns all objects in this list.
     *  - getTdadGeneralCount: Returns the number of objects in this list.
     *  - getTdadGeneral: Returns the index-th object in this list.
     *  - setTdadGeneral: Sets the index-th element with the specified object.
     *  - removeTdadGeneral: Removes an Object form this list.
     *
     * @param value
     */
    public void setTdadGeneral(int index, TdadGeneral value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addTdadGeneral: Adds an object to the end of this list.
     *  - addTdadGeneral: Adds an object to the specified position of this list.
     *  - getTdadGeneral: Returns all objects in this list.
     *  - getTdadGeneralCount: Returns the number of objects in this list.
     *  - getTdadGeneral: Returns the index-th object in this list.
     *  - setTdadGeneral: Sets the index-th element with the specified object.
     *  - removeTdadGeneral: Removes an Object form this list.
     *
     * @param value
     */
    public void removeTdadGeneral(TdadGeneral value) {
        this.removeChild(value);
    }

    /*
     * 
     * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
     */
    public int getObjectType() {

        // Type code of this class, distinct from the 327778 key under which the TdadGeneral
        // children are kept.
        return 327988;
    }

    /*
     * 
     * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
     */
    public void validate() throws ValidationException {

    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException {
        // Sons of any other type are dropped without error.
        if (sonObject instanceof TdadGeneral) {
            try {
                addTdadGeneral((TdadGeneral) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
     */
    public void putTextContent(String tContent) throws SAXException {

    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
     */
    public void initByAttributes(Attributes attris) throws SAXException {

    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
     */
    public void setReadonly() {
        // Marks this object and then every TdadGeneral already held, so none can be changed
        // through its setters afterwards. Each TdadGeneral in turn marks its own children.
        super.setReadonly();
        int objCnt = this.getTdadGeneralCount();
        for (int i = 0; i < objCnt; i++)
            this.getTdadGeneral(i).setReadonly();

    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
     */
    public void checkIntegrity() throws SAXException {

    }

    /**
     * This method makes data binding object from DOM element(an XML element).
     *
     * @param element The DOM element which will be imported.
     *
     * Note: this XML element and data binding object are both complying with
     * the same schema.
     * If there are errors when importing this XML element to data binding
     * object reference, it means this XML element is not complying with
     * the schema.
     */
    public void importFromElement(Element element)
        throws ValidationException {
        // Compared against the qualified node name, so an element with a namespace prefix does not
        // match.
        if (!("TdadGeneralZone".equals(element.getNodeName()))) {
            throw new ValidationException(
                "TdadGeneralZone: can't import element(" +
                element.getNodeName() + ")!");
        }

        ArrayList<Element> v;
        /*
         * To import the son object: TdadGeneral
         */
        v = XMLHelper.getChildElementByName(element, "TdadGeneral");
        // Every TdadGeneral child element is imported, in document order. If one fails, those
        // before it stay added. Importing into a zone that already has entries appends rather than
        // replaces.
        for (int i = 0; i < v.size(); i++) {
            TdadGeneral tdadGeneralObj = new TdadGeneral();
            tdadGeneralObj.importFromElement(v.get(i));
            // This uses the setter, so a read-only zone throws Error here.
            this.addTdadGeneral(tdadGeneralObj);
        }

    }

    /*
     * (non-Javadoc)
     * This method makes an XML element form this data binding object.
     *
     * @see com.ralrora.scm.common.configobject.AbstractSchema#exportToElement(Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {

        // validate is empty for this class, but each TdadGeneral's exportToElement validates
        // itself. One entry without Id or Name therefore aborts the whole export.
        validate();
        Element element = doc.createElement("TdadGeneralZone");

        /*
         * To export the son object: TdadGeneral
         */
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#doSerialize(OutputStream)
     */
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {

        try {

            // Nothing is checked at this level. A TdadGeneral missing Id or Name fails inside its
            // own doSerialize, after this start tag has already been written.
            validate();
            boolean closed = false;
            StringBuffer strAttrs = new StringBuffer("<TdadGeneralZone ");

            // nameSpace is "agent" from the constructor, so this attribute is written unless
            // nameSpace was cleared. exportToElement never writes it.
            if ((nameSpace != null) && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // trim() removes the trailing space, giving e.g. <TdadGeneralZone NameSpace="agent"
            // before the tag is closed.
            os_for_xml_generating.write(strAttrs.toString().trim()
                .getBytes("UTF-8"));

            /*
             * To serialize the son object: TdadGeneral
             */
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

            }

            // With no children the output is the single tag <TdadGeneralZone NameSpace="agent"/>.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</TdadGeneralZone>".getBytes(
                    "UTF-8"));

        } catch (IOException e) {
            // Only the message survives; the IOException is not attached to the
            // ValidationException.
            throw new ValidationException(e.getMessage());
        }

    }
}
