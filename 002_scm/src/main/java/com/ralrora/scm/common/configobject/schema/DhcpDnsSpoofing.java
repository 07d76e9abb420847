/*
 * Holds one configuration object with two on/off flags and a free-text address, each of which may
 * be unset (null), and moves it between XML and memory. Values come in through initByAttributes
 * while SAX parsing, or through importFromElement from a DOM element. They go out as a DOM element
 * through exportToElement, or as UTF-8 bytes through doSerialize. Every path encodes the flags as
 * "1" or "0" and skips unset fields, so a null round-trips as an absent attribute. Setters refuse
 * changes once setReadonly has run and mark the object dirty otherwise, and ObsoleteItem children
 * travel alongside the fields in each path.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class DhcpDnsSpoofing extends ConfigObject {

    private static final long serialVersionUID = 1;

    /**
     * Null means the attribute was never given, and getOptEnable returns that null rather than
     * getDefEnable, so callers that need a value must fall back to the default themselves.
     */
    private Boolean enable;

    /**
     * Same null-means-unset rule as enable; the matching default from getDefUseLocalIp is TRUE.
     */
    private Boolean useLocalIp;

    /**
     * Kept exactly as read or set; an empty string is still written out as IpAddress="" because
     * only null is skipped, and no format check is made on the value.
     */
    private String ipAddress;

    /**
     * create DhcpDnsSpoofing instance.
     * default initialized.
     */
    public DhcpDnsSpoofing() {
        // Delegates so both constructors share one path; this form always runs init().
        this(true);
    }

    /**
     * create DhcpDnsSpoofing instance.
     * @param needInit: if true, initialized, otherwise never call init().
     */
    public DhcpDnsSpoofing(boolean needInit) {
        // Assigned before the optional init() call, so the namespace is set whether or not
        // needInit is true; doSerialize later writes it as the NameSpace attribute.
        this.nameSpace = "schema";
        if (needInit) {
            this.init();
        }
    }

    public String getObjectTypeName() {
        return "DhcpDnsSpoofing";
    }

    /**
     * Get default value of "Enable" field.
     * @return default value.
     */
    public Boolean getDefEnable() {
        // The default is held as a string and decoded with the same rule as parsed input: "0" is
        // not "1", so this returns FALSE.
        String defvalue = "0";
        return ("1".equals(defvalue)) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get instance value of "Enable" field.
     * @return instance value.
     */
    public Boolean getOptEnable() {
        return this.enable;
    }

    /**
     * Set instance value for "Enable" field.
     */
    public void setOptEnable(Boolean value) {
        // The readonly check comes before setDirty, so a rejected change leaves the dirty state
        // untouched; it throws Error, which a catch of Exception will not intercept.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enable = value;
    }

    /**
     * Get default value of "UseLocalIp" field.
     * @return default value.
     */
    public Boolean getDefUseLocalIp() {
        String defvalue = "1";
        return ("1".equals(defvalue)) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get instance value of "UseLocalIp" field.
     * @return instance value.
     */
    public Boolean getOptUseLocalIp() {
        return this.useLocalIp;
    }

    /**
     * Set instance value for "UseLocalIp" field.
     */
    public void setOptUseLocalIp(Boolean value) {
        // Same guard-then-dirty order as setOptEnable.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.useLocalIp = value;
    }

    /**
     * Get instance value of "IpAddress" field.
     * @return instance value.
     */
    public String getOptIpAddress() {
        return this.ipAddress;
    }

    /**
     * Set instance value for "IpAddress" field.
     */
    public void setOptIpAddress(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.ipAddress = value;
    }

    public int getObjectType() {
        // Fixed numeric type code, the same for every instance of this class.
        return 552;
    }

    /**
     * empty handle.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Only "ObsoleteItem" children are accepted; others are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Adding an item changes the object, so it is flagged not clean; any other kind of child
        // is dropped without error and leaves the clean flag alone.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
        }
    }

    /**
     * empty handle.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * init instance configuration by DhcpDnsSpoofing attributes eg:
     *
     * <pre><DhcpDnsSpoofing Enable="0" UseLocalIp="1" IpAddress=""/></pre>
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {                                   
            // Only the exact string "1" yields TRUE; any other present value, such as "true" or
            // "yes", becomes FALSE, while an absent attribute leaves the field as it was.
            String value = attris.getValue("Enable");            
            if (value != null) {
                this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }            
            value = attris.getValue("UseLocalIp");            
            if (value != null) {
                this.useLocalIp = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }            
            value = attris.getValue("IpAddress");            
            if (value != null) {
                this.ipAddress = value;
            }            
            //load additional data "i","t",...
            this.readElement(attris);
        } catch (RuntimeException e) {
            // Both branches wrap the cause, so callers get every failure, checked or unchecked and
            // including one from readElement, as a SAXException.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Set DhcpDnsSpoofing instance readonly, and sub instances as well.
     */
    public void setReadonly() {
        // The object itself is locked first, then each ObsoleteItem, so no item stays writable
        // after this returns.
        super.setReadonly();
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * empty handle.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Import DhcpDnsSpoofing configuration from element instance eg:
     *
     * <pre><DhcpDnsSpoofing Enable="0" UseLocalIp="1" IpAddress=""/></pre>
     *
     *
     * @param element
     *            root element of DhcpDnsSpoofing configuration.
     * @throws ValidationException
     *             when the format of configuration is invalid.
     */
    public void importFromElement(Element element) throws ValidationException {
        // Rejects a mismatched element before any field is touched, so a wrong node leaves the
        // object unchanged.
        if (!"DhcpDnsSpoofing".equals(element.getNodeName())) {
            throw new ValidationException("DhcpDnsSpoofing: can't import element(" + element.getNodeName() + ")!");
        }

        // Only present attributes overwrite fields: for <DhcpDnsSpoofing Enable="1"/> enable
        // becomes TRUE while useLocalIp and ipAddress keep their earlier values.
        String value = XMLHelper.getAttribute(element, "Enable");        
        if (value != null) {
            this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }        
        value = XMLHelper.getAttribute(element, "UseLocalIp");        
        if (value != null) {
            this.useLocalIp = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }        
        value = XMLHelper.getAttribute(element, "IpAddress");        
        if (value != null) {
            this.ipAddress = value;
        }        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");        
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // A missing DeletedI aborts the import, but the fields above and the items from
            // earlier iterations have already been applied.
            if (deletedI == null) {
                throw new ValidationException("DhcpDnsSpoofing/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");            
            if (deletedT != null) {
                try {
                    // A non-numeric value such as "abc" makes Long.parseLong throw; its message is
                    // kept in the ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("DhcpDnsSpoofing/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage());
                }
            }            
            this.addObsoleteItem(obItem);
        }        
        //Need to update "additional" data if schema object loaded those attributes from configuration.        
        this.readElement(element);
        // Loading changes the object, so it is marked not clean, as placeSonObject does for added
        // items.
        this.setClean(false);
    }

    /**
     * Create XML represent for instance.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("DhcpDnsSpoofing");
        //build element        
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        }        
        if (this.useLocalIp != null) {
            element.setAttribute("UseLocalIp", this.useLocalIp.booleanValue() ? "1" : "0");
        }        
        if (this.ipAddress != null) {
            element.setAttribute("IpAddress", this.ipAddress);
        }
        
        // Each child from getChildren is cast to Transportable and exported before the
        // ObsoleteItem elements, so a child of another type raises ClassCastException here.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }        
        //process ObsoleteItem        
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is read as no deletion time, so the attribute is written only for
            // other values.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }            
            element.appendChild(e);
        }        
        //Need to update "additional" data
        this.updateElement(element);
        return element;
    }

    /**
     * serialize schema object content to OutputStream.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Delegates with appendMetadata false, so no Metadata element is ever written through this
        // overload.
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Serialize schema object content to OutputStream.
     * @param os_for_xml_generating: target output stream.
     * @param appendMetadata: need append meta data or not.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space; the trim before writing drops the
            // last one, giving for example <DhcpDnsSpoofing Enable="1" NameSpace="schema" followed
            // by the underscore attributes.
            StringBuffer strAttrs = new StringBuffer("<DhcpDnsSpoofing ");
            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.useLocalIp != null) {
                strAttrs.append("UseLocalIp=").append(this.useLocalIp.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.ipAddress != null) {
                // Unlike the flags, the address is free text, so it is passed through
                // AbstractSchema.checkXMLContent before being placed between quotes.
                strAttrs.append("IpAddress=\"").append(AbstractSchema.checkXMLContent(this.ipAddress)).append("\" ");
            }
            if (this.nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=").append("\"").append(this.nameSpace).append("\" ");
            }
            // The four underscore attributes are written on every call, whatever the field values.
            strAttrs.append("_i=").append("\"").append(getI()).append("\" ");
            strAttrs.append("_t=").append("\"").append(getT()).append("\" ");
            strAttrs.append("_d=").append("\"").append(getD()).append("\" ");
            strAttrs.append("_v=").append("\"").append(getV()).append("\" ");            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether the start tag has been ended with '>'; it decides at the bottom
            // between a self-closing "/>" and a full end tag.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // With no children, no obsolete items and no metadata the output is one self-closing
            // tag; a single obsolete item switches it to the open form with the item written
            // inside.
            if (cNum > 0 || oNum > 0) {                
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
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
                    // Metadata alone is enough to force the open form, so the start tag is closed
                    // here if the children step did not do it.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=").append("\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DhcpDnsSpoofing>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message of the IOException is carried over into the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
