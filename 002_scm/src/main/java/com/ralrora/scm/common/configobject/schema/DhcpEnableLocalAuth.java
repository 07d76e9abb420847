/*
 * Holds one configuration object with a single on/off flag that may be unset (null), plus
 * ObsoleteItem children, and converts it between XML and memory. SAX parsing feeds
 * initByAttributes, DOM import goes through importFromElement, and output goes through
 * exportToElement or the two doSerialize overloads. Each path writes the flag as "1" or "0" and
 * omits it when null. setReadonly freezes the object and its items, after which setOptEnable
 * throws; otherwise a set marks the object dirty.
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

public class DhcpEnableLocalAuth extends ConfigObject {

    private static final long serialVersionUID = 1;

    /**
     * Null means unset; getOptEnable returns that null rather than the default, and both export
     * paths then leave out the Enable attribute.
     */
    private Boolean enable;

    /**
     * create DhcpEnableLocalAuth instance.
     * default initialized.
     */
    public DhcpEnableLocalAuth() {
        // Shares the main constructor's path with init() switched on.
        this(true);
    }

    /**
     * create DhcpEnableLocalAuth instance.
     * @param needInit: if true, initialized, otherwise never call init().
     */
    public DhcpEnableLocalAuth(boolean needInit) {
        // Set before the optional init(), so it holds even when needInit is false; doSerialize
        // writes it as NameSpace.
        this.nameSpace = "schema";
        if (needInit) {
            this.init();
        }
    }

    public String getObjectTypeName() {
        return "DhcpEnableLocalAuth";
    }

    /**
     * Get default value of "Enable" field.
     * @return default value.
     */
    public Boolean getDefEnable() {
        // Decoded with the same "1" rule as parsed input, so this default is TRUE.
        String defvalue = "1";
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
        // Checking readonly first means a refused change never marks the object dirty; the Error
        // thrown is not caught by a catch of Exception.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enable = value;
    }

    public int getObjectType() {
        // Fixed numeric type code shared by all instances of this class.
        return 554;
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
        // Only ObsoleteItem children change state and clear the clean flag; anything else is
        // ignored silently.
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
     * init instance configuration by DhcpEnableLocalAuth attributes eg:
     *
     * <pre><DhcpEnableLocalAuth Enable="1"/></pre>
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {                
            // Exactly "1" gives TRUE; any other present text such as "yes" gives FALSE, and a
            // missing attribute keeps the current value.
            String value = attris.getValue("Enable");            
            if (value != null) {
                this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }            
            //load additional data "i","t",...
            this.readElement(attris);
        } catch (RuntimeException e) {
            // Both branches turn the failure, including a runtime one from readElement, into a
            // SAXException for the caller.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Set DhcpEnableLocalAuth instance readonly, and sub instances as well.
     */
    public void setReadonly() {
        // Locks the object first and then each ObsoleteItem, so after return none of them accepts
        // changes.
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
     * Import DhcpEnableLocalAuth configuration from element instance eg:
     *
     * <pre><DhcpEnableLocalAuth Enable="1"/></pre>
     *
     *
     * @param element
     *            root element of DhcpEnableLocalAuth configuration.
     * @throws ValidationException
     *             when the format of configuration is invalid.
     */
    public void importFromElement(Element element) throws ValidationException {
        // The node name is checked before anything is assigned, so a wrong element leaves the
        // object as it was.
        if (!"DhcpEnableLocalAuth".equals(element.getNodeName())) {
            throw new ValidationException("DhcpEnableLocalAuth: can't import element(" + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "Enable");        
        if (value != null) {
            this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");        
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // A missing DeletedI stops the import after Enable and any earlier items have already
            // been applied.
            if (deletedI == null) {
                throw new ValidationException("DhcpEnableLocalAuth/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");            
            if (deletedT != null) {
                try {
                    // Text such as "12x" fails Long.parseLong and is reported with the parser's
                    // message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("DhcpEnableLocalAuth/ObsoleteItem/DeletedT: invalid attribute value! "
                            + ex.getMessage());
                }
            }            
            this.addObsoleteItem(obItem);
        }        
        //Need to update "additional" data if schema object loaded those attributes from configuration.        
        this.readElement(element);
        // Importing counts as a change, so the object is marked not clean.
        this.setClean(false);
    }

    /**
     * Create XML represent for instance.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("DhcpEnableLocalAuth");
        //build element        
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        }
        
        // Children are exported first and ObsoleteItem elements after them; each child must be a
        // Transportable or the cast fails.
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
            // -1 means no deletion time, so DeletedT appears only for other values.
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
        // Uses appendMetadata false, so this overload never writes Metadata.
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
            // Attributes are appended with trailing spaces, and the trim before writing removes
            // the final one.
            StringBuffer strAttrs = new StringBuffer("<DhcpEnableLocalAuth ");
            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=").append("\"").append(this.nameSpace).append("\" ");
            }
            // The underscore attributes are written on every call, even when Enable is unset.
            strAttrs.append("_i=").append("\"").append(getI()).append("\" ");
            strAttrs.append("_t=").append("\"").append(getT()).append("\" ");
            strAttrs.append("_d=").append("\"").append(getD()).append("\" ");
            strAttrs.append("_v=").append("\"").append(getV()).append("\" ");            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Tracks whether '>' has been written; with nothing inside, the tag ends as "/>",
            // otherwise with a matching end tag.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Either a child or an obsolete item is enough to open the tag; for example one
            // obsolete item and no children still gives the full start and end tag.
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
                    // Metadata on its own also forces the open form, so the tag is closed here if
                    // the children step did not do it.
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
                os_for_xml_generating.write("</DhcpEnableLocalAuth>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException's message is kept in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
