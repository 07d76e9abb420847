/*
 * Represents a top-level schema object with required Id and Name attributes, optional DisplayName,
 * Description and RefId, and three optional child objects (a MacAdminDefinedScanDetails, a
 * ScanSchedule and a MacScanNotification), each kept in the inherited children map under its own
 * fixed key. It is filled either by SAX callbacks, with initByAttributes for the attributes and
 * placeSonObject for each parsed child, or from a DOM element by importFromElement. It is written
 * out either as a DOM element or as raw UTF-8 XML by doSerialize, and both output paths call
 * validate first. Every setter refuses changes after setReadonly, which also locks every attached
 * child and obsolete item.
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

public class MacAdminDefinedScan extends TopLevelObject implements NamedObject {

    private static final long serialVersionUID = 1L;

    /**
     * Required: validate, initByAttributes and importFromElement each reject a null Id, and the
     * same holds for name.
     */
    private String id;

    private String name;

    /**
     * The displayName, description and refId fields are optional and are written out only when
     * they are not null.
     */
    private String displayName;

    private String description;

    private String refId;

    public MacAdminDefinedScan() {
        this(true);
    }

    /**
     * nameSpace is always "schema"; needInit false only skips init, and the child groups are
     * registered either way.
     */
    public MacAdminDefinedScan(boolean needInit) {
        this.nameSpace = "schema";

        if (needInit) {
            init();
        }

        // Key 657 holds the MacAdminDefinedScanDetails child, 671 the ScanSchedule and 656 the
        // MacScanNotification, matching the keys the getters read, which rely on these groups
        // always being present.
        children.put(657, new ChildGroup(0, 1));

        children.put(671, new ChildGroup(0, 1));

        children.put(656, new ChildGroup(0, 1));

    }

    public String getObjectTypeName() {
        return "MacAdminDefinedScan";
    }

    // Attributes getters and setters

    public String getId() {
        return this.id;
    }

    /**
     * Each attribute setter follows the same order: an Error if readonly, then setDirty, then the
     * assignment, so a rejected call changes nothing.
     */
    public void setId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.id = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.name = value;
    }

    public String getOptDisplayName() {
        return this.displayName;
    }

    public void setOptDisplayName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.displayName = value;
    }

    public String getOptDescription() {
        return this.description;
    }

    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.description = value;
    }

    public String getOptRefId() {
        return this.refId;
    }

    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.refId = value;
    }

    // Child objects getters and setters

    public MacAdminDefinedScanDetails getOptMacAdminDefinedScanDetails() {
        // Returns the first entry of the group, or null when the group is empty.
        ChildGroup childGroup = children.get(657);

        if (childGroup.size() > 0) {
            return (MacAdminDefinedScanDetails) childGroup.get(0);
        }

        return null;
    }

    public void setOptMacAdminDefinedScanDetails(MacAdminDefinedScanDetails value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null argument removes the current child if one is set, and does nothing when none is
        // set.
        if (value == null) {
            MacAdminDefinedScanDetails obj = getOptMacAdminDefinedScanDetails();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            // A non-null value is passed to setChild rather than put into the group by index.
            setChild(value);
        }
    }

    public ScanSchedule getOptScanSchedule() {
        ChildGroup childGroup = children.get(671);

        if (childGroup.size() > 0) {
            return (ScanSchedule) childGroup.get(0);
        }

        return null;
    }

    public void setOptScanSchedule(ScanSchedule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ScanSchedule obj = getOptScanSchedule();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Reads from the group under key 656, returning null when it is empty.
     */
    public MacScanNotification getOptMacScanNotification() {
        ChildGroup childGroup = children.get(656);

        if (childGroup.size() > 0) {
            return (MacScanNotification) childGroup.get(0);
        }

        return null;
    }

    /**
     * Same rules as the other child setters: an Error if readonly, removal on null, and setChild
     * otherwise.
     */
    public void setOptMacScanNotification(MacScanNotification value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            MacScanNotification obj = getOptMacScanNotification();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 655;
    }

    /**
     * Only Id and Name are checked; optional attributes and child objects are not validated here,
     * and empty strings pass.
     */
    public void validate() throws ValidationException {

        if (this.id == null) {
            throw new ValidationException("MacAdminDefinedScan/Id: attribute is required!");
        }

        if (this.name == null) {
            throw new ValidationException("MacAdminDefinedScan/Name: attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Checked first, so obsolete items are added to their own list and never reach the child
        // setters.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

        if (sonObject instanceof MacAdminDefinedScanDetails) {
            // An Error thrown by a readonly setter is neither a RuntimeException nor an Exception,
            // so it passes through without being wrapped in a SAXException.
            try {
                setOptMacAdminDefinedScanDetails((MacAdminDefinedScanDetails) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }

        if (sonObject instanceof ScanSchedule) {
            try {
                setOptScanSchedule((ScanSchedule) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }

        // A son object of any type not tested for here falls through every check and is ignored
        // without an error.
        if (sonObject instanceof MacScanNotification) {
            try {
                setOptMacScanNotification((MacScanNotification) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * This object takes no text content, so any text the parser reports is dropped.
     */
    public void putTextContent(String tContent) throws SAXException {

    }

    public void initByAttributes(Attributes attris) throws SAXException {

        try {
            String value = null;

            // A missing Id or Name raises a ValidationException, which the catch below wraps in a
            // SAXException; fields are written directly, without the readonly check or setDirty.
            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException("MacAdminDefinedScan/Id: attribute is required!");
            }
            this.id = value;

            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException("MacAdminDefinedScan/Name: attribute is required!");
            }
            this.name = value;

            // An absent optional attribute leaves the current field value in place instead of
            // resetting it to null.
            value = attris.getValue("DisplayName");
            if (value != null) {
                this.displayName = value;
            }

            value = attris.getValue("Description");
            if (value != null) {
                this.description = value;
            }

            value = attris.getValue("RefId");
            if (value != null) {
                this.refId = value;
            }

            // readElement runs only after this class's own attributes have been read.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {

        // The object itself is locked first, then each child that is present and each obsolete
        // item.
        super.setReadonly();

        if (getOptMacAdminDefinedScanDetails() != null) {
            getOptMacAdminDefinedScanDetails().setReadonly();
        }

        if (getOptScanSchedule() != null) {
            getOptScanSchedule().setReadonly();
        }

        if (getOptMacScanNotification() != null) {
            getOptMacScanNotification().setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {

    }

    public void importFromElement(Element element) throws ValidationException {

        // The element name must match "MacAdminDefinedScan" exactly, including case.
        if (!"MacAdminDefinedScan".equals(element.getNodeName())) {
            throw new ValidationException("MacAdminDefinedScan: can't import element(" + element.getNodeName() + ")!");
        }

        // Same attribute rules as initByAttributes: Id and Name are required, and the optional
        // ones are copied only when present.
        String value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("MacAdminDefinedScan/Id: attribute is required!");
        }
        this.id = value;

        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("MacAdminDefinedScan/Name: attribute is required!");
        }
        this.name = value;

        value = XMLHelper.getAttribute(element, "DisplayName");
        if (value != null) {
            this.displayName = value;
        }

        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            this.description = value;
        }

        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            this.refId = value;
        }

        // Only the first matching child element is used, and any further ones are ignored; the
        // child is imported fully before it is attached, so if that import throws, the attributes
        // above are already set but no child is attached.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MacAdminDefinedScanDetails");
        if (v.size() > 0) {
            MacAdminDefinedScanDetails macAdminDefinedScanDetailsObj = new MacAdminDefinedScanDetails();

            macAdminDefinedScanDetailsObj.importFromElement(v.get(0));
            setOptMacAdminDefinedScanDetails(macAdminDefinedScanDetailsObj);
        }

        v = XMLHelper.getChildElementByName(element, "ScanSchedule");
        if (v.size() > 0) {
            ScanSchedule scanScheduleObj = new ScanSchedule();

            scanScheduleObj.importFromElement(v.get(0));
            setOptScanSchedule(scanScheduleObj);
        }

        v = XMLHelper.getChildElementByName(element, "MacScanNotification");
        if (v.size() > 0) {
            MacScanNotification macScanNotificationObj = new MacScanNotification();

            macScanNotificationObj.importFromElement(v.get(0));
            setOptMacScanNotification(macScanNotificationObj);
        }

        // DeletedI is mandatory; a DeletedT that Long.parseLong rejects, such as "7a", becomes a
        // ValidationException that includes the parser's message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("MacAdminDefinedScan/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("MacAdminDefinedScan/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // readElement runs after the attributes, children and obsolete items are set, and
        // setClean(false) ends a successful import.
        readElement(element);

        this.setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {

        // validate runs first, so Id and Name are non-null below, and of the attributes only null
        // optional ones are left out.
        validate();

        Element element = doc.createElement("MacAdminDefinedScan");

        if (this.id != null) {
            element.setAttribute("Id", this.id);
        }
        if (this.name != null) {
            element.setAttribute("Name", this.name);
        }
        if (this.displayName != null) {
            element.setAttribute("DisplayName", this.displayName);
        }
        if (this.description != null) {
            element.setAttribute("Description", this.description);
        }
        if (this.refId != null) {
            element.setAttribute("RefId", this.refId);
        }

        // Child elements come in getChildren order, followed by the obsolete items, where a
        // DeletedT of -1 is left out.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);

            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // The one-argument form never writes Metadata.
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {

            validate();

            StringBuffer strAttrs = new StringBuffer("<MacAdminDefinedScan ");

            // Attribute values go through checkXMLContent, while NameSpace and the _i, _t, _d and
            // _v values below are appended as they are.
            if (this.id != null) {
                strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
            }
            if (this.name != null) {
                strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
            }
            if (this.displayName != null) {
                strAttrs.append("DisplayName=\"").append(checkXMLContent(this.displayName)).append("\" ");
            }
            if (this.description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
            }
            if (this.refId != null) {
                strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
            }
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // trim drops the trailing space after the last attribute: Id "s1", Name "n" and no
            // children give <MacAdminDefinedScan Id="s1" Name="n" NameSpace="schema" _i=...
            // _v="..."/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is ended with ">" only when there are children or obsolete items;
            // otherwise it stays open so that it can end as "/>".
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);

                    // Each child writes itself into the same stream through its one-argument
                    // doSerialize.
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                // When Metadata is written for an object with no children, it forces the ">"
                // first, giving ...><Metadata ChechSum="..."/></MacAdminDefinedScan>; the checksum
                // and owner do not go through checkXMLContent.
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

            // closed decides between a self-closing tag and the full end tag, so every start tag
            // gets a matching close.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</MacAdminDefinedScan>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message is kept; the original exception is not attached to
            // the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
