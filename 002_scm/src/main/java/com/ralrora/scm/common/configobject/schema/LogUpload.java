/*
 * Holds the log upload settings as a configuration object with an optional Enable flag and an
 * optional MaxUploadLogSize number, and moves them between its fields and XML in three ways: SAX
 * parsing through initByAttributes and placeSonObject, DOM through importFromElement and
 * exportToElement, and direct text output through doSerialize. Both fields stay null until they
 * are set, parsed or imported, and each writer emits an attribute only for a non-null field.
 * Besides its fields the object carries a list of ObsoleteItem entries, which all three paths read
 * or write next to the child objects. Setters refuse changes once setReadonly has run.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;

public class LogUpload  extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * A Boolean object rather than a primitive, so null can mean the attribute was never given;
     * the parsers map "1" to TRUE and any other text to FALSE.
     */
    private java.lang.Boolean enable;
    /**
     * Null when MaxUploadLogSize was absent; no range is enforced, so zero or negative numbers
     * parse and serialize as given.
     */
    private java.lang.Integer maxUploadLogSize;

    public LogUpload() {
        // The no-argument form always runs init().
        this(true);
    }

    public LogUpload(boolean needInit) {
        // nameSpace is assigned before init() so it is already set when init runs; with needInit
        // false init is skipped but the namespace is still set, and doSerialize writes it as the
        // NameSpace attribute.
        nameSpace = "schema";
        if (needInit) init();
    }

    @Override
    public String getObjectTypeName() {
        return "LogUpload";
    }

    public java.lang.Boolean getDefEnable() {
        // A fixed default kept apart from the stored value: getOptEnable still returns null when
        // Enable was never set, so callers that need the effective setting must fall back to this
        // themselves.
        return (java.lang.Boolean.TRUE);
    }

    public java.lang.Boolean getOptEnable() {
        return this.enable;
    }

    public void setOptEnable(java.lang.Boolean _Enable) {
        // Throws Error, not an Exception, so handlers that catch Exception do not stop it; the
        // field stays unchanged.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        // Marks the object changed before the value is stored, even when the new value equals the
        // old one.
        setDirty();

        this.enable = _Enable;
    }

    public java.lang.Integer getOptMaxUploadLogSize() {
        return this.maxUploadLogSize;
    }

    public void setOptMaxUploadLogSize(java.lang.Integer _MaxUploadLogSize) {
        // Same read-only guard as setOptEnable; null is accepted and removes the attribute from
        // later output.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();

        this.maxUploadLogSize = _MaxUploadLogSize;
    }

    @Override
    public int getObjectType() {
        return 215;
    }

    @Override
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

    }

    @Override
    public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject)
            throws org.xml.sax.SAXException {
        // If not an obsolete item, the object will be dropped
        if ((sonObject instanceof ObsoleteItem)) {
            // Obsolete items are the only sons this object keeps; each is appended in arrival
            // order before the object is marked not clean.
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    @Override
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
        // do nothing since there is no CDATA for this object
    }

    @Override
    public void initByAttributes(org.xml.sax.Attributes attris)
            throws org.xml.sax.SAXException {
        try {
            //_Enable = OPTION;
            String val = attris.getValue("Enable");
            // Only the exact text "1" gives TRUE; "0", "true" or "yes" all give FALSE, and a
            // missing attribute leaves the field untouched.
            if (val != null)
                enable = ("1".equals(val)) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
            //_MaxUploadLogSize = OPTION;
            val = attris.getValue("MaxUploadLogSize");
            if (val != null) {
                try {
                    // Integer.valueOf accepts an optional sign but rejects blanks and values
                    // outside int range, e.g. "2147483648" throws NumberFormatException, which
                    // becomes a ValidationException naming the attribute and the value.
                    maxUploadLogSize = Integer.valueOf(val);
                } catch (RuntimeException re) {
                    throw new ValidationException(
                            "LogUpload/" + "MaxUploadLogSize" + ": invalid attribute value:" + val + "! " + re.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                            "LogUpload/" + "MaxUploadLogSize" + ": invalid attribute value:" + val + "! " + e.getMessage());
                }
            }
            readElement(attris);

        } catch (RuntimeException re) {
            // Any failure, including the ValidationException raised above, reaches the SAX parser
            // as a SAXException wrapping the original.
            throw new org.xml.sax.SAXException(re);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        super.setReadonly();
        // Extends the read-only state to each obsolete item, so none of them can be changed
        // through this object.
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws org.xml.sax.SAXException {

    }

    @Override
    public void importFromElement(org.w3c.dom.Element element)
            throws com.ralrora.scm.common.configobject.ValidationException {

        // Rejects any element not named LogUpload before any field is touched, so a wrong element
        // leaves the object unchanged.
        if (!"LogUpload".equals(element.getNodeName())) {
            throw new ValidationException("LogUpload: can't import element(" + element.getNodeName() + ")!");
        }

        //_Enable = OPTION;
        String val = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
        // Same mapping as initByAttributes; fields whose attributes are absent keep their current
        // values instead of being reset to null.
        if (val != null)
            enable = ("1".equals(val)) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
        //_MaxUploadLogSize = OPTION;
        val = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "MaxUploadLogSize");
        if (val != null) {
            try {
                maxUploadLogSize = Integer.valueOf(val);
            } catch (Exception e) {
                throw new ValidationException(
                        "LogUpload/" + "MaxUploadLogSize" + ": invalid attribute value:" + val + "! " + e.getMessage());
            }
        }

        java.util.ArrayList<org.w3c.dom.Element> chList = null;


        chList = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem child must have DeletedI; DeletedT is optional and must parse as a
        // long. When a later item fails, the items already added stay in place.
        for (int i = 0; i < chList.size(); i++) {
            org.w3c.dom.Element e = chList.get(i);
            // parsing attribute DeletedI
            String attrDeletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
            if (attrDeletedI == null) {
                throw new ValidationException(
                        "LogUpload/" + "ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(attrDeletedI);
            // parsing attribute DeletedT
            attrDeletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
            if (attrDeletedI != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(attrDeletedI));
                } catch (Exception epe) {
                    throw new ValidationException(
                            "LogUpload/" + "ObsoleteItem/DeletedT: invalid attribute value! " + epe.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        readElement(element);
        setClean(false);
    }

    @Override
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
            throws com.ralrora.scm.common.configobject.ValidationException {
        // validate runs first, so a failing check stops export before any element is created.
        validate();

        org.w3c.dom.Element element = null;

        element = doc.createElement("LogUpload");

        // Enable is written back as "1" or "0", the same pair the parsers read.
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        if (maxUploadLogSize != null)
            element.setAttribute("MaxUploadLogSize", "" + maxUploadLogSize.toString());

        java.util.Vector<?> v = this.getChildren();
        // Child objects are exported before the obsolete items, so the element's child order is
        // children first, then ObsoleteItem entries.
        for (int i = 0; i < v.size(); i++) {
            com.ralrora.scm.common.configobject.Transportable t =
                    (com.ralrora.scm.common.configobject.Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);

            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // An item whose getDeletedT is -1L is written without DeletedT, so on re-import the
            // DeletedT branch is skipped for it.
            if (o.getDeletedT() != -1L)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        // updateElement runs last, after all attributes and children are in place.
        updateElement(element);

        return element;
    }

    @Override
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        // Delegates with appendMetadata false, so no Metadata element is written.
        this.doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
        try {

            validate();

            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<LogUpload ");

            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (maxUploadLogSize != null) {
                strAttrs.append("MaxUploadLogSize=\"").append(maxUploadLogSize.toString()).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // These four attributes are always written, in this order, after the optional ones.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");

            strAttrs.append("_t=\"").append(this.getT()).append("\" ");

            strAttrs.append("_d=\"").append(this.getD()).append("\" ");

            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim() drops the trailing space left by the last append, so the start tag goes out
            // still open, e.g. <LogUpload Enable="1" NameSpace="schema" _i="..." _t="..." _d="..."
            // _v="...".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            java.util.Vector<?> v = this.getChildren();

            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // The start tag stays open until it is known whether content follows: with children or
            // obsolete items it is closed with '>' and closed becomes true, so an end tag is
            // written at the end.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    com.ralrora.scm.common.configobject.Transportable t =
                            (com.ralrora.scm.common.configobject.Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata can open the tag on its own: with no children or items but metadata
            // present, the output is <LogUpload ...><Metadata ChechSum="..."/></LogUpload>, and
            // Owner is added only when it is non-null.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // write metadata
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer();
                    metaStr.append("<Metadata ").append("ChechSum=\"").append(metadata.getChecksum()).append("\"");

                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }

                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // When nothing was written inside, the start tag is self-closed, e.g. <LogUpload
            // Enable="0" ... _v="..."/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LogUpload>".getBytes("UTF-8"));
            }

        } catch (java.io.IOException ie) {
            // Only the IOException's message is carried over into the ValidationException.
            throw new ValidationException(ie.getMessage());
        }
    }
}
