/*
 * Holds one time group: required id and name, optional description, reference id and numeric
 * object attributes, and exactly one SoTimeContainer child kept in the inherited children map
 * under key 297. It is filled either through the SAX callbacks initByAttributes, placeSonObject
 * and checkIntegrity, or from a DOM element by importFromElement. It is written back either as a
 * DOM element by exportToElement or as UTF-8 markup by doSerialize, and both run validate first.
 * Public setters refuse changes once the object is readonly and mark it dirty, while the import
 * paths assign fields directly and then mark it not clean.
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

/**
 * Besides its own attributes, the object inherits child groups, obsolete items, readonly and dirty
 * state, and the I/T/D/V metadata from TopLevelObject.
 */
public class SoTimeGroup extends TopLevelObject implements NamedObject {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String description;
    private String refId;
    private Long objAttributes;

    /**
     * Default Constructor
     */
    public SoTimeGroup() {
        // Delegates with needInit true, so the inherited init() always runs for objects built this
        // way.
        this(true);
    }

    /**
     * Passing false skips init(), for callers that set up state themselves; in both cases the
     * constructor registers the single SoTimeContainer slot under key 297, which
     * getSoTimeContainer and checkIntegrity later look up.
     */
    public SoTimeGroup(boolean needInit) {
        super();
        // doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
        this.nameSpace = "schema";
        if (needInit) {
            this.init();
        }

        /* initialize the children group. */

        // SoTimeContainer
        children.put(297, new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "SoTimeGroup";
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        // Error is not an Exception, so callers that catch only Exception do not intercept a write
        // to a readonly object; every setter below uses the same guard.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // The object is marked dirty before the field changes, and also when the new value equals
        // the old one.
        this.setDirty();
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.name = value;
    }

    public String getOptDescription() {
        return description;
    }

    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.description = value;
    }

