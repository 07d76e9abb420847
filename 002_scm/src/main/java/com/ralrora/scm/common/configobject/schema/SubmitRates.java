/*
 * Holds three optional settings (an enable flag, a lock-enable flag and a percentage) and converts
 * them between SAX attributes, DOM elements and a hand-built UTF-8 XML stream. Each setting sits
 * in a nullable field where null means the attribute was never read or set, while the getDef
 * methods return the fallback value. Input arrives through initByAttributes or importFromElement,
 * and output leaves through exportToElement or doSerialize. Inherited obsolete items and children
 * travel with the attributes. Setters and setReadonly share the inherited read-only and dirty
 * state.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubmitRates extends ConfigObject {

    /** Default serial version UID */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when no Enable value was read or set; getDefEnable gives true as the default.
     */
    private java.lang.Boolean enable;

    /**
     * Stays null when absent; getDefLockEnable gives false as the default.
     */
    private java.lang.Boolean lockEnable;

    /**
     * Stays null when absent; getDefPercentage gives 100. Any int that Integer.valueOf accepts is
     * stored, for example "250" or "-5", since no range check is made here.
     */
    private java.lang.Integer percentage;

    /** Default constructor */
    public SubmitRates() {
        // Delegates with needInit true, so init() always runs for objects built this way.
        this(true);
    }

    /** Additional constructor; init() is only called when needInit is set */
    public SubmitRates(boolean needInit) {
        // Set before init() and later written out by doSerialize as the NameSpace attribute.
        nameSpace = "schema";
        if (needInit) { 
            init();
        }
    }

    public String getObjectTypeName() {
        return "SubmitRates";
    }

    public java.lang.Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public java.lang.Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(java.lang.Boolean value) {
        // A read-only object rejects the change with an Error, not a ValidationException, so
        // callers catching checked exceptions will not see it. setDirty runs before the field is
        // assigned.
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enable = value;
    }

    public java.lang.Boolean getDefLockEnable() {
        return Boolean.FALSE;
    }

    public java.lang.Boolean getOptLockEnable() {
        return lockEnable;
    }

    public void setOptLockEnable(java.lang.Boolean value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        lockEnable = value;
    }

    public java.lang.Integer getDefPercentage() {
        return 100;
    }

    public java.lang.Integer getOptPercentage() {
        return percentage;
    }

    public void setOptPercentage(java.lang.Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        percentage = value;
    }

    public int getObjectType() {
        return 636;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem children are kept. Any other child type is dropped without error, and
        // then the object is marked not clean.
        if(sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        } 
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * A flag is true only for the exact text "1"; any other present value, such as "true" or "0",
     * gives false. An absent attribute leaves the field as it was.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            if(attris.getValue("Enable") != null) {
                enable = "1".equals(attris.getValue("Enable"));
            }
            if(attris.getValue("LockEnable") != null) {
                lockEnable = "1".equals(attris.getValue("LockEnable"));
            }
            // A non-numeric value such as "abc" makes Integer.valueOf throw NumberFormatException.
            // That becomes a ValidationException naming the attribute, which the outer catch then
            // wraps in a SAXException.
            if(attris.getValue("Percentage") != null) {
                try {
                    percentage = Integer.valueOf(attris.getValue("Percentage"));
                } catch(RuntimeException e) {
                    throw new ValidationException("SubmitRates/Percentage: invalid attribute value:" + attris.getValue("Percentage") + "! " + e.getMessage());
                } catch(Exception e) {
                    throw new ValidationException("SubmitRates/Percentage: invalid attribute value:" + attris.getValue("Percentage") + "! " + e.getMessage());
                } 
            }
            // Inherited attribute reading runs after the three own fields are filled.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    public void setReadonly() {
        // Each obsolete item is also marked read-only, so the whole subtree shares the object's
        // state.
        super.setReadonly();
        for(int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    public void checkIntegrity() throws SAXException {
    }
    public void importFromElement(Element element) throws ValidationException {
        // An element with any other name is refused before any field is touched.
        if(!"SubmitRates".equals(element.getNodeName())) {
            throw new ValidationException("SubmitRates: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        if((value = XMLHelper.getAttribute(element, "Enable")) != null) {
                    enable = "1".equals(value);
        }
        if((value = XMLHelper.getAttribute(element, "LockEnable")) != null) {
                    lockEnable = "1".equals(value);
        }
        if((value = XMLHelper.getAttribute(element, "Percentage")) != null) {
            try {
                percentage = Integer.valueOf(value);
            } catch(Exception e) {
                throw new ValidationException("SubmitRates/Percentage: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++) {
                Element e = obsoleteItems.get(i);
                // DeletedI is required on every ObsoleteItem. A missing one aborts with a
                // ValidationException, but fields and items read before it stay applied.
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if(deletedI == null) {
                    throw new ValidationException("SubmitRates/ObsoleteItem/DeletedI: element is require!");
                }
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                // DeletedT is optional and parsed as a long. A value such as "12x" raises a
                // ValidationException.
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                if(deletedT != null) {
                    try {
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    } catch(Exception ex) {
                        throw new ValidationException("SubmitRates/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                    }
                }
                addObsoleteItem(obItem);
        }
        readElement(element);

        // Marks the object as changed once attributes, obsolete items and inherited data are all
        // applied.
        setClean(false);
    }
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("SubmitRates");
        // Null fields are left out, so a later import leaves them null. Booleans are written as
        // "1"/"0" to match the parsing rule.
        if(enable != null) {
            element.setAttribute("Enable", enable ? "1" : "0");
        }
        if(lockEnable != null) {
            element.setAttribute("LockEnable", lockEnable ? "1" : "0");
        }
        if(percentage != null) {
            element.setAttribute("Percentage", percentage.toString());
        }
        Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so the attribute is absent on re-import.
            if(o.getDeletedT() != -1) {
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);    
        }
        updateElement(element);
        return element;
    }
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        // Delegates with appendMetadata false, so no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
    }
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space, and the trim before writing
            // removes the last one. With only enable true, the start is <SubmitRates Enable="1"
            // NameSpace="schema" _i=...
            StringBuffer strAttrs = new StringBuffer("<SubmitRates ");
            if(enable != null) {
                strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
            }
            if(lockEnable != null) {
                strAttrs.append("LockEnable=").append(lockEnable ? "\"1\" " : "\"0\" ");
            }
            if(percentage != null) {
                strAttrs.append("Percentage=\"").append(percentage.toString()).append("\" ");
            }
            if(nameSpace != null && nameSpace.trim().length() > 0) {
               strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four attributes come from the inherited getters and are written whether or not
            // the settings are null.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();

            // With no children and no obsolete items, the tag stays open here without '>', so it
            // can still end as a self-closing element.
            boolean hasChildren =  (v.size() > 0 || getObsoleteItemCount() > 0) ;
            if( hasChildren ) {
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only when requested and present. If no child forced the '>' yet,
            // it is written first so the Metadata element lands inside.
            if(appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null) {
                    if(!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // The closed flag picks the ending: "/>" when nothing was nested, otherwise a full
            // </SubmitRates> end tag.
            if(!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SubmitRates>".getBytes("UTF-8"));
            }
        } catch(java.io.IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
