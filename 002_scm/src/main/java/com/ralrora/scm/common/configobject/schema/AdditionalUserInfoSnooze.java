/*
 * Holds two optional settings, an on/off flag Enable and an integer RemindMePeriod, together with
 * the inherited obsolete-item records, and converts them to and from XML. SAX parsing runs through
 * initByAttributes and placeSonObject, DOM parsing through importFromElement, and output through
 * exportToElement or doSerialize. A field stays null until input or a setter supplies it, and a
 * null field is omitted from output. The getDef methods give the value to assume in that case, so
 * callers combine getOpt with getDef. validate accepts any state.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class AdditionalUserInfoSnooze extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute was absent or never set; getDefEnable supplies true for that case.
     */
    private Boolean        enable; /* optional and default = 1 */
    /**
     * Parsed with Integer.valueOf, so "1800" works but "1800s" or "30.5" is rejected; no range
     * check, so 0 or negative values are kept. getDefRemindMePeriod supplies 1800 when null.
     */
    private Integer        remindMePeriod; /* optional and default = 1800 */

    
    public AdditionalUserInfoSnooze() {
        this(true);
    }
    
    /**
     * nameSpace is set before init() is called; passing false skips init() entirely.
     */
    public AdditionalUserInfoSnooze(boolean needInit) {
        super();
        nameSpace = "schema";
            if (needInit) {
                init();
            }
    }
    

    public String getObjectTypeName() {
        return "AdditionalUserInfoSnooze";
    }

    
    
    /**
     * Returns a constant that ignores the stored field, so it does not reflect setOptEnable.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
      return enable;
    }

    /**
     * Throws Error once the object is readonly; otherwise marks it dirty before storing. Null is
     * accepted and makes export omit the attribute.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    
        setDirty();
    
        enable = value;
    }

    public Integer getDefRemindMePeriod() {
        return Integer.valueOf(1800);
    }

    public Integer getOptRemindMePeriod() {
      return remindMePeriod;
    }

    public void setOptRemindMePeriod(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    
        setDirty();
    
        remindMePeriod = value;
    }

    
    
    public int getObjectType() {
        return 137;
    }

    
    /**
     * Both fields are optional, so nothing is checked and export proceeds with either one null.
     */
    public void validate() throws ValidationException {
    
    }

    
    /**
     * Only ObsoleteItem children are kept and the clean flag is cleared for them; other child
     * objects are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            
            setClean(false);
            return;
        }
        
        
    }

    
    public void putTextContent(String tContent) throws org.xml.sax.SAXException {
        
            
    }
    
    /**
     * "1" is the only text read as true; any other present value, including "true" or "yes",
     * becomes false, while a missing attribute leaves enable untouched. Parse failures become
     * ValidationException and are then wrapped in SAXException.
     */
    public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value;
            
            value = attris.getValue("Enable");
            if (value != null) {
                this.enable = "1".equals(value);
            }
            
            value = attris.getValue("RemindMePeriod");
            if (value != null) {
                try {
                    this.remindMePeriod = Integer.valueOf(value);
                } catch (RuntimeException e1) {
                    throw new ValidationException("AdditionalUserInfoSnooze/RemindMePeriod: invalid attribute value:" + value + "! " + e1.getMessage());
                } catch (Exception e2) {
                    throw new ValidationException("AdditionalUserInfoSnooze/RemindMePeriod: invalid attribute value:" + value + "! " + e2.getMessage());
                }
            }
            readElement(attris);
        } catch (RuntimeException e1) {
            throw new org.xml.sax.SAXException(e1);
        } catch (Exception e1) {
            throw new org.xml.sax.SAXException(e1);
        }
    }

    /**
     * Marks each ObsoleteItem readonly along with this object; the objects from getChildren are
     * not walked here.
     */
    public void setReadonly() {
        super.setReadonly();
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws org.xml.sax.SAXException {
        
    }
    
    /**
     * The exact, case-sensitive name check rejects any other element before any field is touched.
     */
    public void importFromElement(Element element) throws ValidationException {

        if (!"AdditionalUserInfoSnooze".equals(element.getNodeName())) {
            throw new ValidationException("AdditionalUserInfoSnooze: can't import element("+element.getNodeName()+")!");
        }
        String value;
        

        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "RemindMePeriod");
        if (value != null) {
            // A single catch covers every parse failure here, with the same message text as
            // initByAttributes.
            try {
                this.remindMePeriod = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("AdditionalUserInfoSnooze/RemindMePeriod: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }

        
        

        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            value = XMLHelper.getAttribute(e, "DeletedI");
            // Each ObsoleteItem child must carry DeletedI, and a present DeletedT must parse as a
            // long; a failure throws after enable and remindMePeriod were already assigned above.
            if (value == null) {
                throw new ValidationException("AdditionalUserInfoSnooze/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(value);
            value = XMLHelper.getAttribute(e, "DeletedT");
            if (value != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(value));
                } catch (Exception ex) {
                    throw new ValidationException("AdditionalUserInfoSnooze/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
            
        }
        
        // Reached only when every attribute and item parsed; the clean flag is cleared last.
        readElement(element);
        setClean(false);
    }


    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("AdditionalUserInfoSnooze");

        // Writes "1" or "0", the form the import side reads, so true and false both round-trip.
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        if (remindMePeriod != null) {
            element.setAttribute("RemindMePeriod", remindMePeriod.toString());
        }

        Vector v = getChildren();
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
                // A DeletedT of -1 is left out, and import sets DeletedT only when that attribute
                // is present.
                if (o.getDeletedT() != -1) {
                    e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
                }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }
    

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Builds the start tag as text, one attribute plus trailing space at a time, then trims once;
     * for enable false, remindMePeriod 600 and nothing nested the output is
     * <AdditionalUserInfoSnooze Enable="0" RemindMePeriod="600" NameSpace="schema" _i="..."
     * _t="..." _d="..." _v="..."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<AdditionalUserInfoSnooze ");
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (remindMePeriod != null) {
                strAttrs.append("RemindMePeriod=\"").append(remindMePeriod.toString()).append("\" ");
            }

            // NameSpace is written only when non-blank; the constructors set "schema".
            if (nameSpace!=null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // '>' is written only when there is something to nest; children come before obsolete
            // items, and closed tracks that the tag is open.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for(int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Output augument meta data
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // Metadata forces the tag open too, so an object with no children still gets
                    // an explicit end tag when metadata is written.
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

            // Without any nested content the tag self-closes; otherwise the matching end tag is
            // written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</AdditionalUserInfoSnooze>".getBytes("UTF-8"));
            }
        }catch (IOException e) {
            // A stream IOException becomes a ValidationException carrying only its message.
            throw new ValidationException(e.getMessage());
        }
    }
    
    
}