    public String getOptRefId() {
        return refId;
    }

    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.refId = value;
    }

    /**
     * Returns 0 whatever the field holds; getOptObjAttributes returns null when the attribute was
     * never set.
     */
    public Long getDefObjAttributes() {
        return (long) 0;
    }

    public Long getOptObjAttributes() {
        return objAttributes;
    }

    public void setOptObjAttributes(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.objAttributes = value;
    }

    public SoTimeContainer getSoTimeContainer() {
        // Key 297 must match the key registered in the constructor; an empty group yields null
        // rather than an exception.
        ChildGroup childGroup = children.get(297);
        if (childGroup.size() > 0) {
            return (SoTimeContainer) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * A null value detaches the current container if there is one, which leaves validate failing
     * until a new one is set; a non-null value goes to the inherited setChild.
     */
    public void setSoTimeContainer(SoTimeContainer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            SoTimeContainer obj = getSoTimeContainer();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        // The type code 296 is separate from the child-group key 297 used for the container.
        return 296;
    }

    /**
     * Checks run in order and stop at the first failure, so an object missing both id and name
     * reports only Id; description, refId and objAttributes may stay null.
     */
    public void validate() throws ValidationException {
        if (this.id == null) {
            throw new ValidationException("SoTimeGroup/Id: attribute is required!");
        }
        if (this.name == null) {
            throw new ValidationException("SoTimeGroup/Name: attribute is required!");
        }
        if (this.getSoTimeContainer() == null) {
            throw new ValidationException("SoTimeGroup/SoTimeContainer: attribute is required!");
        }
    }

    /**
     * Called for each parsed child object: obsolete items are recorded, a SoTimeContainer replaces
     * any current one, and any other type is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

        if (sonObject instanceof SoTimeContainer) {
            try {
                this.setSoTimeContainer((SoTimeContainer) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                // Both catch branches wrap the failure in a SAXException so the parser aborts with
                // the cause attached.
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * The element carries no text content, so any text between its tags is dropped.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Id and Name must be present; the optional attributes keep their previous values when absent
     * rather than being cleared.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException("SoTimeGroup/Id: attribute is required!");
            }
            this.id = value;

            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException("SoTimeGroup/Name: attribute is required!");
            }
            this.name = value;

            value = attris.getValue("Description");
            if (value != null) {
                this.description = value;
            }

            value = attris.getValue("RefId");
            if (value != null) {
                this.refId = value;
            }

            value = attris.getValue("ObjAttributes");
            if (value != null) {
                try {
                    // For example "12" becomes 12L, while "abc" throws NumberFormatException,
                    // which is rethrown as a ValidationException and then wrapped in a
                    // SAXException by the outer catch.
                    this.objAttributes = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SoTimeGroup/ObjAttributes: invalid attribute value:" + value
                            + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SoTimeGroup/ObjAttributes: invalid attribute value:" + value
                            + "! " + e.getMessage());
                }
            }

            // The inherited metadata attributes are read only after every schema attribute has
            // passed its checks.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Readonly state is pushed down to the container and to each obsolete item, so none of them
     * can be edited through this object afterwards.
     */
    public void setReadonly() {
        super.setReadonly();
        // set sub objects readonly
        if (this.getSoTimeContainer() != null) {
            this.getSoTimeContainer().setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity() throws SAXException {
        /*
         * check if all the singlish object exists.
         */

        try {
            ChildGroup childGroup = children.get(297);
            // The size() call only forces a NullPointerException when the 297 group is missing; an
            // existing but empty group passes, and the container's presence is checked by validate
            // instead.
            childGroup.size();
        } catch (Throwable t) {
            throw new SAXException("SoTimeGroup: can't import element == SoTimeContainer!");
        }

    }

    public void importFromElement(Element element) throws ValidationException {
        // The node name must match exactly, with no namespace prefix handling.
        if (!"SoTimeGroup".equals(element.getNodeName())) {
            throw new ValidationException("SoTimeGroup: can't import element(" + element.getNodeName() + ")!");
        }

        String value;

        // The checks and assignments below mirror initByAttributes but report plain
        // ValidationExceptions instead of SAX ones.
        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("SoTimeGroup/Id: attribute is required!");
        }
        this.id = value;

        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("SoTimeGroup/Name: attribute is required!");
        }
        this.name = value;

        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            this.description = value;
        }

        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            this.refId = value;
        }

        value = XMLHelper.getAttribute(element, "ObjAttributes");
        if (value != null) {
            try {
                this.objAttributes = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SoTimeGroup/ObjAttributes: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
        }

        ArrayList<Element> v;

        // SoTimeContainer
        v = XMLHelper.getChildElementByName(element, "SoTimeContainer");
        // Both zero and two or more SoTimeContainer elements are rejected.
        if (v.size() != 1) {
            throw new ValidationException("SoTimeGroup/SoTimeContainer: element is require!");
        }

        // The child is fully imported before it is attached; if its import fails, this object
        // keeps the attributes already assigned above.
        SoTimeContainer soTimeContainerObj = new SoTimeContainer();
        soTimeContainerObj.importFromElement(v.get(0));
        this.setSoTimeContainer(soTimeContainerObj);

        // Obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        {
            for (int i = 0; i < obsoleteItems.size(); i++) {
                Element e = obsoleteItems.get(i);
                // DeletedI is required for each obsolete item, while DeletedT is optional: "1700"
                // is stored as 1700L and a non-numeric value stops the whole import.
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if (deletedI == null) {
                    throw new ValidationException("SoTimeGroup/ObsoleteItem/DeletedI: element is require!");
                }
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                if (deletedT != null) {
                    try {
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    } catch (Exception ex) {
                        throw new ValidationException("SoTimeGroup/ObsoleteItem/DeletedT: invalid attribute value! "
                                + ex.getMessage());
                    }
                }
                addObsoleteItem(obItem);
            }
        }

        /* read metadata element to read I D T V */
        readElement(element);

        // Marks the freshly imported object as changed.
        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Because validate runs first, a missing id, name or container throws before any element
        // is created, and the id and name checks below always pass.
        validate();

        Element element = doc.createElement("SoTimeGroup");

        if (this.id != null) {
            element.setAttribute("Id", this.id);
        }
        if (this.name != null) {
            element.setAttribute("Name", this.name);
        }
        if (this.description != null) {
            element.setAttribute("Description", this.description);
        }
        if (this.refId != null) {
            element.setAttribute("RefId", this.refId);
        }
        if (this.objAttributes != null) {
            element.setAttribute("ObjAttributes", this.objAttributes.toString());
        }

        // The children from getChildren, which include the container, are exported before the
        // obsolete items, so that order is fixed in the output.
        Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and the attribute is left out.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // The inherited updateElement receives the finished element last, after all attributes and
        // children are in place.
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Serializes without the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the start tag and its attributes first; the closed flag records whether '>' has been
     * written, so the element ends with "/>" when it has no children, no obsolete items and no
     * metadata, and with "</SoTimeGroup>" otherwise.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<SoTimeGroup ");

            if (this.id != null) {
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
            }
            if (this.name != null) {
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
            }
            if (this.description != null) {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description))
                        .append("\" ");
            }
            if (this.refId != null) {
                strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
            }
            if (this.objAttributes != null) {
                strAttrs.append("ObjAttributes=\"").append(this.objAttributes.toString()).append("\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            // The inherited I, T, D and V values are written on every element, and after the
            // optional attributes.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // The trim drops the trailing space left by the last append, so the tag runs straight
            // into '>' or "/>", for example <SoTimeGroup Id="a" Name="b" ... _v="1"/> when there
            // is nothing to nest.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = getChildren();

            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata alone is enough to open the element, in which case it becomes the only
            // nested content.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();

                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SoTimeGroup>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Write failures are reported as a ValidationException carrying only the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
