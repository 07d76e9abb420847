/*
 * Keeps an optional Enable flag and an ordered list of FirewallRule children (group 328) for
 * object type 327. It reads them from SAX events or a DOM element and writes them back as a DOM
 * element or raw UTF-8 XML. ObsoleteItem records are carried next to the rules in each form,
 * always after them. Parsing sets state without the dirty mark; the setters mark it dirty and
 * throw Error on a read-only object.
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

public class EnforcedFirewallRuleArray extends ConfigObject {
    private static final long serialVersionUID = 1L;
    
    /**
     * Null stands for "not given", and neither export writes Enable then. The TRUE from
     * getDefEnable is only returned, never stored here.
     */
    private Boolean enable;
    
    public EnforcedFirewallRuleArray() {
        this(true);
    }
    
    /**
     * init() runs only when needInit is true. The FirewallRule group 328 is added regardless,
     * which the index-based accessors depend on.
     */
    public EnforcedFirewallRuleArray(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child group for FirewallRule objects
        children.put(328, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName() {
        return "EnforcedFirewallRuleArray";
    }
    
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }
    
    public Boolean getOptEnable() {
        return enable;
    }
    
    /**
     * The Error thrown for read-only objects escapes catch (Exception) blocks, including those in
     * placeSonObject.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enable = value;
    }
    
    public void addFirewallRule(FirewallRule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    
    public void addFirewallRule(int index, FirewallRule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }
    
    /**
     * The result is a new Vector filled from group 328 in order. Editing it does not change the
     * stored rules.
     */
    public Vector<FirewallRule> getFirewallRule() {
        Vector<FirewallRule> v = new Vector<FirewallRule>();
        for(Transportable child : children.get(328)) {
            v.add((FirewallRule) child);
        }
        return v;
    }
    
    public int getFirewallRuleCount() {
        ChildGroup childGroup = children.get(328);
        return childGroup.size();
    }
    
    /**
     * The index is forwarded unchecked to ChildGroup.get.
     */
    public FirewallRule getFirewallRule(int index) {
        ChildGroup childGroup = children.get(328);
        return (FirewallRule) childGroup.get(index);
    }
    
    public void setFirewallRule(int index, FirewallRule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }
    
    public void removeFirewallRule(FirewallRule value) {
        removeChild(value);
    }
    
    public int getObjectType() {
        return 327;
    }
    
    public void validate() throws ValidationException {
     
    }
    
    /**
     * Called for each nested object the parser finishes. ObsoleteItems and FirewallRules are
     * stored in arrival order and mark the object not clean; any other type is left unplaced.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof FirewallRule) {
            try {
                addFirewallRule((FirewallRule) sonObject);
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
     * Enable becomes true only for "1"; a present "0", "yes" or "" all become false. An absent
     * attribute keeps the current value.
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
     * After the base flag is set, every rule and obsolete item is made read-only too, so the
     * subtree is frozen together.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getFirewallRuleCount();
        for (int i = 0; i < objCnt; i++) {
            getFirewallRule(i).setReadonly();
        }
        for (int i  = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException {
        
    }
    
    public void importFromElement(Element element) throws ValidationException {
        // A wrong tag name throws before Enable or any child is read.
        if (!"EnforcedFirewallRuleArray".equals(element.getNodeName())) {
            throw new ValidationException("EnforcedFirewallRuleArray: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value);
        }
        
        // Rules are imported one by one into fresh objects and appended. An exception partway
        // through keeps the rules already added.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FirewallRule");
        for (int i = 0; i < v.size(); i++) {
            FirewallRule firewallRuleObj
            = new FirewallRule();
            firewallRuleObj.importFromElement(v.get(i));
            this.addFirewallRule(firewallRuleObj);
        }
        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // A missing DeletedI rejects the whole import. DeletedT, when present, must parse as a
            // long or the import fails with the parse message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("EnforcedFirewallRuleArray/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("EnforcedFirewallRuleArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        
        // readElement handles the base attributes last, and setClean(false) flags the imported
        // state.
        readElement(element);
        setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("EnforcedFirewallRuleArray");
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        
        
        // Rules go first and ObsoleteItem elements after, matching the order used by doSerialize.
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is the unset marker for DeletedT, so no attribute is written for it.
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
            
            // Each attribute adds a trailing space, and trim() strips the final one. For example,
            // `<EnforcedFirewallRuleArray Enable="0" NameSpace="schema" _i="…" _t="…" _d="…"
            // _v="…"` is written without the closing bracket.
            StringBuffer strAttrs = new StringBuffer("<EnforcedFirewallRuleArray ");
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            // These four attributes are written on every call, whatever the other fields hold.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Becomes true once '>' is written, choosing the `</EnforcedFirewallRuleArray>` end
            // tag over '/>'.
            boolean closed = false;
            
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // With no rules and no obsolete items the start tag stays open here. It is closed by
            // the metadata branch or finished as '/>'.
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
            
            // When metadata is requested and present, the start tag is opened first if nothing
            // else did, and a Metadata element with the checksum and optional Owner is written
            // before the end tag.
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
                os_for_xml_generating.write(("</EnforcedFirewallRuleArray>").getBytes("UTF-8"));
            }
            
            
        } catch (IOException e) {
            // Stream failures surface as ValidationException with just the IOException message.
            throw new ValidationException(e.getMessage());
        }
    }
}
