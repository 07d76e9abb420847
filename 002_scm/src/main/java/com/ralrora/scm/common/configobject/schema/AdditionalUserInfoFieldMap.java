/*
 * Holds one required integer setting, FieldInfoList, plus the inherited list of obsolete-item
 * records, and moves it between XML and memory. Parsing enters through initByAttributes for a SAX
 * start tag, with ObsoleteItem children handed in later through placeSonObject, or through
 * importFromElement for a whole DOM subtree. Output goes either to a DOM element through
 * exportToElement or straight to a UTF-8 byte stream through doSerialize. Both output paths run
 * validate first, so an object whose FieldInfoList is still null cannot be written.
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

public class AdditionalUserInfoFieldMap extends ConfigObject {
    private static final long serialVersionUID = 1L;

    
    
    /**
     * Null until parsed or set; validate rejects null, so this must be filled before any export or
     * serialization.
     */
    private Integer        fieldInfoList; /* required */

    
    public AdditionalUserInfoFieldMap() {
        this(true);
    }
    
    /**
     * nameSpace is assigned before init() is called, so anything init() reads of it is already
     * "schema"; passing false skips init() entirely.
     */
    public AdditionalUserInfoFieldMap(boolean needInit) {
        super();
        nameSpace = "schema";
            if (needInit) {
                init();
            }
    }
    

    public String getObjectTypeName() {
        return "AdditionalUserInfoFieldMap";
    }

    
    
    public Integer getFieldInfoList() {
        return fieldInfoList;
    }

    /**
     * Throws Error rather than a checked exception once setReadonly has been called; otherwise
     * marks the object dirty before storing, even when the value is unchanged or null.
     */
    public void setFieldInfoList(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
    
        setDirty();
    
        fieldInfoList = value;
    }

    
    
    public int getObjectType() {
        return 138;
    }

    
    public void validate() throws ValidationException {
        if (fieldInfoList == null) {
            throw new ValidationException("AdditionalUserInfoFieldMap/FieldInfoList: attribute is required!");
        }
    
    }

    
    /**
     * Only ObsoleteItem children are kept and the clean flag is cleared for them; any other child
     * object the parser hands in is dropped without error.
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
     * A missing FieldInfoList, or one Integer.valueOf cannot parse (for example "12.5" or " 7"
     * with a leading space), becomes a ValidationException, which the outer catch wraps in a
     * SAXException, so SAX callers see only SAXException.
     */
    public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
        try {
            String value;
            
            value = attris.getValue("FieldInfoList");
            if (value == null) {
                throw new ValidationException("AdditionalUserInfoFieldMap/FieldInfoList: attribute is required!");
            }
            try {
                this.fieldInfoList = Integer.valueOf(value);
            } catch (RuntimeException e1) {
                throw new ValidationException("AdditionalUserInfoFieldMap/FieldInfoList: invalid attribute value:" + value + "! " + e1.getMessage());
            } catch (Exception e2) {
                throw new ValidationException("AdditionalUserInfoFieldMap/FieldInfoList: invalid attribute value:" + value + "! " + e2.getMessage());
            }
            // The field is parsed first, so a bad FieldInfoList stops processing before the
            // inherited readElement sees the attributes.
            readElement(attris);
        } catch (RuntimeException e1) {
            throw new org.xml.sax.SAXException(e1);
        } catch (Exception e1) {
            throw new org.xml.sax.SAXException(e1);
        }
    }

    /**
     * Marks each ObsoleteItem readonly as well; the objects returned by getChildren are not walked
     * here.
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
     * DOM counterpart of initByAttributes that also reads the ObsoleteItem child elements itself
     * instead of relying on placeSonObject. The name check is exact and case-sensitive, so
     * "additionalUserInfoFieldMap" is rejected.
     */
    public void importFromElement(Element element) throws ValidationException {

        if (!"AdditionalUserInfoFieldMap".equals(element.getNodeName())) {
            throw new ValidationException("AdditionalUserInfoFieldMap: can't import element("+element.getNodeName()+")!");
        }
        String value;
        

        value = XMLHelper.getAttribute(element, "FieldInfoList");
        if (value == null) {
            throw new ValidationException("AdditionalUserInfoFieldMap/FieldInfoList: attribute is required!");
        }
        try {
            this.fieldInfoList = Integer.valueOf(value);
        } catch (RuntimeException e1) {
            throw new ValidationException("AdditionalUserInfoFieldMap/FieldInfoList: invalid attribute value:" + value + "! " + e1.getMessage());
        } catch (Exception e2) {
            throw new ValidationException("AdditionalUserInfoFieldMap/FieldInfoList: invalid attribute value:" + value + "! " + e2.getMessage());
        }

        
        

        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory on every ObsoleteItem child; DeletedT is optional but must
            // parse as a long, so "1234" works while "1.2e3" stops the import.
            value = XMLHelper.getAttribute(e, "DeletedI");
            if (value == null) {
                throw new ValidationException("AdditionalUserInfoFieldMap/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(value);
            value = XMLHelper.getAttribute(e, "DeletedT");
            if (value != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(value));
                } catch (Exception ex) {
                    throw new ValidationException("AdditionalUserInfoFieldMap/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
            
        }
        
        // readElement runs and the clean flag is cleared only after every attribute and obsolete
        // item succeeded; a failure above throws first, though fieldInfoList and items already
        // added stay set.
        readElement(element);
        setClean(false);
    }


    /**
     * validate runs first, so a null FieldInfoList throws before any element is created and the
     * null check below never skips the attribute. Children are appended before obsolete items, and
     * updateElement receives the finished element last.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("AdditionalUserInfoFieldMap");

        if (fieldInfoList != null) {
            element.setAttribute("FieldInfoList", fieldInfoList.toString());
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
     * Each attribute is appended with a trailing space and the whole start tag is trimmed once,
     * e.g. <AdditionalUserInfoFieldMap FieldInfoList="5" NameSpace="schema" _i="..." _t="..."
     * _d="..." _v="..."/> when there is nothing to nest.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<AdditionalUserInfoFieldMap ");
            if (fieldInfoList != null) {
                strAttrs.append("FieldInfoList=\"").append(fieldInfoList.toString()).append("\" ");
            }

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
            // closed records whether '>' has been written; the tag is opened only when there are
            // children or obsolete items to nest.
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
                    // Metadata also needs an open tag, so a childless object switches from
                    // self-closing to an explicit end tag when metadata exists.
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
                os_for_xml_generating.write("</AdditionalUserInfoFieldMap>".getBytes("UTF-8"));
            }
        }catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
    
    
}
