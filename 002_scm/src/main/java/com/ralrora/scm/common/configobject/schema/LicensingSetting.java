/*
 * Represents a top level named, enableable schema object with eight scalar attributes, one
 * optional EntitlementList child and a list of obsolete items. initByAttributes fills the fields
 * from SAX attributes, importFromElement from a DOM element, and the setters one by one.
 * exportToElement writes them out as a DOM element and doSerialize as UTF-8 XML text. Id and Name
 * are required: each input path rejects their absence, and validate checks them again before every
 * output. Optional fields stay null when absent, so output carries only the attributes that were
 * present.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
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
 * class LicensingSetting: a top level schema object with an optional
 * EntitlementList child, obsolete items, the required attributes Id and Name
 * and the optional attributes Enable, Description, RefId, ObjAttributes,
 * Creator and Connect.
 */
public class LicensingSetting extends TopLevelObject implements NamedObject, EnabledObject {

    private static final long serialVersionUID = 1L;
    /**
     * Null means the Enable attribute was absent. getDefEnable returns FALSE for callers that need
     * a default, but this field is never filled with it.
     */
    private Boolean enable;// has value flag
    private String id;
    private String description;// has value flag
    private String refId;// has value flag
    /**
     * Parsed with Long.valueOf and null when absent; getDefObjAttributes returns 0 as the default.
     */
    private Long objAttributes;// has value flag
    private String creator;// has value flag
    /**
     * Required, together with id. validate and both input paths reject a null value.
     */
    private String name;
    private String connect;// has value flag

    /**
     * Constructor!
     */
    public LicensingSetting() {
        this(true);
    }

    /**
     * Constructor!
     * 
     * @param needInit
     *            Whether initialize the object or not.
     */
    public LicensingSetting(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }

