package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.xml.sax.Attributes;

/**
 * Define for config object. attributes and sub elements
 */
public class FullContentsDistributionConfig extends ConfigObject {

    private static final long serialVersionUID = 1L;

    private java.lang.Boolean blockFullContents; // optional

    public FullContentsDistributionConfig() {
        this(true);
    }

    /**
     * Constructor; runs init() when needInit is true
     *
     */
    public FullContentsDistributionConfig(boolean needInit) {
        // nameSpace is set before init() and is written as the NameSpace attribute by doSerialize.
        nameSpace = "schema";
        if (needInit)
            init();
    }

    public String getObjectTypeName() {
        return "FullContentsDistributionConfig";
    }

    /**
     * Get default value for optional attribute BlockFullContents
     *
     */
    public Boolean getDefBlockFullContents() {
        // FALSE corresponds to "0". It is never stored, and when the field is null the attribute
        // is omitted on output.
        return (Boolean.FALSE); // "0"
    }

    /**
     * Get value for optional attribute BlockFullContents
     *
     */
    public java.lang.Boolean getOptBlockFullContents() {
        return blockFullContents;
    }

    /**
     * Set value for optional attribute BlockFullContents
     *
     */
    public void setOptBlockFullContents(java.lang.Boolean value) {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.blockFullContents = value;
    }

    public int getObjectType() {
        return 46;
    }

    /**
     * Check validation
     *
     * @exception ValidationException if the object is invalid
     */
    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
        // Only ObsoleteItem children are kept. Any other son object is dropped without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * Put the text content of the element into the object.
     *
     * @param tContent a <code>String</code> text content no leading or tailing whitespaces
     */
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
    }

    /**
     * Init the object by attributes of the element
     *
     * @param atts a <code>Attributes</code> value the attributes
     * @exception org.xml.sax.SAXException if an error occurs
     */
    public void initByAttributes(Attributes atts) throws org.xml.sax.SAXException {
        try {
            String s;
            s = atts.getValue("BlockFullContents");
            if (s != null) {
                // Only "1" means true. Any other value, including "true" or "yes", is read as
                // FALSE. The field is assigned directly, so no readonly check or setDirty call
                // happens while parsing.
                this.blockFullContents = "1".equals(s) ? Boolean.TRUE : Boolean.FALSE;
            }
            readElement(atts);
        } catch (java.lang.RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    /**
     * Set the whole object readonly
     *
     */
    public void setReadonly() {
        super.setReadonly();
        // Readonly is pushed down to each obsolete item so they cannot be changed either.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Check integrity of all the children
     *
     * @exception org.xml.sax.SAXException if an error occurs
     */
    public void checkIntegrity() throws org.xml.sax.SAXException {
    }

    //----------------------------------------
    // XML serialize
    //----------------------------------------

    /**
     * Import an element to the object.
     *
     * @param element a <code>Element</code> with the right type representing the object
     */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        String s;
        // getNodeName returns the qualified name, so a prefixed element is refused.
        if (!"FullContentsDistributionConfig".equals(element.getNodeName())) {
            throw new ValidationException("FullContentsDistributionConfig: can't import element("
                    + element.getNodeName() + ")!");
        }

        s = XMLHelper.getAttribute(element, "BlockFullContents");
        if (s != null) {
            // Same rule as initByAttributes: only "1" gives TRUE.
            this.blockFullContents = "1".equals(s) ? Boolean.TRUE : Boolean.FALSE;
        }

        java.util.ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            org.w3c.dom.Element e = (org.w3c.dom.Element) obsoleteItems.get(i);
            String i_s = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required for each ObsoleteItem. DeletedT is optional and must parse as a
            // long.
            if (i_s == null)
                throw new ValidationException(
                        "FullContentsDistributionConfig/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(i_s);
            String t_s = XMLHelper.getAttribute(e, "DeletedT");
            if (t_s != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(t_s));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "FullContentsDistributionConfig/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        readElement(element);
        setClean(false);
    }

    /**
     * Export from object to element
     *
     * @param doc the document used to create the element
     * @return the element representing the object
     * @exception ValidationException if an error occurs
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        // validate checks nothing for this type, so export always goes on to build the element.
        this.validate(); // if failed, throw ValidationException out

        org.w3c.dom.Element element = doc.createElement("FullContentsDistributionConfig");

        if (blockFullContents != null)
            element.setAttribute("BlockFullContents", blockFullContents.booleanValue() ? "1" : "0");

        java.util.Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 means no deletion time, so DeletedT is omitted and reads back as absent on
            // import.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element); // do the job for optional element

        return element;
    }

    /**
     * Write the object to an output stream
     *
     * @param os_for_xml_generating the <code>OutputStream</code> the XML is written to
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Write the object to an output stream
     *
     * @param os_for_xml_generating the <code>OutputStream</code> the XML is written to
     * @param appendMetadata whether a Metadata element is appended
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {

            validate(); // a must

            StringBuffer strAttrs = new StringBuffer("<FullContentsDistributionConfig ");

            if (blockFullContents != null) {
                strAttrs.append("BlockFullContents=").append(blockFullContents.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim drops the trailing space after the last attribute so the tag ending follows
            // directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // Children or obsolete items force the long form with a closing tag. With none of them
            // and no metadata, the element is written self-closed with "/>".
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written after children and obsolete items, and opens the tag with '>' if
            // nothing else has.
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
                os_for_xml_generating.write("</FullContentsDistributionConfig>".getBytes("UTF-8"));
            }

        } catch (java.io.IOException e) {
            // An IOException is reported as a ValidationException carrying only its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
