/*
 * Holds three optional settings (an enable flag, a lock flag and an integer percentage) and
 * converts them between SAX attributes, a DOM element and a raw UTF-8 XML stream, carrying nested
 * ObsoleteItem entries along. validate checks nothing, so any mix of null and set fields can be
 * imported and exported. Each setter refuses changes once the object is read-only and marks it
 * dirty, and setReadonly also locks the obsolete items. The stream form writes the namespace and
 * the _i, _t, _d and _v values, which the DOM form does not write itself.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ConfigObject;

public class SubmitProcess extends ConfigObject {

    private static final long serialVersionUID = 0x1L;

    /**
     * Null when Enable was never given. getDefEnable supplies TRUE as the default, and both export
     * forms skip the attribute while this is null.
     */
    private java.lang.Boolean enable;
    /**
     * Follows the same null convention as enable, with FALSE as the default from getDefLockEnable.
     */
    private java.lang.Boolean lockEnable;
    /**
     * Null when unset, with 100 as the default from getDefPercentage. Any value Integer.valueOf
     * accepts is stored as given, so 250 or -5 are kept.
     */
    private java.lang.Integer percentage;

    public SubmitProcess() {
        this(true);
    }

    /**
     * Sets the namespace to "schema" before init() runs. Passing false skips init().
     */
    public SubmitProcess(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    public java.lang.String getObjectTypeName() {
        return "SubmitProcess";
    }

    public java.lang.Boolean getDefEnable() {
        return java.lang.Boolean.TRUE;
    }

    public java.lang.Boolean getOptEnable() {
        return enable;
    }

    /**
     * A read-only object throws java.lang.Error, which catch (Exception) does not intercept.
     * setDirty() runs before the assignment, even when the value is unchanged.
     */
    public void setOptEnable(java.lang.Boolean value) {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enable = value;
    }

    public java.lang.Boolean getDefLockEnable() {
        return java.lang.Boolean.FALSE;
    }

    public java.lang.Boolean getOptLockEnable() {
        return lockEnable;
    }

    public void setOptLockEnable(java.lang.Boolean value) {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.lockEnable = value;
    }

    /**
     * Returns the default, not the field. Autoboxing yields an Integer equal to 100 on each call.
     */
    public java.lang.Integer getDefPercentage() {
        return 100;
    }

    public java.lang.Integer getOptPercentage() {
        return percentage;
    }

    public void setOptPercentage(java.lang.Integer value) {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.percentage = value;
    }

    public int getObjectType() {
        return 635;
    }

    /**
     * Empty because no attribute is required, so exportToElement and doSerialize never fail at
     * this step.
     */
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
    }

    /**
     * Keeps ObsoleteItem children only and silently ignores any other type. Adding one marks the
     * object not clean.
     */
    public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
        if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
            addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * Text content is ignored.
     */
    public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException {
    }

    /**
     * Each attribute is optional and read independently. A malformed Percentage such as "50%"
     * makes Integer.valueOf throw, which is rethrown as a ValidationException naming the value and
     * then wrapped into a SAXException by the outer catch. Enable and LockEnable are set before
     * Percentage is parsed, so they keep their new values when it fails.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        try {
            java.lang.String value = null;
            value = attris.getValue("Enable");
            if (value != null)
                enable = "1".equals(value) ? true : false;

            value = attris.getValue("LockEnable");
            if (value != null)
                lockEnable = "1".equals(value) ? true : false;

            value = attris.getValue("Percentage");
            if (value != null) {
                try {
                    percentage = java.lang.Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new com.ralrora.scm.common.configobject.ValidationException("SubmitProcess/Percentage: invalid attribute value:"
                            + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new com.ralrora.scm.common.configobject.ValidationException("SubmitProcess/Percentage: invalid attribute value:"
                            + value + "! " + e.getMessage());
                }
            }
            // Reached only after Percentage parsed successfully or was absent.
            readElement(attris);
            return;
        } catch (RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * Locks each obsolete item as well. Children from getChildren() are not visited here.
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
     * Rejects an element with another name before touching any field. Absent attributes leave the
     * current values in place, so an import adds to, rather than resets, an already filled object.
     */
    public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"SubmitProcess".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException("SubmitProcess: can't import element(" + element.getNodeName()
                    + ")!");
        }

        java.lang.String value = null;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
        if (value != null)
            enable = "1".equals(value) ? true : false;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LockEnable");
        if (value != null)
            lockEnable = "1".equals(value) ? true : false;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Percentage");
        if (value != null) {
            try {
                // Failures here surface directly as ValidationException, not as SAXException as in
                // the SAX path.
                percentage = java.lang.Integer.valueOf(value);
            } catch (Exception e) {
                throw new com.ralrora.scm.common.configobject.ValidationException("SubmitProcess/Percentage: invalid attribute value:" + value
                        + "! " + e.getMessage());
            }
        }

        // Obsolete items already held are kept, and those read here are appended.
        java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,
                "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            org.w3c.dom.Element e = obsoleteItems.get(i);
            java.lang.String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new com.ralrora.scm.common.configobject.ValidationException("SubmitProcess/ObsoleteItem/DeletedI: element is require!");
            com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
            java.lang.String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
            // DeletedT is optional. Text that Long.parseLong rejects, including values outside the
            // long range, becomes a ValidationException, while a missing DeletedI fails earlier.
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(java.lang.Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new com.ralrora.scm.common.configobject.ValidationException(
                            "SubmitProcess/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // readElement runs after the attributes and obsolete items have been read, and the object
        // is then marked not clean.
        readElement(element);
        setClean(false);
    }

    /**
     * Output order is the three optional attributes, then each child's own exported element (each
     * child must be a Transportable), then the ObsoleteItem elements, and finally updateElement.
     * With all fields null, the element has no attributes of its own.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        validate();
        org.w3c.dom.Element element = doc.createElement("SubmitProcess");

        if (enable != null) {
            element.setAttribute("Enable", (enable.booleanValue() ? "1" : "0"));
        }
        if (lockEnable != null) {
            element.setAttribute("LockEnable", (lockEnable.booleanValue() ? "1" : "0"));
        }
        if (percentage != null) {
            element.setAttribute("Percentage", percentage.toString());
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
            // A value of -1 means no deletion time, so DeletedT is omitted; 0 or any other value
            // is written.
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
     * Streams the element as UTF-8 bytes. Percentage is written through toString without
     * checkXMLContent, which holds only digits and a sign, and each flag becomes a quoted "1" or
     * "0".
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
            throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            validate();
            java.lang.StringBuffer strAttrs = new java.lang.StringBuffer("<SubmitProcess ");
            if (enable != null) {
                strAttrs.append("Enable=").append((enable.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (lockEnable != null) {
                strAttrs.append("LockEnable=").append((lockEnable.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (percentage != null) {
                strAttrs.append("Percentage=\"").append(percentage.toString()).append("\" ");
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

            // The trailing space from the last attribute is trimmed so that '>' or '/>' follows
            // directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Any content forces the start tag closed with '>'. For example, one child and zero
            // obsolete items with appendMetadata false gives '>', the child's XML, then
            // '</SubmitProcess>'.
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
            // Metadata is placed after all children and obsolete items, and it closes the start
            // tag itself when there was no content. With no content and no metadata, the result is
            // a single self-closing tag.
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
                os_for_xml_generating.write("</SubmitProcess>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }
    }

}