        // Create sub containers: at most one EntitlementList
        children.put(323, new ChildGroup(0, 1));
    }

    /**
     * this method return the object type name.
     * 
     * The object type name is LicensingSetting.
     * 
     * @return Object type name;
     */
    @Override
    public String getObjectTypeName() {
        return "LicensingSetting";
    }

    /**
     * Default value of enable.
     * 
     * @see com.ralrora.scm.common.configobject.AbstractSchema#getDefEnable()
     */
    @Override
    public Boolean getDefEnable() {
        // Default used when Enable is absent; the field itself stays null.
        return Boolean.FALSE;
    }

    /**
     * enable.
     * 
     * @return enable or null if not presented.
     */
    @Override
    public Boolean getOptEnable() {
        return this.enable;
    }

    /**
     * set enable.
     * 
     * @param value
     *            enable.
     */
    public void setOptEnable(Boolean value) {
        // Same pattern as every setter here: a readonly object throws Error, and the object is
        // marked dirty before the field changes.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enable = value;
    }

    /**
     * id.
     * 
     * @return id.
     */
    @Override
    public String getId() {
        return this.id;
    }

    /**
     * set id.
     * 
     * @param value
     *            id.
     */
    @Override
    public void setId(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.id = value;
    }

    /**
     * description.
     * 
     * @return description or null if not presented.
     */
    @Override
    public String getOptDescription() {
        return this.description;
    }

    /**
     * set description.
     * 
     * @param value
     *            description.
     */
    public void setOptDescription(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.description = value;
    }

    /**
     * refId.
     * 
     * @return refId or null if not presented.
     */
    @Override
    public String getOptRefId() {
        return this.refId;
    }

    /**
     * set refId.
     * 
     * @param value
     *            refId.
     */
    public void setOptRefId(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.refId = value;
    }

    /**
     * Default value of objAttributes.
     */
    public Long getDefObjAttributes() {
        // Default for ObjAttributes when the field is null.
        return 0L;
    }

    /**
     * objAttributes.
     * 
     * @return objAttributes or null if not presented.
     */
    public Long getOptObjAttributes() {
        return this.objAttributes;
    }

    /**
     * set objAttributes.
     * 
     * @param value
     *            objAttributes.
     */
    public void setOptObjAttributes(Long value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.objAttributes = value;
    }

    /**
     * creator.
     * 
     * @return creator or null if not presented.
     */
    public String getOptCreator() {
        return this.creator;
    }

    /**
     * set creator.
     * 
     * @param value
     *            creator.
     */
    public void setOptCreator(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.creator = value;
    }

    /**
     * name.
     * 
     * @return name.
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * set name.
     * 
     * @param value
     *            name.
     */
    @Override
    public void setName(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.name = value;
    }

    /**
     * connect.
     * 
     * @return connect or null if not presented.
     */
    public String getOptConnect() {
        return this.connect;
    }

    /**
     * set connect.
     * 
     * @param value
     *            connect.
     */
    public void setOptConnect(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.connect = value;
    }

    /**
     * EntitlementList.
     * 
     * @return EntitlementList or null if not presented.
     */
    public EntitlementList getOptEntitlementList() {
        // Returns the first member of the group, or null when the group is empty. No later member
        // is ever returned.
        ChildGroup childGroup = children.get(323);
        if (childGroup.size() > 0)
            return (EntitlementList) childGroup.get(0);
        else
            return null;
    }

    /**
     * set EntitlementList.
     * 
     * @param value
     *            EntitlementList.
     */
    public void setOptEntitlementList(EntitlementList value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Null removes the current list if there is one; a non-null value is passed to setChild.
        // Unlike the scalar setters, this method makes no setDirty call of its own.
        if (value == null) {
            EntitlementList obj = getOptEntitlementList();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(value);
        }
    }

    @Override
    public int getObjectType() {
        return 324;
    }

    /**
     * @see ConfigObject#validate()
     */
    @Override
    public void validate() throws ValidationException {
        // Only the two required attributes are checked. The EntitlementList and the obsolete items
        // are not validated here.
        if (id == null) {
            throw new ValidationException("LicensingSetting/Id: attribute is required!");
        }
        if (name == null) {
            throw new ValidationException("LicensingSetting/Name: attribute is required!");
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // ObsoleteItem sons go into the obsolete list, an EntitlementList becomes the single
        // child, and any other type is ignored.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof EntitlementList) {
            // setOptEntitlementList throws Error on a readonly object. Error is neither
            // RuntimeException nor Exception, so it passes through these catches unwrapped.
            try {
                setOptEntitlementList((EntitlementList) sonObject);
                setClean(false);
            }
            catch (RuntimeException ex) {
                throw new SAXException(ex);
            }
            catch (Exception ex) {
                throw new SAXException(ex);
            }
            return;
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
     */
    @Override
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Initializes the fields from the SAX attributes.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            // attribute: Enable
            {
                value = attris.getValue("Enable");
                if (value != null) {
                    // Only the exact string "1" means true. Any other present value, such as
                    // "true" or "0", sets FALSE, and an absent attribute leaves the field null.
                    enable = "1".equals(value);
                }
            }

            // attribute: Id
            {
                value = attris.getValue("Id");

                if (value == null) {
                    // This ValidationException is caught by the outer handler and rethrown as a
                    // SAXException that wraps it.
                    throw new ValidationException("LicensingSetting/Id: attribute is required!");
                }
                id = value;
            }

            // attribute: Description
            {
                value = attris.getValue("Description");
                if (value != null) {
                    description = value;
                }
            }

            // attribute: RefId
            {
                value = attris.getValue("RefId");
                if (value != null) {
                    refId = value;
                }
            }

            // attribute: ObjAttributes
            {
                value = attris.getValue("ObjAttributes");
                if (value != null) {
                    try {
                        // Long.valueOf takes a signed decimal: "42" gives 42 and "-7" gives -7.
                        // "4x", or a value beyond Long.MAX_VALUE, throws NumberFormatException,
                        // which becomes a ValidationException and is then wrapped in SAXException
                        // by the outer catch.
                        objAttributes = Long.valueOf(value);
                    }
                    catch (RuntimeException ex) {
                        throw new ValidationException("LicensingSetting/ObjAttributes: invalid attribute value:"
                                                      + value + "! " + ex.getMessage());
                    }
                    catch (Exception ex) {
                        throw new ValidationException("LicensingSetting/ObjAttributes: invalid attribute value:"
                                                      + value + "! " + ex.getMessage());
                    }
                }
            }

            // attribute: Creator
            {
                value = attris.getValue("Creator");
                if (value != null) {
                    creator = value;
                }
            }

            // attribute: Name
            {
                // Fields are assigned as they are read, so if Name is missing, Enable, Id and the
                // attributes read before it stay set.
                value = attris.getValue("Name");

                if (value == null) {
                    throw new ValidationException("LicensingSetting/Name: attribute is required!");
                }
                name = value;
            }

            // attribute: Connect
            {
                value = attris.getValue("Connect");
                if (value != null) {
                    connect = value;
                }
            }

            // Init the structure ignoring xsd:any attributes.
            readElement(attris);
        }
        catch (RuntimeException ex) {
            throw new SAXException(ex);
        }
        catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    @Override
    public void setReadonly() {
        // The object is locked first, then its EntitlementList if present, then each obsolete
        // item.
        super.setReadonly();

        // Sons
        if (getOptEntitlementList() != null)// parameter is not required
        {
            getOptEntitlementList().setReadonly();
        }
        ObsoleteItem o;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    // ///////////////////////////////////////////////////////
    // XML part
    //

    @Override
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Imports the values from the given DOM element.
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {
        // A different tag name is rejected before any field changes.
        if (!"LicensingSetting".equals(element.getNodeName())) {
            throw new ValidationException("LicensingSetting: can't import element(" + element.getNodeName() + ")!");
        }
        String value;

        // one.) Get All Attributes

        // attribute: Enable
        {
            value = XMLHelper.getAttribute(element, "Enable");
            if (value != null) {
                // Uses the same rule as initByAttributes: only "1" gives TRUE.
                enable = "1".equals(value);
            }
        }

        // attribute: Id
        {
            value = XMLHelper.getAttribute(element, "Id");

            if (value == null) {
                throw new ValidationException("LicensingSetting/Id: attribute is required!");
            }
            id = value;
        }

        // attribute: Description
        {
            value = XMLHelper.getAttribute(element, "Description");
            if (value != null) {
                description = value;
            }
        }

        // attribute: RefId
        {
            value = XMLHelper.getAttribute(element, "RefId");
            if (value != null) {
                refId = value;
            }
        }

        // attribute: ObjAttributes
        {
            value = XMLHelper.getAttribute(element, "ObjAttributes");
            if (value != null) {
                try {
                    objAttributes = Long.valueOf(value);
                }
                catch (Exception ex) {
                    // A bad ObjAttributes value fails here after Enable, Id, Description and RefId
                    // are already assigned, so a failed import leaves those changes in place.
                    throw new ValidationException("LicensingSetting/ObjAttributes: invalid attribute value:" + value
                                                  + "! " + ex.getMessage());
                }
            }
        }

        // attribute: Creator
        {
            value = XMLHelper.getAttribute(element, "Creator");
            if (value != null) {
                creator = value;
            }
        }

        // attribute: Name
        {
            value = XMLHelper.getAttribute(element, "Name");

            if (value == null) {
                throw new ValidationException("LicensingSetting/Name: attribute is required!");
            }
            name = value;
        }

        // attribute: Connect
        {
            value = XMLHelper.getAttribute(element, "Connect");
            if (value != null) {
                connect = value;
            }
        }

        // Here there is no simple content

        // two.) Get All Children!
        // special sub elements
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "EntitlementList");
        // Only the first EntitlementList element is imported and any further ones are ignored. It
        // is built in full before it is attached, so a failure inside it leaves this object's
        // child group untouched.
        if (v.size() > 0) {
            EntitlementList entitlementListObj = new EntitlementList();
            entitlementListObj.importFromElement(v.get(0));
            // Throws Error if this object is already readonly, although the attribute fields above
            // were assigned directly without that check.
            setOptEntitlementList(entitlementListObj);
        }
        // Get all Obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem child element becomes one ObsoleteItem. A missing DeletedI stops the
        // import, and items added before it are kept.
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);

            // DeletedI
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("LicensingSetting/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // DeletedT
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT must parse as a long, for example "1700" gives 1700. Any parse
                    // failure is reported as ValidationException with the parser's message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex) {
                    throw new ValidationException("LicensingSetting/ObsoleteItem/DeletedT: invalid attribute value! "
                                                  + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Read any attributes
        readElement(element);

        // Set dirty
        setClean(false);
    }

    /**
     * @see ConfigObject#exportToElement(org.w3c.dom.Document)
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs first, so a missing Id or Name throws before any element is created.
        validate();

        // one.) Create the base element.
        Element element = doc.createElement("LicensingSetting");

        // two.) Add attributes.
        // attribute: Enable
        if (enable != null) {
            // Written as "1" or "0", the same strings both input paths read back, so TRUE and
            // FALSE survive a round trip.
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        // attribute: Id
        if (id != null) {
            element.setAttribute("Id", id);
        }

        // attribute: Description
        if (description != null) {
            element.setAttribute("Description", description);
        }

        // attribute: RefId
        if (refId != null) {
            element.setAttribute("RefId", refId);
        }

        // attribute: ObjAttributes
        if (objAttributes != null) {
            element.setAttribute("ObjAttributes", objAttributes.toString());
        }

        // attribute: Creator
        if (creator != null) {
            element.setAttribute("Creator", creator);
        }

        // attribute: Name
        if (name != null) {
            element.setAttribute("Name", name);
        }

        // attribute: Connect
        if (connect != null) {
            element.setAttribute("Connect", connect);
        }

        // four.) Get children and fill them into the current element
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            // Generic children, here at most the EntitlementList, are exported in getChildren
            // order, ahead of the obsolete items.
            element.appendChild(t.exportToElement(doc));
        }

        // Take care of the obsolete items.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);

            Element e = doc.createElement("ObsoleteItem");
            // DeletedI
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT
            if (o.getDeletedT() != -1) {
                // A DeletedT of -1 is left out. Any other value is written in decimal, so 1700
                // becomes "1700".
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Write any attributes
        updateElement(element);

        return element;
    }

    // //////////////////////////////////////////////////////////
    // Output stream
    //

    /**
     * @see ConfigObject#doSerialize(java.io.OutputStream)
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Delegates with appendMetadata false, so plain serialization never writes a Metadata
        // element.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * @see ConfigObject#doSerialize(java.io.OutputStream, boolean)
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try // for os_for_xml_generating.write
        {
            validate();

            // one.) Create the base element.
            StringBuffer strAttrs = new StringBuffer("<LicensingSetting ");

            // two.) Add attributes.
            // attribute: Enable
            if (enable != null) {
                // The quotes are part of the appended literal, so the value reads Enable="1" or
                // Enable="0".
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            // attribute: Id
            if (id != null) {
                // Text attributes pass through checkXMLContent before they are placed inside
                // quotes. ObjAttributes, a number, and NameSpace are appended as they are.
                strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
            }

            // attribute: Description
            if (description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
            }

            // attribute: RefId
            if (refId != null) {
                strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
            }

            // attribute: ObjAttributes
            if (objAttributes != null) {
                strAttrs.append("ObjAttributes=\"").append(objAttributes.toString()).append("\" ");
            }

            // attribute: Creator
            if (creator != null) {
                strAttrs.append("Creator=\"").append(checkXMLContent(creator)).append("\" ");
            }

            // attribute: Name
            if (name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }

            // attribute: Connect
            if (connect != null) {
                strAttrs.append("Connect=\"").append(checkXMLContent(connect)).append("\" ");
            }

            // inheritance
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // inheritance
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            // inheritance
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            // inheritance
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            // The four inherited attributes are always written, each followed by a space.
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // Trimming removes the space after the last attribute, so with Id="a" and Name="b" the
            // open tag ends right after the _v value, ready for either '>' or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            // four.) Get children
            Vector<?> v = getChildren();
            // five.) Take care of the obsolete items.
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag stays open until something has to go inside it. Children come first in
            // getChildren order, then the obsolete items, each serialized by its own doSerialize.
            if (cNum > 0 || oNum > 0) {

                os_for_xml_generating.write('>');
                closed = true;// close current element first.

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only when it is requested and present. If no child has closed
            // the start tag yet, the Metadata element closes it, and it always comes after the
            // children and the obsolete items. Owner is added only when it is non-null.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;// close current element first.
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

            // closed picks the ending. With nothing written inside, the element closes itself, as
            // in <LicensingSetting Id="a" Name="b" _i=... _v=.../>; otherwise an end tag follows
            // the content.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LicensingSetting>".getBytes("UTF-8"));
            }

            return;
        }
        catch (IOException e) {
            // A write failure surfaces as ValidationException carrying only the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
