/*
 * Holds an optional Enable flag plus an ordered list of OpAppProtBlockEntity children (group 475)
 * for object type 474, and converts it between three forms: SAX parsing (initByAttributes, then
 * placeSonObject once per child), DOM import/export, and direct UTF-8 XML written to a stream. The
 * Enable value is stored as "1"/"0", and a null field means the attribute is left out.
 * ObsoleteItem entries travel alongside the children in every form. Once setReadonly has run, the
 * guarded mutators throw Error.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class EnforcedAppProtectionBlockArray extends ConfigObject {
    private static final long serialVersionUID = 1L;
    
    /**
     * Tri-state: null means no Enable was read or set, so both export paths omit the attribute.
     * getDefEnable returns TRUE separately and never fills this field.
     */
    private Boolean enable;
    
    public EnforcedAppProtectionBlockArray() {
        this(true);
    }
    
    /**
     * With needInit false, init() is skipped. Group 475 is registered after that choice on both
     * paths, so the count and index getters below always find it.
     */
    public EnforcedAppProtectionBlockArray(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child group for OpAppProtBlockEntity objects
        children.put(475, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName() {
        return "EnforcedAppProtectionBlockArray";
    }
    
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }
    
    public Boolean getOptEnable() {
        return enable;
    }
    
    /**
     * A read-only object throws Error, not an Exception, so the catch blocks in placeSonObject and
     * initByAttributes do not wrap it. setDirty runs before the store.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enable = value;
    }
    
    public void addOpAppProtBlockEntity(OpAppProtBlockEntity value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    
    public void addOpAppProtBlockEntity(int index, OpAppProtBlockEntity value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    
    /**
     * Builds a new Vector by walking group 475 in order, so adding to or removing from the
     * returned Vector leaves the children unchanged.
     */
    public Vector<OpAppProtBlockEntity> getOpAppProtBlockEntity() {
        Vector<OpAppProtBlockEntity> v = new Vector<OpAppProtBlockEntity>();
        for(Transportable child : children.get(475)) {
            v.add((OpAppProtBlockEntity) child);
        }
        return v;
    }
    
    public int getOpAppProtBlockEntityCount() {
        ChildGroup childGroup = children.get(475);
        return childGroup.size();
    }
    
    /**
     * There is no bounds check here; the index goes straight to ChildGroup.get.
     */
    public OpAppProtBlockEntity getOpAppProtBlockEntity(int index) {
        ChildGroup childGroup = children.get(475);
        return (OpAppProtBlockEntity) childGroup.get(index);
    }
    
    public void setOpAppProtBlockEntity(int index, OpAppProtBlockEntity value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }
    
    public void removeOpAppProtBlockEntity(OpAppProtBlockEntity value) {
        removeChild(value);
    }
    
    public int getObjectType() {
        return 474;
    }
    
    public void validate() throws ValidationException {
     
    }
    
    /**
     * Parser callback per child object. Obsolete items go to the obsolete list, and entities are
     * appended in document order. Both cases mark the object not clean, and son objects of other
     * types have no effect.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof OpAppProtBlockEntity) {
            try {
                addOpAppProtBlockEntity((OpAppProtBlockEntity) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
    
    public void putTextContent(String tContent) throws SAXException {
     
    }
    
    /**
     * A present Enable of "1" gives true. Any other present value, such as "0" or "true", gives
     * false. A missing attribute leaves the field as it was. readElement then reads the base
     * attributes.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                this.enable = "1".equals(value);
            }
            
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * Sets the base flag first, then freezes every entity and every obsolete item, so read-only
     * status spreads to the whole subtree.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getOpAppProtBlockEntityCount();
        for (int i = 0; i < objCnt; i++) {
            getOpAppProtBlockEntity(i).setReadonly();
        }
        for (int i  = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException {
        
    }
    
    public void importFromElement(Element element) throws ValidationException {
        // The tag name is checked before any state changes, so a mismatched element leaves this
        // object untouched.
        if (!"EnforcedAppProtectionBlockArray".equals(element.getNodeName())) {
            throw new ValidationException("EnforcedAppProtectionBlockArray: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value);
        }
        
        // Each matching child element is imported into a new entity and then appended. If a later
        // child fails, the earlier ones stay added.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpAppProtBlockEntity");
        for (int i = 0; i < v.size(); i++) {
            OpAppProtBlockEntity opAppProtBlockEntityObj
            = new OpAppProtBlockEntity();
            opAppProtBlockEntityObj.importFromElement(v.get(i));
            this.addOpAppProtBlockEntity(opAppProtBlockEntityObj);
        }
        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory. DeletedT is optional but must parse as a long: "abc" fails in
            // Long.parseLong and comes back as a ValidationException.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("EnforcedAppProtectionBlockArray/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("EnforcedAppProtectionBlockArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        
        // Base attributes are read after the children and obsolete items, and the object is then
        // marked not clean.
        readElement(element);
        setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("EnforcedAppProtectionBlockArray");
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        
        
        // Children are appended before ObsoleteItem elements, the same order doSerialize writes.
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 counts as unset, and the attribute is left off.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        updateElement(element);
        return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException {
        try {
            validate();
            
            // Every attribute is followed by a space, and the trim() before writing drops the last
            // one. This gives e.g. `<EnforcedAppProtectionBlockArray Enable="1" NameSpace="schema"
            // _i="…" _t="…" _d="…" _v="…"`, with no space before the '>' or '/>' that follows.
            StringBuffer strAttrs = new StringBuffer("<EnforcedAppProtectionBlockArray ");
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Records whether '>' has been written, which later decides between '/>' and a full
            // end tag.
            boolean closed = false;
            
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // Example: with no children, no obsolete items and no metadata, the output is the
            // start tag followed by '/>'. With one entity it is start tag, '>', the entity's XML,
            // then `</EnforcedAppProtectionBlockArray>`.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                for(int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // The Metadata element can only sit inside an open start tag, so '>' is written here
            // if no child already forced it. Owner is added only when non-null.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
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
                os_for_xml_generating.write(("/>").getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write(("</EnforcedAppProtectionBlockArray>").getBytes("UTF-8"));
            }
            
            
        } catch (IOException e) {
            // Only the message of the IOException is kept. The original exception is not attached
            // as the cause.
            throw new ValidationException(e.getMessage());
        }
    }
}
