/*
 * Holds one entry with a required NetAddr and NetMask plus an optional Enable flag and Comment,
 * and converts it between three forms: SAX attributes (initByAttributes and placeSonObject), a DOM
 * element (importFromElement and exportToElement), and a raw UTF-8 XML stream (doSerialize).
 * Nested ObsoleteItem entries are carried along in every form. Each setter refuses changes once
 * the object is read-only and marks it dirty, and setReadonly also locks the obsolete items. Both
 * output paths call validate first, so a missing address or mask stops output before anything is
 * produced.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ConfigObject;

public class SubNet extends ConfigObject {

    private static final long serialVersionUID = 0x1L;

    /**
     * Required. validate, initByAttributes and importFromElement all reject null, but any non-null
     * string, including an empty one, is accepted unchanged.
     */
    private java.lang.String netAddr;
    /**
     * Required and checked the same way as netAddr. It is stored as raw text with no format check.
     */
    private java.lang.String netMask;
    /**
     * Null means Enable was never given. getDefEnable supplies TRUE as the default, and both
     * export forms leave the attribute out while this is null.
     */
    private java.lang.Boolean enable;
    /**
     * Optional free text. When it is null, the attribute is kept out of both export forms.
     */
    private java.lang.String comment;

    public SubNet() {
        this(true);
    }

    /**
     * Sets the namespace to "schema" before init() so that the value is already in place when init
     * runs. Passing false skips init() entirely.
     */
    public SubNet(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    public java.lang.String getObjectTypeName() {
        return "SubNet";
    }

    public java.lang.String getNetAddr() {
        return netAddr;
    }

    /**
     * Every setter follows this pattern. A read-only object throws java.lang.Error, which the
     * catch (Exception) blocks elsewhere do not intercept. setDirty() runs before the assignment,
     * so the object is marked dirty even when the new value equals the old one.
     */
    public void setNetAddr(java.lang.String value) {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.netAddr = value;
    }

    public java.lang.String getNetMask() {
        return netMask;
    }

    public void setNetMask(java.lang.String value) {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.netMask = value;
    }

    /**
     * Returns the fixed default, not the field. getOptEnable gives the raw field, which is null
     * when unset.
     */
    public java.lang.Boolean getDefEnable() {
        return java.lang.Boolean.TRUE;
    }

    public java.lang.Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(java.lang.Boolean value) {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enable = value;
    }

    public java.lang.String getOptComment() {
        return comment;
    }

    public void setOptComment(java.lang.String v) {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        comment = v;
    }

    public int getObjectType() {
        return 52;
    }

    /**
     * Only presence is checked, so an empty or malformed address or mask passes. exportToElement
     * and doSerialize both call this first, so a missing field aborts output before any element or
     * byte is produced.
     */
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
        if (netAddr == null)
            throw new com.ralrora.scm.common.configobject.ValidationException("SubNet/NetAddr: attribute is required!");
        if (netMask == null)
            throw new com.ralrora.scm.common.configobject.ValidationException("SubNet/NetMask: attribute is required!");
    }

    /**
     * Only ObsoleteItem children are kept, and any other child object is ignored without error.
     * Adding one marks the object as not clean.
     */
    public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
        if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
            addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * Element text is discarded; all of this object's data sits in attributes.
     */
    public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException {
    }

    /**
     * Required attributes are read first, so a missing NetAddr fails before NetMask or the
     * optional ones are looked at. Fields assigned before a failure keep their new values. Every
     * failure, including the ValidationException thrown here, leaves wrapped in a SAXException.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        try {
            java.lang.String value = null;
            value = attris.getValue("NetAddr");
            if (value == null)
                throw new com.ralrora.scm.common.configobject.ValidationException("SubNet/NetAddr: attribute is required!");
            netAddr = value;

            value = attris.getValue("NetMask");
            if (value == null)
                throw new com.ralrora.scm.common.configobject.ValidationException("SubNet/NetMask: attribute is required!");
            netMask = value;

            value = attris.getValue("Enable");
            // Only the exact string "1" gives true; "0", "true" or any other text gives false.
            if (value != null)
                enable = "1".equals(value) ? true : false;

            value = attris.getValue("Comment");
            if (value != null) {
                comment = value;
            }
            // Reached only after both required attributes were found, and receives the same
            // attribute set.
            readElement(attris);
            return;
        } catch (RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * Extends the read-only lock to each obsolete item. Objects returned by getChildren() are not
     * touched by this loop.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws org.xml.sax.SAXException {
    }

    /**
     * The DOM path reports errors as ValidationException rather than SAXException. Optional
     * attributes absent from the element leave the current field untouched, so importing into an
     * already filled object keeps old values for those attributes.
     */
    public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"SubNet".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException("SubNet: can't import element(" + element.getNodeName() + ")!");
        }

        java.lang.String value = null;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "NetAddr");
        if (value == null)
            throw new com.ralrora.scm.common.configobject.ValidationException("SubNet/NetAddr: attribute is required!");
        netAddr = value;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "NetMask");
        if (value == null)
            throw new com.ralrora.scm.common.configobject.ValidationException("SubNet/NetMask: attribute is required!");
        netMask = value;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
        if (value != null)
            enable = "1".equals(value) ? true : false;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Comment");
        if (value != null)
            comment = value;

        // Obsolete items are appended through addObsoleteItem; nothing here clears the items
        // already held.
        java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            org.w3c.dom.Element e = obsoleteItems.get(i);
            java.lang.String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory for each item. DeletedT is optional, and text that
            // Long.parseLong rejects, such as "12a" or a value beyond the long range, becomes a
            // ValidationException.
            if (deletedI == null)
                throw new com.ralrora.scm.common.configobject.ValidationException("SubNet/ObsoleteItem/DeletedI: element is require!");
            com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
            java.lang.String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(java.lang.Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new com.ralrora.scm.common.configobject.ValidationException("SubNet/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement runs after all own attributes and obsolete items have been read, and
        // setClean(false) comes last.
        readElement(element);
        setClean(false);
    }

    /**
     * Builds the element in a fixed order: own attributes, then each child's exported element from
     * getChildren(), then one ObsoleteItem element per item, and finally updateElement on the
     * finished element. Each child must be a Transportable, or the cast throws ClassCastException.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        validate();
        org.w3c.dom.Element element = doc.createElement("SubNet");

        if (netAddr != null) {
            element.setAttribute("NetAddr", netAddr);
        }
        if (netMask != null) {
            element.setAttribute("NetMask", netMask);
        }
        if (enable != null) {
            element.setAttribute("Enable", (enable.booleanValue() ? "1" : "0"));
        }
        if (comment != null) {
            element.setAttribute("Comment", comment);
        }
        java.util.Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            com.ralrora.scm.common.configobject.Transportable t = ((com.ralrora.scm.common.configobject.Transportable) v.get(i));
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A value of -1 marks an unset deletion time, so DeletedT is left out; any other
            // value, including 0, is written.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", java.lang.String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating)
            throws com.ralrora.scm.common.configobject.ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the start tag, attributes and content straight to the stream as UTF-8 without
     * building a DOM. String attributes pass through checkXMLContent, Enable is written as a
     * literal "1" or "0", and the namespace and the _i, _t, _d and _v getter values are written as
     * they are.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
            throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            validate();
            java.lang.StringBuffer strAttrs = new java.lang.StringBuffer("<SubNet ");
            if (netAddr != null) {
                strAttrs.append("NetAddr=\"")
                        .append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(netAddr))
                        .append("\" ");
            }
            if (netMask != null) {
                strAttrs.append("NetMask=\"")
                        .append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(netMask))
                        .append("\" ");
            }
            if (enable != null) {
                strAttrs.append("Enable=").append((enable.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (comment != null) {
                strAttrs.append("Comment=\"")
                    .append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(comment))
                    .append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"")
                        .append(nameSpace)
                        .append("\" ");
            }

            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // Each attribute is appended with a trailing space. trim() drops the last one so that
            // '>' or '/>' can follow directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Becomes true once the start tag has been closed with '>'. This decides between a
            // self-closing tag and an explicit end tag.
            boolean closed = false;

            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // With no children and no obsolete items, the tag stays open here and is closed later
            // by the metadata step or by '/>'. For example, zero of each with appendMetadata false
            // produces a single self-closing element.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    com.ralrora.scm.common.configobject.Transportable t = ((com.ralrora.scm.common.configobject.Transportable) v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata follows the children and obsolete items and is written only when requested
            // and available. If nothing else closed the start tag, this step closes it.
            if (appendMetadata) {
                com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    java.lang.StringBuffer metaStr = new java.lang.StringBuffer("<Metadata ChechSum=\"");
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
                os_for_xml_generating.write("</SubNet>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }
    }

}
