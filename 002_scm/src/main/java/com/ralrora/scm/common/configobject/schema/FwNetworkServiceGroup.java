/*
 * Models a required-attribute schema object with an Id, a Name and optional display, description,
 * reference and numeric attribute values, plus one FwProtocolContainer child kept in child group
 * 300. Input arrives two ways: from SAX, through initByAttributes for attributes, placeSonObject
 * for nested objects and checkIntegrity afterwards, or from a DOM element through
 * importFromElement. Output leaves two ways: as a DOM element from exportToElement, or as UTF-8
 * XML text from doSerialize. Both output paths call validate first, so a missing Id, Name or
 * container stops any export. Setters throw an Error whenever isReadonly() is true, and
 * setReadonly passes the flag on to the container and to each obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class FwNetworkServiceGroup extends TopLevelObject implements NamedObject
{
	private static final long serialVersionUID = 1L;
    /**
     * Id and Name are required by validate and by both import paths; the other four fields stay
     * null when their attribute is absent.
     */
    private String id;
    private String name;
    private String displayName;
    private String description;
    private String refId;
    /**
     * Stays null unless set or parsed; a parsed attribute must be a decimal long, for example "12"
     * becomes 12L.
     */
    private Long objAttributes;

    /**
     * Group 300 is registered after the optional init(), so an instance built with or without init
     * still has the slot that getFwProtocolContainer and checkIntegrity look up by key 300.
     */
    public FwNetworkServiceGroup(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) init();
        children.put(new Integer(300), new ChildGroup(1, 1));
    }

    public FwNetworkServiceGroup() {
        this(true);
    }

    public String getObjectTypeName() {
        return "FwNetworkServiceGroup";
    }

    public String getId() {
        return id;
    }

    /**
     * The readonly check comes before setDirty, so a rejected change neither marks the object
     * dirty nor alters the field; the same order holds in every setter below.
     */
    public void setId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.name = value;
    }

    public String getOptDisplayName() {
        return displayName;
    }

    public void setOptDisplayName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.displayName = value;
    }

    public String getOptDescription() {
        return description;
    }

    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.description = value;
    }

    public String getOptRefId() {
        return refId;
    }

    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.refId = value;
    }

    /**
     * Always returns 0 and never reads objAttributes; getOptObjAttributes returns null when the
     * attribute was never set.
     */
    public Long getDefObjAttributes() {
        return new Long("0");
    }

    public Long getOptObjAttributes() {
        return objAttributes;
    }

    public void setOptObjAttributes(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.objAttributes = value;
    }

    /**
     * Only index 0 of group 300 is read; an empty group yields null, which validate then rejects.
     */
    public FwProtocolContainer getFwProtocolContainer() {
        ChildGroup childGroup = children.get(new Integer(300));
        if (childGroup.size() > 0) {
            return (FwProtocolContainer) childGroup.get(0);
        }
        return null;
    }

    /**
     * Passing null removes the current container if there is one and does nothing otherwise; a
     * non-null value is handed to setChild.
     */
    public void setFwProtocolContainer(FwProtocolContainer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            FwProtocolContainer obj = getFwProtocolContainer();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 299;
    }

    /**
     * Checks run in order Id, Name, container, and the first missing one throws; the optional
     * fields are never checked.
     */
    public void validate() throws ValidationException {
        if (id == null) {
            throw new ValidationException(
                "FwNetworkServiceGroup/Id: attribute is required!");
        }
        if (name == null) {
            throw new ValidationException(
                "FwNetworkServiceGroup/Name: attribute is required!");
        }
        if (getFwProtocolContainer() == null) {
            throw new ValidationException(
                "FwNetworkServiceGroup/FwProtocolContainer: attribute is required!");
        }
    }

    /**
     * Obsolete items are collected separately from children; a FwProtocolContainer replaces the
     * current one, and any other object type is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
            if (sonObject instanceof FwProtocolContainer) {
        try {
                    setFwProtocolContainer((FwProtocolContainer) sonObject);
                    setClean(false);
                    // Both catch blocks wrap the failure, including the Error thrown on a readonly
                    // object, only as far as Exception subclasses go, so the SAX caller receives a
                    // SAXException.
                    return;
                } catch (RuntimeException e) {
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
    }

    /**
     * Text between the tags carries no data for this object and is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {

        return;
    }

    /**
     * Id is stored before Name is checked, so when Name is missing the object keeps the new Id
     * even though the call fails with a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException(
                    "FwNetworkServiceGroup/Id: attribute is required!");
            }
                id = value;
            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException(
                    "FwNetworkServiceGroup/Name: attribute is required!");
            }
                name = value;
                value = attris.getValue("DisplayName");
                if (value != null) {
                    displayName = value;
                }
                value = attris.getValue("Description");
                if (value != null) {
                    description = value;
                }
                value = attris.getValue("RefId");
                if (value != null) {
                    refId = value;
                }
                // A value such as "abc" makes Long.valueOf throw, which becomes a
                // ValidationException naming the bad value and then a SAXException from the outer
                // catch.
                value = attris.getValue("ObjAttributes");
                if (value != null) {
                    try {
                        objAttributes = Long.valueOf(value);
                    } catch (RuntimeException e2) {
                        throw new ValidationException(
                            "FwNetworkServiceGroup/ObjAttributes: invalid attribute value:" +
                            value + "! " + e2.getMessage());
                    } catch (Exception e2) {
                        throw new ValidationException(
                            "FwNetworkServiceGroup/ObjAttributes: invalid attribute value:" +
                            value + "! " + e2.getMessage());
                    }
                }
                // Runs only after all named attributes parsed, and receives the full attribute
                // set, including the ones already read above.
                readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * The container is fetched twice; when none is set only the object itself and its obsolete
     * items are marked.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getFwProtocolContainer() != null) {
            getFwProtocolContainer().setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Passes as long as looking up group 300 and reading its size does not throw; any Throwable,
     * such as a missing group, becomes a SAXException.
     */
    public void checkIntegrity() throws SAXException {
        try {
            children.get(new Integer(300)).size();
        } catch (Throwable t) {
             throw new SAXException("FwNetworkServiceGroup: can't import element == FwProtocolContainer!");
        }
    }

    /**
     * Fields are assigned directly rather than through the setters, so this path skips the
     * readonly check and setDirty for the attributes.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"FwNetworkServiceGroup".equals(element.getNodeName())) {
            throw new ValidationException(
                "FwNetworkServiceGroup: can't import element(" +
                element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException(
                "FwNetworkServiceGroup/Id: attribute is required!");
        }
        id = value;
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException(
                "FwNetworkServiceGroup/Name: attribute is required!");
        }
        name = value;
        value = XMLHelper.getAttribute(element, "DisplayName");
        if (value != null) {
            displayName = value;
        }
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            description = value;
        }
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            refId = value;
        }
        value = XMLHelper.getAttribute(element, "ObjAttributes");
        if (value != null) {
            try {
                objAttributes = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                    "FwNetworkServiceGroup/ObjAttributes: invalid attribute value:" +
                    value + "! " + e.getMessage());
            }
        }
        // Exactly one FwProtocolContainer child is accepted; zero or two such children both fail
        // with the same message.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "FwProtocolContainer");
        if (v.size() != 1) {
            throw new ValidationException(
                "FwNetworkServiceGroup/FwProtocolContainer: element is require!");
        }
        // The new container is filled from its own element before being stored, so a failure
        // inside its import leaves the current container unchanged.
        com.ralrora.scm.common.configobject.schema.FwProtocolContainer fwProtocolContainerObj = new com.ralrora.scm.common.configobject.schema.FwProtocolContainer();
        fwProtocolContainerObj.importFromElement(v.get(0));
        // Unlike the attribute assignments above, this goes through the setter and throws an Error
        // if the object is readonly.
        setFwProtocolContainer(fwProtocolContainerObj);
        // Each ObsoleteItem must carry DeletedI; DeletedT is optional but must parse as a long, so
        // "x" throws a ValidationException.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("FwNetworkServiceGroup/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("FwNetworkServiceGroup/ObsoleteItem/DeletedT:" +
                      " invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement runs after all children are imported and setClean(false) comes last.
        readElement(element);
        setClean(false);
    }

    /**
     * Attributes are written only when non-null, children follow in getChildren order, then
     * obsolete items; a DeletedT of -1 is left out.
     */
    public Element exportToElement(Document doc)
        throws ValidationException
    {
        validate();
        Element element = doc.createElement("FwNetworkServiceGroup");
        if (id != null) {            element.setAttribute("Id", id);        }
        if (name != null) {            element.setAttribute("Name", name);        }
        if (displayName != null) {            element.setAttribute("DisplayName", displayName);        }
        if (description != null) {            element.setAttribute("Description", description);        }
        if (refId != null) {            element.setAttribute("RefId", refId);        }
        if (objAttributes != null) {            element.setAttribute("ObjAttributes", objAttributes.toString());        }
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++){
                Transportable t = (Transportable) v.get(i);
                element.appendChild(t.exportToElement(doc));
        }
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // -1 marks an unset deletion time
            if (o.getDeletedT()!=-1L) {
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // Called last, once every attribute and child element is in place.
        updateElement(element);
        return element;
    }

    /**
     * Same output as the two-argument form without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the XML by hand: string attributes pass through checkXMLContent, while objAttributes,
     * nameSpace and the _i, _t, _d, _v values are written as they are.
     */
    public void doSerialize(OutputStream os_for_xml_generating,
                            boolean appendMetadata)
        throws ValidationException
    {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer(
                    "<FwNetworkServiceGroup ");
            if (id != null) {                strAttrs.append("Id").append("=").append("\"").append(checkXMLContent(id)).append("\"").append(" ");            }
            if (name != null) {                strAttrs.append("Name").append("=").append("\"").append(checkXMLContent(name)).append("\"").append(" ");            }
            if (displayName != null) {                strAttrs.append("DisplayName").append("=").append("\"").append(checkXMLContent(displayName)).append("\"").append(" ");            }
            if (description != null) {                strAttrs.append("Description").append("=").append("\"").append(checkXMLContent(description)).append("\"").append(" ");            }
            if (refId != null) {                strAttrs.append("RefId").append("=").append("\"").append(checkXMLContent(refId)).append("\"").append(" ");            }
            if (objAttributes != null) {                strAttrs.append("ObjAttributes").append("=").append("\"").append(objAttributes.toString()).append("\"").append(" ");            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {                strAttrs.append("NameSpace").append("=").append("\"").append(nameSpace).append("\"").append(" ");            }
                        // These four attributes are always written, whether or not any optional
                        // field is set.
                        strAttrs.append("_i").append("=").append("\"").append(getI()).append("\"").append(" ");            strAttrs.append("_t").append("=").append("\"").append(getT()).append("\"").append(" ");            strAttrs.append("_d").append("=").append("\"").append(getD()).append("\"").append(" ");            strAttrs.append("_v").append("=").append("\"").append(getV()).append("\"").append(" ");
            // trim drops the trailing space; the start tag is left open with no '>' so the code
            // below decides whether it ends as '>' or '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim()
                                        .getBytes("UTF-8"));
                            boolean closed = false;
                Vector<?> v = getChildren();
                int cNum = v.size();
                int oNum = getObsoleteItemCount();
                // '>' is written only when there is nested content, and closed records that an end
                // tag will be needed.
                if (cNum > 0 || oNum > 0) {
                    os_for_xml_generating.write((int)'>');
                    closed = true;
                                        for(int i = 0; i < v.size(); i++){
                            Transportable t = (Transportable) v.get(i);
                            t.doSerialize(os_for_xml_generating);
                    }
                                        for(int i = 0; i < getObsoleteItemCount(); i++){
                            ObsoleteItem o = getObsoleteItem(i);
                        o.doSerialize(os_for_xml_generating);
                    }
                }
                // Metadata is written only when requested and present; it opens the start tag
                // itself if nothing nested did, and Owner is included only when non-null.
                if(appendMetadata){
                    MetadataAttributes metadata = getMetadataAttributes();
                    if(metadata != null){
                        if(!closed){
                            os_for_xml_generating.write((int)'>');
                            closed = true;
                        }
                        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                        metaStr.append(metadata.getChecksum()).append("\"");
                        if(metadata.getOwner() != null){
                            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                        }
                        metaStr.append("/>");
                        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                    }
                }
                // With no children, obsolete items or metadata the element self-closes, as in
                // <FwNetworkServiceGroup Id="a" Name="b" ... _v="..."/>; otherwise the end tag
                // follows the nested output.
                if (!closed) {
                    os_for_xml_generating.write("/>".getBytes("UTF-8"));
                } else {
                    os_for_xml_generating.write((new String("</" +
                            "FwNetworkServiceGroup" +
                            ">")).getBytes("UTF-8"));
                }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
