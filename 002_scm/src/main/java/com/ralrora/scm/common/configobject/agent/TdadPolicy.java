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
 * TdadPolicy class is a Java object which data binding from the agent
 * schema. Supports importing from a well-known DOM element
 * and so on.
 */
public class TdadPolicy extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /*
     * Constructor.
     */
    public TdadPolicy() {
        /*Data initialization*/
        nameSpace = "agent";

        // Key of the Link group. The accessors fetch the group by this same key and use it without
        // a null check, so all of them must change together.
        this.children.put(327768, new ChildGroup(0,
            Integer.MAX_VALUE));

    }

    /*
     * Get the type name of an instance. (note: instance of subclass)
     * 
     */
    public String getObjectTypeName() {
        // Same string as the element name checked on import and written on export.
        return "TdadPolicy";
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addLink: Adds an object to the end of this list.
     *  - addLink: Adds an object to the specified position of this list.
     *  - getLink: Returns all objects in this list.
     *  - getLinkCount: Returns the number of objects in this list.
     *  - getLink: Returns the index-th object in this list.
     *  - setLink: Sets the index-th element with the specified object.
     *  - removeLink: Removes an Object form this list.
     *
     * @param value
     */
    public void addLink(Link value) {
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
     *  - addLink: Adds an object to the end of this list.
     *  - addLink: Adds an object to the specified position of this list.
     *  - getLink: Returns all objects in this list.
     *  - getLinkCount: Returns the number of objects in this list.
     *  - getLink: Returns the index-th object in this list.
     *  - setLink: Sets the index-th element with the specified object.
     *  - removeLink: Removes an Object form this list.
     *
     * @param index
     * @param value
     */
    public void addLink(int index, Link value) {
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
     *  - addLink: Adds an object to the end of this list.
     *  - addLink: Adds an object to the specified position of this list.
     *  - getLink: Returns all objects in this list.
     *  - getLinkCount: Returns the number of objects in this list.
     *  - getLink: Returns the index-th object in this list.
     *  - setLink: Sets the index-th element with the specified object.
     *  - removeLink: Removes an Object form this list.
     *
     */
    public Vector<Link> getLink() {

        // A fresh Vector is built: changing the list does not change the children, but the Link
        // objects in it are the live ones.
        Vector<Link> v = new Vector<Link>();
        ChildGroup childGroup = this.children.get(
            327768);
        Iterator iter = childGroup.iterator();
        while (iter.hasNext()) {
            v.add((Link) iter.next());
        }
        return v;
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addLink: Adds an object to the end of this list.
     *  - addLink: Adds an object to the specified position of this list.
     *  - getLink: Returns all objects in this list.
     *  - getLinkCount: Returns the number of objects in this list.
     *  - getLink: Returns the index-th object in this list.
     *  - setLink: Sets the index-th element with the specified object.
     *  - removeLink: Removes an Object form this list.
     *
     */
    public int getLinkCount() {

        ChildGroup childGroup = this.children.get(
            327768);
        return childGroup.size();
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addLink: Adds an object to the end of this list.
     *  - addLink: Adds an object to the specified position of this list.
     *  - getLink: Returns all objects in this list.
     *  - getLinkCount: Returns the number of objects in this list.
     *  - getLink: Returns the index-th object in this list.
     *  - setLink: Sets the index-th element with the specified object.
     *  - removeLink: Removes an Object form this list.
     *
     */
    public Link getLink(int index) {
        ChildGroup childGroup = this.children.get(
            327768);
        return (Link) childGroup.get(index);
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addLink: Adds an object to the end of this list.
     *  - addLink: Adds an object to the specified position of this list.
     *  - getLink: Returns all objects in this list.
     *  - getLinkCount: Returns the number of objects in this list.
     *  - getLink: Returns the index-th object in this list.
     *  - setLink: Sets the index-th element with the specified object.
     *  - removeLink: Removes an Object form this list.
     *
     * @param value
     */
    public void setLink(int index, Link value) {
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
     *  - addLink: Adds an object to the end of this list.
     *  - addLink: Adds an object to the specified position of this list.
     *  - getLink: Returns all objects in this list.
     *  - getLinkCount: Returns the number of objects in this list.
     *  - getLink: Returns the index-th object in this list.
     *  - setLink: Sets the index-th element with the specified object.
     *  - removeLink: Removes an Object form this list.
     *
     * @param value
     */
    public void removeLink(Link value) {
        this.removeChild(value);
    }

    /*
     * 
     * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
     */
    public int getObjectType() {

        // Type code of this class, distinct from the 327768 key under which the Link children are
        // kept.
        return 327760;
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
        if (sonObject instanceof Link) {
            try {
                addLink((Link) sonObject);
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
        // Marks this object and then every Link already held, so none can be changed through its
        // setters afterwards.
        super.setReadonly();
        int objCnt = this.getLinkCount();
        for (int i = 0; i < objCnt; i++)
            this.getLink(i).setReadonly();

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
        if (!("TdadPolicy".equals(element.getNodeName()))) {
            throw new ValidationException("TdadPolicy: can't import element(" +
                element.getNodeName() + ")!");
        }

        ArrayList<Element> v;
        /*
         * To import the son object: Link
         */
        v = XMLHelper.getChildElementByName(element, "Link");
        // Every Link child element is imported, in document order. If one fails, those before it
        // stay added. Importing into a policy that already has links appends rather than replaces.
        for (int i = 0; i < v.size(); i++) {
            Link linkObj = new Link();
            linkObj.importFromElement(v.get(i));
            // This uses the setter, so a read-only policy throws Error here.
            this.addLink(linkObj);
        }

    }

    /*
     * (non-Javadoc)
     * This method makes an XML element form this data binding object.
     *
     * @see com.ralrora.scm.common.configobject.AbstractSchema#exportToElement(Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {

        // validate is empty for this class, so whether export fails depends only on the Link
        // children.
        validate();
        Element element = doc.createElement("TdadPolicy");

        /*
         * To export the son object: Link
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

            validate();
            boolean closed = false;
            StringBuffer strAttrs = new StringBuffer("<TdadPolicy ");

            // nameSpace is "agent" from the constructor, so this attribute is written unless
            // nameSpace was cleared. exportToElement never writes it.
            if ((nameSpace != null) && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // trim() removes the trailing space, giving e.g. <TdadPolicy NameSpace="agent" before
            // the tag is closed.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                "UTF-8"));

            /*
             * To serialize the son object: Link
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

            // With no links the output is the single tag <TdadPolicy NameSpace="agent"/>.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</TdadPolicy>".getBytes("UTF-8"));

        } catch (IOException e) {
            // Only the message survives; the IOException is not attached to the
            // ValidationException.
            throw new ValidationException(e.getMessage());
        }

    }
}
