/*
 * Holds an FTP proxy setting (a usage mode chosen from three integer codes, plus a required
 * address and port) and moves it between Java fields and XML. Values come in from SAX attributes
 * through initByAttributes, with ObsoleteItem children passed to placeSonObject, or from a DOM
 * element through importFromElement. They go out as a DOM element through exportToElement, or as
 * UTF-8 markup written straight to a stream through doSerialize. Both output paths call validate()
 * first, so an object without an address or port is never written. Every setter throws an Error
 * once the object is readonly, and the usage code converts to and from its name through the Value
 * methods.
 */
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
public class FtpProxyServerConfig extends ConfigObject {

    /**
     * The usage codes 0, 1 and 2; getOptUsageValue and setOptUsageValue map each one to the name
     * spelled like its constant, and any other integer has no name.
     */
    public static final Integer USE_IE_SETTINGS = Integer.valueOf(0);

    public static final Integer USE_CUSTOM = Integer.valueOf(1);

    public static final Integer NOT_USED = Integer.valueOf(2);

    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute is absent; it is not preset to getDefUsage(), so callers needing an
     * effective value must fall back to the default themselves.
     */
    private java.lang.Integer usage; // optional

    private String proxyServerAddress; // required

    private java.lang.Integer proxyServerPort; // required

    public FtpProxyServerConfig() {
        this(true);
    }

    /**
     * Constructor; runs init() when needInit is true
     *
     */
    public FtpProxyServerConfig(boolean needInit) {
        // nameSpace is set before init() runs, and doSerialize later writes it as the NameSpace
        // attribute because it is non-blank.
        nameSpace = "schema";
        if (needInit)
            init();
    }

    public String getObjectTypeName() {
        return "FtpProxyServerConfig";
    }

    /**
     * Get default value for optional attribute Usage
     *
     */
    public Integer getDefUsage() {
        // Only reports the fallback; nothing in this class stores it into usage or writes it to
        // XML.
        return (NOT_USED); // "2"
    }

    /**
     * Get value for optional attribute Usage
     *
     */
    public Integer getOptUsage() {
        return usage;
    }

    /**
     * Get value for optional attribute Usage
     *
     */
    public String getOptUsageValue() throws ValidationException {
        // An unset usage yields null rather than the default name, so exportToElement and
        // doSerialize omit the Usage attribute entirely.
        if (usage == null)
            return null;
        String s = null;
        // For example, usage 1 gives "USE_CUSTOM"; a value set through setOptUsage(5) is accepted
        // there but fails here with a ValidationException.
        switch (usage.intValue()) {
        case 0:
            s = "USE_IE_SETTINGS";
            break;
        case 1:
            s = "USE_CUSTOM";
            break;
        case 2:
            s = "NOT_USED";
            break;
        default:
            throw new ValidationException("FtpProxyServerConfig/Usage: invalid attribute value:" + usage.intValue()
                    + "!");
        }
        return s;
    }

    /**
     * Set value for optional attribute Usage
     *
     */
    public void setOptUsage(java.lang.Integer value) {
        // Throws an Error rather than a checked exception, so callers cannot catch it as a
        // ValidationException.
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.usage = value;
    }

    /**
     * Set value for optional attribute Usage
     *
     */
    public void setOptUsageValue(String value) throws ValidationException {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        // Null clears the attribute, mirroring getOptUsageValue returning null for an unset usage.
        if (value == null) {
            usage = null;
            return;
        }
        // Matching is exact and case-sensitive: "NOT_USED" stores code 2, while "not_used" or "
        // NOT_USED" throws a ValidationException.
        if ("USE_IE_SETTINGS".equals(value))
            usage = USE_IE_SETTINGS;
        else if ("USE_CUSTOM".equals(value))
            usage = USE_CUSTOM;
        else if ("NOT_USED".equals(value))
            usage = NOT_USED;
        else
            throw new ValidationException("FtpProxyServerConfig/Usage: invalid attribute value:" + value + "!");
    }

    /**
     * Get value for required attribute ProxyServerAddress
     *
     */
    public String getProxyServerAddress() {
        return proxyServerAddress;
    }

    /**
     * Set value for required attribute ProxyServerAddress
     *
     */
    public void setProxyServerAddress(String value) {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.proxyServerAddress = value;
    }

    /**
     * Get value for required attribute ProxyServerPort
     *
     */
    public java.lang.Integer getProxyServerPort() {
        return proxyServerPort;
    }

