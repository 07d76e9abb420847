/*
 * Holds three optional on/off settings (ScanAllTypes, LockFileTypes, SmartScan) and zero or more
 * Extension children in child group 598, plus ObsoleteItem records. Each setting is a Boolean
 * where null means unset; the getOpt methods return the stored value and the getDef methods return
 * fixed defaults, and the class itself never combines the two. In XML each setting is an attribute
 * written as "1" or "0", and on read only "1" counts as true. The object is filled by a SAX parse
 * or by importFromElement, and written by exportToElement or doSerialize; because validate checks
 * nothing, any state can be written.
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

public class FileTypes extends ConfigObject {
    private static final long serialVersionUID = 1;

    /**
     * Null means the attribute is absent, and it is then left out of every output; the default
     * from getDefScanAllTypes is not filled in.
     */
    private Boolean scanAllTypes;

    /**
     * Same tri-state use as scanAllTypes; its default from getDefLockFileTypes is FALSE.
     */
    private Boolean lockFileTypes;

    /**
     * Same tri-state use as scanAllTypes; its default from getDefSmartScan is FALSE.
     */
    private Boolean smartScan;

    public FileTypes() {
        this(true);
    }

    public FileTypes(boolean needInit) {
        super();
        this.nameSpace = "schema";

        if (needInit) {
            // The inherited init() runs only when needInit is true, while the Extension group is
            // registered in either case.
            this.init();
        }

        // The bounds 0 and Integer.MAX_VALUE allow an empty group, and nothing in this class
        // requires any Extension.
        children.put(598, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "FileTypes";
    }

    public Boolean getDefScanAllTypes() {
        // A fixed constant that does not depend on the field, so it returns TRUE even when
        // scanAllTypes is FALSE.
        return Boolean.TRUE;
    }

    /**
     * Returns null when the attribute was never set or read; a caller wanting an effective value
     * has to fall back to getDefScanAllTypes.
     */
    public Boolean getOptScanAllTypes() {
        return scanAllTypes;
    }

    public void setOptScanAllTypes(Boolean value) {
        if (isReadonly()) {
            // An Error rather than an Exception, so ordinary catch (Exception) handlers do not
            // intercept it.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null clears the setting, so the attribute is then omitted on output.
        setDirty();
        this.scanAllTypes = value;
    }

    public Boolean getDefLockFileTypes() {
        // The default for an unset LockFileTypes, returned regardless of the field.
        return Boolean.FALSE;
    }

    public Boolean getOptLockFileTypes() {
        return lockFileTypes;
    }

    public void setOptLockFileTypes(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.lockFileTypes = value;
    }

    public Boolean getDefSmartScan() {
        // The default for an unset SmartScan, returned regardless of the field.
        return Boolean.FALSE;
    }

    public Boolean getOptSmartScan() {
        return smartScan;
    }

    public void setOptSmartScan(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.smartScan = value;
    }

    public void addExtension(Extension value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addExtension(int index, Extension value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    public Vector<Extension> getExtension() {
        // A new Vector is built each call; changing it does not change group 598, though it holds
        // the same Extension objects.
        Vector<Extension> v = new Vector();
        for (Transportable t : children.get(598)) {
            // Assumes group 598 holds only Extension objects; any other type would throw a
            // ClassCastException.
            v.add((Extension)t);
        }
        return v;
    }

    /**
     * Can be zero, because the group allows an empty list.
     */
    public int getExtensionCount() {
        ChildGroup childGroup = children.get(598);
        return childGroup.size();
    }

    public Extension getExtension(int index) {
        ChildGroup childGroup = children.get(598);
        return (Extension)childGroup.get(index);
    }

    public void setExtension(int index, Extension value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeExtension(Extension value) {
        removeChild(value);
    }

    public int getObjectType() {
        // The type code 597 is separate from the child-group key 598.
        return 597;
    }

    /**
     * Validate the current object to ensure that it doesn't violate the schema.
     *
     * @throws ValidationException
     *             Throws the exception, if it invalid.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Adds a parsed child object; unknown child types are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items are routed to their own list ahead of the Extension check.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof Extension) {
            try {
                // addExtension's read-only Error is neither a RuntimeException nor an Exception,
                // so it is not turned into a SAXException.
                addExtension((Extension)sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            // Any other child type falls through and is dropped without an error.
            return;
        }
    }

    /**
     * Text inside the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Reads the attributes of a parsed element.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;

            // ScanAllTypes>>
            value = attris.getValue("ScanAllTypes");
            if (value != null) {
                // Only the exact string "1" gives TRUE; "0", "true" and "" all give FALSE, so
                // "true" would be read as off.
                this.scanAllTypes = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            // ScanAllTypes<<
            // LockFileTypes>>
            value = attris.getValue("LockFileTypes");
            if (value != null) {
                // Same "1"-only rule as ScanAllTypes; an absent attribute leaves the field as it
                // was.
                this.lockFileTypes = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            // LockFileTypes<<
            // SmartScan>>
            value = attris.getValue("SmartScan");
            if (value != null) {
                // Same rule again; none of the three attributes is required.
                this.smartScan = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            // SmartScan<<

            this.readElement(attris);
        } catch (RuntimeException e) {
            // Failures inside attribute reading are passed to the parser as SAXExceptions.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object and all its children as read-only.
     */
    public void setReadonly() {
        // The base object is frozen first, then every Extension and every obsolete item.
        super.setReadonly();

        //Extension>>
        int objCnt = getExtensionCount();
        for (int i = 0; i < objCnt; i++) {
            getExtension(i).setReadonly();
        }
        //Extension<<

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Check children integrity.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Imports attributes and children of an xml dom element.
     *
     * @param element
     *            XML dom element.
     */
    public void importFromElement(Element element) throws ValidationException {
        // The element's name has to be exactly "FileTypes".
        if (!"FileTypes".equals(element.getNodeName())) {
            throw new ValidationException("FileTypes: can't import element(" + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "ScanAllTypes");
        // A missing attribute leaves the field untouched rather than resetting it to null, so
        // values already set before the import survive.
        if (value != null) {
            this.scanAllTypes = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
        }
        value = XMLHelper.getAttribute(element, "LockFileTypes");
        if (value != null) {
            this.lockFileTypes = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
        }
        value = XMLHelper.getAttribute(element, "SmartScan");
        if (value != null) {
            this.smartScan = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
        }

        // Zero Extension elements are accepted, since the group has no minimum here.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Extension");
        for (int i = 0; i < v.size(); i++) {
            Extension extensionObj = new Extension();
            // Each Extension imports its own element, and any ValidationException it throws
            // propagates out of this import.
            extensionObj.importFromElement(v.get(i));
            addExtension(extensionObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            value = XMLHelper.getAttribute(e, "DeletedI");
            // Only DeletedI is mandatory on an ObsoleteItem.
            if (value == null) {
                throw new ValidationException("FileTypes/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(value);
            value = XMLHelper.getAttribute(e, "DeletedT");
            if (value != null) {
                try {
                    // A value that is not a valid long, such as "12x", is reported as a
                    // ValidationException that includes the parser's message.
                    obItem.setDeletedT(Long.parseLong(value));
                } catch (Exception ex) {
                    throw new ValidationException("FileTypes/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        this.readElement(element);
        // The object is flagged as not clean once the import finishes.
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
        // validate checks nothing here, so any failure comes from a child's exportToElement
        // instead.
        this.validate();

        Element element = doc.createElement("FileTypes");
        if (scanAllTypes != null) {
            // Writes "1" or "0", which the readers above map back to the same Boolean, so set
            // values survive a round trip; null is omitted.
            element.setAttribute("ScanAllTypes", this.scanAllTypes.booleanValue() ? "1" : "0");
        }
        if (lockFileTypes != null) {
            element.setAttribute("LockFileTypes", this.lockFileTypes.booleanValue() ? "1" : "0");
        }
        if (smartScan != null) {
            element.setAttribute("SmartScan", this.smartScan.booleanValue() ? "1" : "0");
        }

        // Children are exported in getChildren order, before the ObsoleteItem elements.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // updateElement is applied once all child elements are in place.
        this.updateElement(element);
        return element;
    }

    /**
     * Convert the FileTypes object to xml text in UTF-8.
     *
     * @throws ValidationException
     *             Throws the exception, if it can't be serialize.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Serializes without the Metadata element.
        this.doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<FileTypes ");

            if (this.scanAllTypes != null) {
                // The appended literal includes the quotes and a trailing space; for example, with
                // only scanAllTypes TRUE the text starts <FileTypes ScanAllTypes="1"
                // NameSpace="schema" _i="..".
                strAttrs.append("ScanAllTypes=").append(this.scanAllTypes.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.lockFileTypes != null) {
                strAttrs.append("LockFileTypes=").append(this.lockFileTypes.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.smartScan != null) {
                strAttrs.append("SmartScan=").append(this.smartScan.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            // NameSpace is written only when it is not null and not blank.
            if (this.nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // Trimming drops the last space; the start tag is still open at this point.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Tracks whether '>' has been written, which selects a self-closing tag or an end tag
            // below.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // With no Extensions, no obsolete items and no metadata, nothing is nested and the
            // element self-closes, as in <FileTypes NameSpace="schema" _i=".." ... _v=".."/>.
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
            // Metadata is appended only on request and only if present, after the children.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The attribute name ChechSum is emitted exactly as spelled.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // Closes either with "/>" or with the matching end tag, depending on whether anything
            // was nested.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</FileTypes>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // The IOException is turned into a ValidationException that keeps only its message
            // text.
            throw new ValidationException(e.getMessage());
        }
    }

}
