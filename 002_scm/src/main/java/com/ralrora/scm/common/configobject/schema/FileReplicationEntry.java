/*
 * Models a replication entry that has a required FileGuid attribute and one or more
 * ServerBasicInfo children, kept in child group 90, plus any ObsoleteItem records. It is filled
 * either by a SAX parse (initByAttributes, then placeSonObject for each child, then
 * checkIntegrity) or from a DOM element through importFromElement. It is written out either as a
 * DOM element (exportToElement) or as UTF-8 XML text on a stream (doSerialize). Both output paths
 * call validate first, so output fails unless a FileGuid is set and at least one ServerBasicInfo
 * is present. Mutators throw an Error once the object has been made read-only.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class FileReplicationEntry extends ConfigObject {
    private static final long serialVersionUID = 1;

    /**
     * Stays null until it is set or imported; validate rejects null but accepts an empty string.
     */
    private String fileGuid;

    public FileReplicationEntry() {
        this(true);
    }

    public FileReplicationEntry(boolean needInit) {
        super();
        // doSerialize writes this value as the NameSpace attribute whenever it is not blank.
        this.nameSpace = "schema";

        // The inherited init() runs only when needInit is true; the child group below is
        // registered in either case.
        if (needInit) {
            this.init();
        }

        // Registers the ServerBasicInfo group under key 90 with bounds 1 and Integer.MAX_VALUE;
        // every ServerBasicInfo accessor below reads this key, so it must exist before any of them
        // is called.
        children.put(90, new ChildGroup(1, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "FileReplicationEntry";
    }

    public String getFileGuid() {
        return fileGuid;
    }

    public void setFileGuid(String value) {
        if (isReadonly()) {
            // An Error, not an Exception, so a caller's catch (Exception) block does not stop it.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the new value is stored.
        setDirty();
        this.fileGuid = value;
    }

    public void addServerBasicInfo(ServerBasicInfo value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addServerBasicInfo(int index, ServerBasicInfo value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    public Vector<ServerBasicInfo> getServerBasicInfo() {
        // A fresh Vector is built on each call, so adding to or removing from it leaves group 90
        // unchanged, although the elements are the live child objects.
        Vector<ServerBasicInfo> v = new Vector();
        for (Transportable t : children.get(90)) {
            // Assumes every member of group 90 is a ServerBasicInfo; any other type would throw a
            // ClassCastException here.
            v.add((ServerBasicInfo)t);
        }
        return v;
    }

    public int getServerBasicInfoCount() {
        ChildGroup childGroup = children.get(90);
        return childGroup.size();
    }

    public ServerBasicInfo getServerBasicInfo(int index) {
        ChildGroup childGroup = children.get(90);
        return (ServerBasicInfo)childGroup.get(index);
    }

    public void setServerBasicInfo(int index, ServerBasicInfo value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeServerBasicInfo(ServerBasicInfo value) {
        removeChild(value);
    }

    public int getObjectType() {
        // The object type code is 91, which is not the same number as the child-group key 90.
        return 91;
    }

    /**
     * Validate the current object to ensure that it doesn't violate the schema.
     *
     * @throws ValidationException
     *             Throws the exception, if it invalid.
     */
    public void validate() throws ValidationException {
        // FileGuid>>
        if (this.fileGuid == null) {
            throw new ValidationException("FileReplicationEntry/FileGuid: attribute is required!");
        }
        // FileGuid<<
        // ServerBasicInfo>>
        if (this.getServerBasicInfoCount() < 1) {
            // A count of zero fails, so an entry cannot be exported or serialized without at least
            // one server.
            throw new ValidationException("FileReplicationEntry/ServerBasicInfo: attribute is required!");
        }
        // ServerBasicInfo<<
    }

    /**
     * Adds a parsed child object; unknown child types are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // ObsoleteItem is tested first and goes to the obsolete list, not to child group 90.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof ServerBasicInfo) {
            // Runtime and checked exceptions are wrapped for the SAX parser; the read-only Error
            // is neither, so it passes through unwrapped.
            try {
                addServerBasicInfo((ServerBasicInfo)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * The element carries no text body, so character data is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Reads the attributes of a parsed element.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;

            // FileGuid>>
            value = attris.getValue("FileGuid");
            if (value == null) {
                // The ValidationException is caught below and rethrown as a SAXException, which
                // aborts the parse.
                throw new ValidationException("FileReplicationEntry/FileGuid: attribute is required!");
            }
            // Assigned directly, which bypasses setFileGuid's read-only check and its setDirty
            // call.
            this.fileGuid = value;
            // FileGuid<<

            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object and all its children as read-only.
     */
    public void setReadonly() {
        // The base object is frozen first, then each server child and each obsolete item.
        super.setReadonly();

        //ServerBasicInfo>>
        int objCnt = getServerBasicInfoCount();
        for (int i = 0; i < objCnt; i++) {
            getServerBasicInfo(i).setReadonly();
        }
        //ServerBasicInfo<<

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Check children integrity.
     */
    public void checkIntegrity() throws SAXException {
        try {
            // No importance, to test
            int tmp = 0;
            // Checks only that group 90 exists, not its size; any Throwable from the lookup, such
            // as a NullPointerException on a missing group, becomes this SAXException.
            tmp = children.get(90).size();
        } catch (Throwable t) {
            throw new SAXException("FileReplicationEntry: can't import element == ServerBasicInfo!");
        }
    }

    /**
     * Imports attributes and children of an xml dom element.
     *
     * @param element
     *            XML dom element.
     */
    public void importFromElement(Element element) throws ValidationException {
        // The node name must match exactly, including case.
        if (!"FileReplicationEntry".equals(element.getNodeName())) {
            throw new ValidationException("FileReplicationEntry: can't import element(" + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "FileGuid");
        if (value == null) {
            throw new ValidationException("FileReplicationEntry/FileGuid: attribute is required!");
        }
        this.fileGuid = value;
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ServerBasicInfo");
        // The DOM path rejects a missing ServerBasicInfo at import time, whereas the SAX path
        // leaves that check to validate.
        if (v.size() < 1) {
            throw new ValidationException("FileReplicationEntry/ServerBasicInfo: element is require!");
        }
        for (int i = 0; i < v.size(); i++) {
            // Each child is imported from its own element before it is added, so errors from a
            // child's import propagate from here.
            ServerBasicInfo serverBasicInfoObj = new ServerBasicInfo();
            serverBasicInfoObj.importFromElement(v.get(i));
            addServerBasicInfo(serverBasicInfoObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required on each ObsoleteItem; DeletedT is optional.
            value = XMLHelper.getAttribute(e, "DeletedI");
            if (value == null) {
                throw new ValidationException("FileReplicationEntry/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(value);
            value = XMLHelper.getAttribute(e, "DeletedT");
            if (value != null) {
                try {
                    // A non-numeric value such as "abc" makes Long.parseLong throw, which is
                    // reported as a ValidationException that carries the parser's message.
                    obItem.setDeletedT(Long.parseLong(value));
                } catch (Exception ex) {
                    throw new ValidationException("FileReplicationEntry/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        this.readElement(element);
        // The object is marked not clean after a successful import.
        this.setClean(false);
    }

    /**
     * Exports context to a dom.
     *
     * @param doc
     *            xml document dom.
     * @return xml document dom object.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // The export fails before any element is built if the object is invalid.
        this.validate();

        Element element = doc.createElement("FileReplicationEntry");
        if (fileGuid != null) {
            element.setAttribute("FileGuid", fileGuid);
        }

        // Children are appended in getChildren order, each through its own exportToElement, and
        // come before the ObsoleteItem elements.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, so the attribute is absent on re-import.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // updateElement runs after all child elements have been appended.
        this.updateElement(element);
        return element;
    }

    /**
     * Convert the FileReplicationEntry object to xml text in UTF-8.
     *
     * @throws ValidationException
     *             Throws the exception, if it can't be serialize.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // The same as the two-argument form with appendMetadata false, so no Metadata element is
        // written.
        this.doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            // Each attribute ends with a space, and the trailing space is trimmed before writing;
            // for example, FileGuid "g1" gives <FileReplicationEntry FileGuid="g1"
            // NameSpace="schema" _i=".." _t=".." _d=".." _v=".."> with the tag still open.
            StringBuffer strAttrs = new StringBuffer("<FileReplicationEntry ");
            if (this.fileGuid != null) {
                // Only FileGuid goes through checkXMLContent; NameSpace and the metadata values
                // are appended as they are.
                strAttrs.append("FileGuid=\"").append(AbstractSchema.checkXMLContent(this.fileGuid)).append("\" ");
            }
            if (this.nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether '>' has been written, which decides between a self-closing tag and
            // an end tag.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // The Metadata element follows the children and obsolete items, and the start tag is
            // closed first if nothing else has closed it.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The attribute name ChechSum is written exactly as spelled, so a reader must
                    // match that spelling.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // With no children, no obsolete items and no metadata, the result is
            // <FileReplicationEntry ... _v=".."/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</FileReplicationEntry>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message is kept; the IOException itself is not attached as a cause.
            throw new ValidationException(e.getMessage());
        }
    }

}