    /**
     * Set value for required attribute ProxyServerPort
     *
     */
    public void setProxyServerPort(java.lang.Integer value) {
        if (isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.proxyServerPort = value;
    }

    public int getObjectType() {
        return 62;
    }

    /**
     * Check validation
     *
     * @exception ValidationException if a required attribute is missing
     */
    public void validate() throws ValidationException {
        // Only the two required attributes are checked; usage may be null, and its range is
        // checked later by getOptUsageValue during output.
        if (proxyServerAddress == null)
            throw new ValidationException("FtpProxyServerConfig/ProxyServerAddress: attribute is required!");
        if (proxyServerPort == null)
            throw new ValidationException("FtpProxyServerConfig/ProxyServerPort: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
        // ObsoleteItem is the only child type stored; any other child object passed in is ignored
        // without error.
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
        // Parse failures become a ValidationException first, which the outer catches then wrap in
        // a SAXException for the parser.
        try {
            String s;
            // Usage goes through setOptUsageValue, so a bad name throws and a readonly object
            // throws an Error; the other two attributes are assigned directly.
            s = atts.getValue("Usage");
            if (s != null)
                setOptUsageValue(s);

            s = atts.getValue("ProxyServerAddress");
            if (s == null) {
                throw new ValidationException("FtpProxyServerConfig/ProxyServerAddress: attribute is required!");
            }
            // Assigned to the field directly, so neither the readonly check nor setDirty() runs
            // for the address or port here.
            proxyServerAddress = s;

            s = atts.getValue("ProxyServerPort");
            if (s == null) {
                throw new ValidationException("FtpProxyServerConfig/ProxyServerPort: attribute is required!");
            }
            try {
                // Integer.valueOf accepts signed decimal text with no range check, so "21" gives
                // 21 and "-5" is stored as is; "21a" or " 21" raises NumberFormatException.
                proxyServerPort = java.lang.Integer.valueOf(s);
            } catch (java.lang.RuntimeException e) {
                throw new ValidationException("FtpProxyServerConfig/ProxyServerPort: invalid attribute value:" + s
                        + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("FtpProxyServerConfig/ProxyServerPort: invalid attribute value:" + s
                        + "! " + e.getMessage());
            }

            // Runs only after all three attributes have been read, so a missing or bad attribute
            // stops before readElement sees the attributes.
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
        // Propagates the readonly state to each obsolete item so they cannot be changed through
        // this object either.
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
        // The element name must match exactly; the attribute checks below follow the same rules as
        // initByAttributes.
        if (!"FtpProxyServerConfig".equals(element.getNodeName())) {
            throw new ValidationException("FtpProxyServerConfig: can't import element(" + element.getNodeName() + ")!");
        }

        s = XMLHelper.getAttribute(element, "Usage");
        if (s != null)
            setOptUsageValue(s);

        s = XMLHelper.getAttribute(element, "ProxyServerAddress");
        if (s == null) {
            throw new ValidationException("FtpProxyServerConfig/ProxyServerAddress: attribute is required!");
        }
        proxyServerAddress = s;

        s = XMLHelper.getAttribute(element, "ProxyServerPort");
        if (s == null) {
            throw new ValidationException("FtpProxyServerConfig/ProxyServerPort: attribute is required!");
        }
        try {
            proxyServerPort = java.lang.Integer.valueOf(s);
        } catch (java.lang.RuntimeException e) {
            throw new ValidationException("FtpProxyServerConfig/ProxyServerPort: invalid attribute value:" + s + "! "
                    + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("FtpProxyServerConfig/ProxyServerPort: invalid attribute value:" + s + "! "
                    + e.getMessage());
        }

        // Obsolete items are appended to the ones already held, so importing twice into one object
        // keeps both sets.
        java.util.ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            org.w3c.dom.Element e = (org.w3c.dom.Element) obsoleteItems.get(i);
            // DeletedI is mandatory for each item, while DeletedT is optional and must parse as a
            // long, so "12x" throws.
            String i_s = XMLHelper.getAttribute(e, "DeletedI");
            if (i_s == null)
                throw new ValidationException("FtpProxyServerConfig/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(i_s);
            String t_s = XMLHelper.getAttribute(e, "DeletedT");
            if (t_s != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(t_s));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "FtpProxyServerConfig/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // readElement runs after the obsolete items are added; setClean(false) then marks the
        // imported state, as placeSonObject does.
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
        // Validating first guarantees address and port are non-null, so their attributes below are
        // always written.
        this.validate(); // if failed, throw ValidationException out

        org.w3c.dom.Element element = doc.createElement("FtpProxyServerConfig");

        // getOptUsageValue can still throw here if usage holds a code outside 0 to 2.
        if (usage != null)
            element.setAttribute("Usage", this.getOptUsageValue());

        if (proxyServerAddress != null)
            element.setAttribute("ProxyServerAddress", proxyServerAddress);

        if (proxyServerPort != null)
            element.setAttribute("ProxyServerPort", proxyServerPort.toString());

        // Children are exported before obsolete items, the same order doSerialize writes them.
        java.util.Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the element, so that value never appears in the
            // output.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        // Runs last, after all attributes and child elements have been set on the element.
        updateElement(element); // do the job for optional element

        return element;
    }

    /**
     * Write the object to an output stream
     *
     * @param os_for_xml_generating the <code>OutputStream</code> the XML is written to
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        // Metadata is never appended through this overload.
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

            // Each attribute is followed by a space, and the trailing one is removed by trim()
            // before writing.
            StringBuffer strAttrs = new StringBuffer("<FtpProxyServerConfig ");

            if (usage != null) {
                strAttrs.append("Usage=\"").append(getOptUsageValue()).append("\" ");
            }
            if (proxyServerAddress != null) {
                // Only the address passes through AbstractSchema.checkXMLContent; the other values
                // are integers or fixed names.
                strAttrs.append("ProxyServerAddress=\"").append(AbstractSchema.checkXMLContent(proxyServerAddress))
                        .append("\" ");
            }
            if (proxyServerPort != null) {
                strAttrs.append("ProxyServerPort=\"").append(proxyServerPort.toString()).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four attributes are always written, whatever getI, getT, getD and getV return.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // The start tag is written without its closing bracket, because whether it ends with
            // '>' or "/>" depends on what follows.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written; the closing step reads this flag to choose
            // between "/>" and a full end tag.
            boolean closed = false;

            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // For example, with no children and no obsolete items the tag stays open here. Without
            // metadata it then ends with "/>"; with metadata, '>' is written before the Metadata
            // element.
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

            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // Metadata can be the only content, so the start tag may still need its '>'
                    // before the nested element.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The attribute name is spelled as shown here; any reader of this output must
                    // use the same spelling.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // Exactly one ending is written: "/>" for an empty element, otherwise the matching end
            // tag after all nested content.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</FtpProxyServerConfig>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // Stream failures surface as a ValidationException that keeps only the message, so the
            // IOException itself is not attached as a cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
