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
 * TdadGeneral class is a Java object which data binding from the agent
 * schema. Supports importing from a well-known DOM element
 * and so on.
 */
public class TdadGeneral extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * null means the Enable attribute is absent; getDefEnable gives the value to assume then.
     */
    private Boolean enable;

    /**
     * null means the Locked attribute is absent; getDefLocked gives the value to assume then.
     */
    private Boolean locked;

    /**
     * Required. validate rejects null, but the setter does not.
     */
    private String id;

    private String name;

    private String description;

    private String creator;

    private String refId;

    /*
     * Constructor.
     */
    public TdadGeneral() {
        /*Data initialization*/
        nameSpace = "agent";

        // Every accessor below fetches these groups by the same keys and calls methods on the
        // result without a null check, so a key changed here must change there as well. This group
        // holds the optional TdadConfiguration child, and getOptTdadConfiguration only ever reads
        // its first entry.
        this.children.put(327779, new ChildGroup(
            0, 1));
        // Group for the repeating SourceInfo children. Its upper bound is Integer.MAX_VALUE, where
        // the TdadConfiguration group above uses 1.
        this.children.put(327781, new ChildGroup(0,
            Integer.MAX_VALUE));
    }

    /*
     * Get the type name of an instance. (note: instance of subclass)
     * 
     */
    public String getObjectTypeName() {
        // Same string as the element name checked in importFromElement and written by
        // exportToElement and doSerialize.
        return "TdadGeneral";
    }

    /**
     * If there is no "Enable" attribute in the XML element, 
     * then the default value is Boolean.TRUE.
     */
    public Boolean getDefEnable() {

        // This is only the default. getOptEnable still returns null when the attribute was absent,
        // so callers wanting the effective value must fall back to this themselves.
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {

        return enable;
    }

    /**
     * Set value for optional attribute.
     * Note: if value is NULL, there will be no this attribute on 
     * generated XML element
     *
     * @param value
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            // This is an Error rather than an exception. The catch blocks in placeSonObject catch
            // only RuntimeException and Exception, so it passes through them unwrapped.
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        enable = value;
    }

    /**
     * If there is no "Locked" attribute in the XML element, 
     * then the default value is Boolean.FALSE.
     */
    public Boolean getDefLocked() {

        // This is only the default. getOptLocked still returns null when the attribute was absent.
        return Boolean.FALSE;
    }

    public Boolean getOptLocked() {

        return locked;
    }

    /**
     * Set value for optional attribute.
     * Note: if value is NULL, there will be no this attribute on 
     * generated XML element
     *
     * @param value
     */
    public void setOptLocked(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        locked = value;
    }

    public String getId() {

        return id;
    }

    /**
     * Set value for the mandatory attribute 
     *
     * @param value
     */
    public void setId(String value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        // There is no null check here. A null Id is caught only later, by validate() during export
        // or serialization.
        id = value;
    }

    public String getName() {

        return name;
    }

    /**
     * Set value for the mandatory attribute 
     *
     * @param value
     */
    public void setName(String value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        // A null Name is accepted here and rejected only by validate().
        name = value;
    }

    public String getOptDescription() {

        return description;
    }

    /**
     * Set value for optional attribute.
     * Note: if value is NULL, there will be no this attribute on 
     * generated XML element
     *
     * @param value
     */
    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        description = value;
    }

    public String getOptCreator() {

        return creator;
    }

    /**
     * Set value for optional attribute.
     * Note: if value is NULL, there will be no this attribute on 
     * generated XML element
     *
     * @param value
     */
    public void setOptCreator(String value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        creator = value;
    }

    public String getOptRefId() {

        return refId;
    }

    /**
     * Set value for optional attribute.
     * Note: if value is NULL, there will be no this attribute on 
     * generated XML element
     *
     * @param value
     */
    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        refId = value;
    }

    public TdadConfiguration getOptTdadConfiguration() {

        // Returns null rather than throwing when no TdadConfiguration is present.
        ChildGroup childGroup = this.children.get(
            327779);
        if (childGroup.size() > 0) {
            return (TdadConfiguration) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * If the value is null, this son object is removed.
     * else , add the child object or replace the child object
     *
     * @param value
     */
    public void setOptTdadConfiguration(TdadConfiguration value) {
        if (isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }
        // null clears the child instead of storing null. Clearing when none is present does
        // nothing.
        if (value == null) {
            TdadConfiguration obj = getOptTdadConfiguration();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addSourceInfo: Adds an object to the end of this list.
     *  - addSourceInfo: Adds an object to the specified position of this list.
     *  - getSourceInfo: Returns all objects in this list.
     *  - getSourceInfoCount: Returns the number of objects in this list.
     *  - getSourceInfo: Returns the index-th object in this list.
     *  - setSourceInfo: Sets the index-th element with the specified object.
     *  - removeSourceInfo: Removes an Object form this list.
     *
     * @param value
     */
    public void addSourceInfo(SourceInfo value) {
        if (isReadonly()) {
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
     *  - addSourceInfo: Adds an object to the end of this list.
     *  - addSourceInfo: Adds an object to the specified position of this list.
     *  - getSourceInfo: Returns all objects in this list.
     *  - getSourceInfoCount: Returns the number of objects in this list.
     *  - getSourceInfo: Returns the index-th object in this list.
     *  - setSourceInfo: Sets the index-th element with the specified object.
     *  - removeSourceInfo: Removes an Object form this list.
     *
     * @param index
     * @param value
     */
    public void addSourceInfo(int index, SourceInfo value) {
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
     *  - addSourceInfo: Adds an object to the end of this list.
     *  - addSourceInfo: Adds an object to the specified position of this list.
     *  - getSourceInfo: Returns all objects in this list.
     *  - getSourceInfoCount: Returns the number of objects in this list.
     *  - getSourceInfo: Returns the index-th object in this list.
     *  - setSourceInfo: Sets the index-th element with the specified object.
     *  - removeSourceInfo: Removes an Object form this list.
     *
     */
    public Vector<SourceInfo> getSourceInfo() {

        // A fresh Vector is built, so adding to or removing from the returned list leaves the
        // children untouched. The SourceInfo objects in it are the live children, though.
        Vector<SourceInfo> v = new Vector<SourceInfo>();
        ChildGroup childGroup = this.children.get(
            327781);
        Iterator iter = childGroup.iterator();
        while (iter.hasNext()) {
            v.add((SourceInfo) iter.next());
        }
        return v;
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addSourceInfo: Adds an object to the end of this list.
     *  - addSourceInfo: Adds an object to the specified position of this list.
     *  - getSourceInfo: Returns all objects in this list.
     *  - getSourceInfoCount: Returns the number of objects in this list.
     *  - getSourceInfo: Returns the index-th object in this list.
     *  - setSourceInfo: Sets the index-th element with the specified object.
     *  - removeSourceInfo: Removes an Object form this list.
     *
     */
    public int getSourceInfoCount() {

        ChildGroup childGroup = this.children.get(
            327781);
        return childGroup.size();
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addSourceInfo: Adds an object to the end of this list.
     *  - addSourceInfo: Adds an object to the specified position of this list.
     *  - getSourceInfo: Returns all objects in this list.
     *  - getSourceInfoCount: Returns the number of objects in this list.
     *  - getSourceInfo: Returns the index-th object in this list.
     *  - setSourceInfo: Sets the index-th element with the specified object.
     *  - removeSourceInfo: Removes an Object form this list.
     *
     */
    public SourceInfo getSourceInfo(int index) {
        ChildGroup childGroup = this.children.get(
            327781);
        return (SourceInfo) childGroup.get(index);
    }

    /**
     * Data binding design pattern.
     *
     * An object could occur more instances as sub-object, so there are
     * following operations provided:
     *  - addSourceInfo: Adds an object to the end of this list.
     *  - addSourceInfo: Adds an object to the specified position of this list.
     *  - getSourceInfo: Returns all objects in this list.
     *  - getSourceInfoCount: Returns the number of objects in this list.
     *  - getSourceInfo: Returns the index-th object in this list.
     *  - setSourceInfo: Sets the index-th element with the specified object.
     *  - removeSourceInfo: Removes an Object form this list.
     *
     * @param value
     */
    public void setSourceInfo(int index, SourceInfo value) {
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
     *  - addSourceInfo: Adds an object to the end of this list.
     *  - addSourceInfo: Adds an object to the specified position of this list.
     *  - getSourceInfo: Returns all objects in this list.
     *  - getSourceInfoCount: Returns the number of objects in this list.
     *  - getSourceInfo: Returns the index-th object in this list.
     *  - setSourceInfo: Sets the index-th element with the specified object.
     *  - removeSourceInfo: Removes an Object form this list.
     *
     * @param value
     */
    public void removeSourceInfo(SourceInfo value) {
        this.removeChild(value);
    }

    /*
     * 
     * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
     */
    public int getObjectType() {

        // Type code of this class. TdadGeneralZone registers its TdadGeneral child group under
        // this same number, so the two must change together.
        return 327778;
    }

    /*
     * 
     * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
     */
    public void validate() throws ValidationException {

        // Only Id and Name are checked. Description, Creator, RefId and the two flags may all be
        // null.
        if (id == null) {
            throw new ValidationException(
                "TdadGeneral/Id: attribute is required!");
        }
        if (name == null) {
            throw new ValidationException(
                "TdadGeneral/Name: attribute is required!");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException {
        // A son of any other type is dropped without error.
        if (sonObject instanceof TdadConfiguration) {
            try {
                setOptTdadConfiguration((TdadConfiguration) sonObject);
            } catch (RuntimeException e) {
                // Runtime and checked exceptions both reach the parser as SAXException. The Error
                // thrown for a read-only object is not caught here.
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof SourceInfo) {
            try {
                addSourceInfo((SourceInfo) sonObject);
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
        try {
            String value;
            // Only the exact string "1" reads as true; "0", "true" or any other present value
            // reads as false. An absent attribute leaves the field as it was.
            value = attris.getValue("Enable");
            if (value != null) {
                enable = "1".equals(value);
            }

            value = attris.getValue("Locked");
            if (value != null) {
                locked = "1".equals(value);
            }

            // Enable and Locked are already assigned when this throws, so a failed parse leaves
            // the object partly filled. Fields are written directly here, bypassing the read-only
            // check in the setters.
            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException(
                    "TdadGeneral/Id: attribute is required!");
            } else {
                id = value;
            }

            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException(
                    "TdadGeneral/Name: attribute is required!");
            } else {
                name = value;
            }

            value = attris.getValue("Description");
            if (value != null) {
                description = value;
            }

            value = attris.getValue("Creator");
            if (value != null) {
                creator = value;
            }

            value = attris.getValue("RefId");
            if (value != null) {
                refId = value;
            }

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
     */
    public void setReadonly() {
        // The parent is marked first, then each existing child, so none of them can be changed
        // through their setters afterwards.
        super.setReadonly();
        if (this.getOptTdadConfiguration() != null)
            this.getOptTdadConfiguration().setReadonly();
        int objCnt = this.getSourceInfoCount();
        for (int i = 0; i < objCnt; i++)
            this.getSourceInfo(i).setReadonly();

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
        // getNodeName returns the qualified name, so an element carrying a namespace prefix does
        // not match and is rejected.
        if (!("TdadGeneral".equals(element.getNodeName()))) {
            throw new ValidationException("TdadGeneral: can't import element(" +
                element.getNodeName() + ")!");
        }

        String value;
        /*
         * To import the attributes "Enable" of the element
         */
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            // Same rule as initByAttributes: only "1" is true. Export writes "1" or "0", so the
            // flag survives a round trip.
            this.enable = "1".equals(value);
        }

        /*
         * To import the attributes "Locked" of the element
         */
        value = XMLHelper.getAttribute(element, "Locked");
        if (value != null) {
            this.locked = "1".equals(value);
        }

        /*
         * To import the attributes "Id" of the element
         */
        value = XMLHelper.getAttribute(element, "Id");
        // Attributes read before this point are already stored on the object when this throws.
        if (value == null) {
            throw new ValidationException(
                "TdadGeneral/Id: attribute is required!");
        } else {
            this.id = value;
        }

        /*
         * To import the attributes "Name" of the element
         */
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException(
                "TdadGeneral/Name: attribute is required!");
        } else {
            this.name = value;
        }

        /*
         * To import the attributes "Description" of the element
         */
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            this.description = value;
        }

        /*
         * To import the attributes "Creator" of the element
         */
        value = XMLHelper.getAttribute(element, "Creator");
        if (value != null) {
            this.creator = value;
        }

        /*
         * To import the attributes "RefId" of the element
         */
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            this.refId = value;
        }

        ArrayList<Element> v;
        /*
         * To import the son object: TdadConfiguration
         */
        v = XMLHelper.getChildElementByName(element, "TdadConfiguration");
        // Only the first TdadConfiguration element is used; any further ones are ignored.
        if (v.size() > 0) {
            TdadConfiguration tdadConfigurationObj = new TdadConfiguration();
            tdadConfigurationObj.importFromElement(v.get(0));
            // This goes through the setter, so importing into a read-only object throws Error
            // here, after the attributes above were already overwritten.
            this.setOptTdadConfiguration(tdadConfigurationObj);
        }

        /*
         * To import the son object: SourceInfo
         */
        v = XMLHelper.getChildElementByName(element, "SourceInfo");
        for (int i = 0; i < v.size(); i++) {
            SourceInfo sourceInfoObj = new SourceInfo();
            sourceInfoObj.importFromElement(v.get(i));
            // Appended in document order. Importing into an object that already holds SourceInfo
            // children adds to them instead of replacing them.
            this.addSourceInfo(sourceInfoObj);
        }

    }

    /*
     * (non-Javadoc)
     * This method makes an XML element form this data binding object.
     *
     * @see com.ralrora.scm.common.configobject.AbstractSchema#exportToElement(Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {

        // Runs first, so a missing Id or Name fails before any element is created. The id and name
        // null checks below therefore always pass.
        validate();
        Element element = doc.createElement("TdadGeneral");

        /*
         * To export the attributes "Enable" to the element
         */
        if (enable != null) {
            // Booleans are written as "1" or "0", matching the readers, which treat only "1" as
            // true.
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        /*
         * To export the attributes "Locked" to the element
         */
        if (locked != null) {
            element.setAttribute("Locked", locked.booleanValue() ? "1" : "0");
        }
        /*
         * To export the attributes "Id" to the element
         */
        if (id != null) {
            element.setAttribute("Id", id);
        }
        /*
         * To export the attributes "Name" to the element
         */
        if (name != null) {
            element.setAttribute("Name", name);
        }
        /*
         * To export the attributes "Description" to the element
         */
        if (description != null) {
            element.setAttribute("Description", description);
        }
        /*
         * To export the attributes "Creator" to the element
         */
        if (creator != null) {
            element.setAttribute("Creator", creator);
        }
        /*
         * To export the attributes "RefId" to the element
         */
        if (refId != null) {
            element.setAttribute("RefId", refId);
        }

        /*
         * To export the son objects: TdadConfiguration, SourceInfo
         */
        Vector<?> v = this.getChildren();
        // Children are written in the order getChildren returns them. Each one must implement
        // Transportable or the cast fails.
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

            // Validated before anything is written, so a missing Id or Name leaves the stream
            // untouched.
            validate();
            boolean closed = false;
            StringBuffer strAttrs = new StringBuffer("<TdadGeneral ");
            /*
             * To serialize the attributes "Enable" of the object
             */
            if (enable != null) {
                // The flags skip checkXMLContent because their value is always the literal 1 or 0.
                strAttrs.append("Enable=").append(
                    enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            /*
             * To serialize the attributes "Locked" of the object
             */
            if (locked != null) {
                strAttrs.append("Locked=").append(
                    locked.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            /*
             * To serialize the attributes "Id" of the object
             */
            if (id != null) {
                // The free-text attributes go through checkXMLContent; the NameSpace value below
                // does not.
                strAttrs.append("Id=\"").append(checkXMLContent(id)).append(
                    "\" ");
            }
            /*
             * To serialize the attributes "Name" of the object
             */
            if (name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append(
                    "\" ");
            }
            /*
             * To serialize the attributes "Description" of the object
             */
            if (description != null) {
                strAttrs.append("Description=\"").append(
                    checkXMLContent(description)).append("\" ");
            }
            /*
             * To serialize the attributes "Creator" of the object
             */
            if (creator != null) {
                strAttrs.append("Creator=\"").append(checkXMLContent(creator))
                    .append("\" ");
            }
            /*
             * To serialize the attributes "RefId" of the object
             */
            if (refId != null) {
                strAttrs.append("RefId=\"").append(checkXMLContent(refId))
                    .append("\" ");
            }

            // The constructor sets nameSpace to "agent", so unless it is changed this attribute is
            // always written. exportToElement never writes it.
            if ((nameSpace != null) && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // trim() drops the space left after the last attribute. For example, <TdadGeneral
            // Id="a" Name="b" with a trailing space becomes <TdadGeneral Id="a" Name="b", ready
            // for "/>" or ">".
            os_for_xml_generating.write(strAttrs.toString().trim()
                .getBytes("UTF-8"));

            /*
             * To serialize the son objects: TdadConfiguration, SourceInfo
             */
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                // The start tag is left open only when children follow. write(int) emits the
                // single byte of '>'.
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

            }

            // With no children the tag closes itself, e.g. <TdadGeneral Id="a" Name="b"
            // NameSpace="agent"/>.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</TdadGeneral>".getBytes("UTF-8"));

        } catch (IOException e) {
            // Only the message is kept; the IOException itself is not attached to the
            // ValidationException.
            throw new ValidationException(e.getMessage());
        }

    }
}
