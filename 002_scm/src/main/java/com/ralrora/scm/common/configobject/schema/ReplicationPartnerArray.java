/*
 * Holds an ordered collection of ReplicationPartnership children, any ObsoleteItem entries and an
 * optional Enable flag, and converts them to and from XML by DOM import, DOM export and direct
 * streaming. The SAX path uses initByAttributes for the flag and the inherited attributes, and
 * placeSonObject for each parsed child. Enable has three states: null means the attribute was
 * never given, and getDefEnable supplies true as the default for that case. The add and set
 * methods check the read-only state that setReadonly spreads over the whole subtree, and every
 * child accessor shares the group registered under key 67 in the constructor.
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

public class ReplicationPartnerArray extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public ReplicationPartnerArray() {
        this(true);
    }
    /**
     * Passing false skips init(); the key 67 group is registered in both cases, and every
     * partnership accessor depends on it.
     */
    public ReplicationPartnerArray(boolean needInit) {
        // NameSpace defined by its Type .
        this.nameSpace="schema";
        // initialize all attributes before add childrens
        if(needInit) init();

        // register children
        children.put(67, new ChildGroup(0,
                Integer.MAX_VALUE));
    }

    /**
     * Stays null until a setter sets it or an Enable attribute is read. While it is null, exports
     * leave the attribute out rather than writing the default.
     */
    private Boolean enable = null;

    public String getObjectTypeName() {
        return "ReplicationPartnerArray";
    }

    /**
     * Returns true whatever the field holds; getOptEnable is the getter that reflects the stored
     * value and may return null.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Rejects changes on a read-only object with an Error, then marks the object dirty before
     * storing the value. Null is accepted and removes Enable from later exports.
     */
    public void setOptEnable(Boolean value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enable = value;
    }

    /**
     * Appends a partnership; a read-only object fails with an Error rather than an exception.
     */
    public void addReplicationPartnership(ReplicationPartnership value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(value);
    }

    public void addReplicationPartnership(int index,
            ReplicationPartnership value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(index, value);
    }

    /**
     * Builds a new Vector on each call, so changes to the result do not reach the stored group;
     * each element is cast to ReplicationPartnership.
     */
    public Vector<ReplicationPartnership> getReplicationPartnership() {
        Vector<ReplicationPartnership> v = new Vector<ReplicationPartnership>();
        for (Transportable child : children
                .get(67)) {
            v.add((ReplicationPartnership) child);
        }

        return v;
    }

    public int getReplicationPartnershipCount() {
        ChildGroup group = children
                .get(67);
        return group.size();
    }

    public ReplicationPartnership getReplicationPartnership(int index) {
        ChildGroup group = children
                .get(67);
        return (ReplicationPartnership) group.get(index);
    }

    /**
     * Replaces the partnership at the given position through the inherited setChild after the
     * read-only check.
     */
    public void setReplicationPartnership(int index,
            ReplicationPartnership value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }

    public void removeReplicationPartnership(ReplicationPartnership value) {
        this.removeChild(value);
    }

    /**
     * Fixed type code for this object kind, distinct from the child group key 67.
     */
    public int getObjectType() {
        return 66;
    }

    public void validate() throws ValidationException {
       
    }


    /**
     * SAX callback for each finished child. Obsolete items and partnerships are stored and the
     * object is marked not clean, while other types are ignored. Runtime and checked exceptions
     * from the add become SAXException; the read-only Error is neither and passes through.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if(sonObject instanceof ObsoleteItem){
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
        if(sonObject instanceof ReplicationPartnership){
            try{
            this.addReplicationPartnership((ReplicationPartnership)sonObject);
            this.setClean(false);
            return;
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
        }
        
        
    }

    public void putTextContent(String tContent) throws SAXException {
        
    }

    /**
     * Any value other than exactly "1", such as "true" or "0", sets Enable to false. An absent
     * attribute leaves the field unchanged.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try{    
            String value = attris.getValue("Enable");
            if(value!=null) enable = "1".equals(value);
            readElement(attris);
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
        
    }
    
    /**
     * Sets this object read-only first, then repeats the call on every partnership and obsolete
     * item.
     */
    public void setReadonly(){
        super.setReadonly();
        int objCnt = getReplicationPartnershipCount();
        for(int i=0;i < objCnt;i++){
            getReplicationPartnership(i).setReadonly();
        }
        for(int i= 0;i < getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
        
    }
    // do nothing
    public void checkIntegrity() throws SAXException {
       
    }
    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.ConfigObject#importFromElement(org.w3c.dom.Element)
     */
    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element whose name is not exactly ReplicationPartnerArray before reading
        // anything from it.
        if (!"ReplicationPartnerArray".equals(element.getNodeName())) {
            throw new ValidationException(
                            "ReplicationPartnerArray: can't import element("
                                            + element.getNodeName()
                                            + ")!");
        }

        // Follows the same rule as initByAttributes: "1" gives true, any other present value gives
        // false, and an absent attribute leaves the field as it was.
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value);
        }
        // Partnership elements are imported into new objects and appended in document order. An
        // exception from one stops the loop, and the earlier partnerships stay added.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                        "ReplicationPartnership");
        for (int i = 0; i < v.size(); i++) {
            ReplicationPartnership replicationPartnershipObj = new ReplicationPartnership();
            replicationPartnershipObj.importFromElement(v.get(i));
            this.addReplicationPartnership(replicationPartnershipObj);
        }
        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i=0;i < obsoleteItems.size();i++){
            Element e = obsoleteItems.get(i);
            
            // DeletedI is required. DeletedT is optional but must parse as a long, so 17 is
            // accepted while abc fails with a ValidationException that carries the parse message.
            String  deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI == null){
                throw new ValidationException("ReplicationPartnerArray/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String  deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT != null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("ReplicationPartnerArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        
        // The element's own inherited attributes are read last, and the object is then marked not
        // clean, as on the SAX path.
        readElement(element);
        this.setClean(false);
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.ConfigObject#exportToElement(org.w3c.dom.Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("ReplicationPartnerArray");

        // Enable is written as 1 or 0 only when a value has been set; a null flag leaves the
        // attribute out.
        if (this.enable != null) {
            element.setAttribute("Enable", this.enable == true ? "1" : "0");
        }

        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // Obsolete items follow the children, and DeletedT is skipped when the stored time is -1.
        for(int i=0;i<this.getObsoleteItemCount();i++){
             ObsoleteItem o = this.getObsoleteItem(i);
             Element e = doc.createElement("ObsoleteItem");
             e.setAttribute("DeletedI", o.getDeletedI());
             if(o.getDeletedT()!= -1)e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
             element.appendChild(e);
        }
        // updateElement applies the inherited attributes after all children are appended.
        updateElement(element);
        return element;
    }
    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.ConfigObject#doSerialize(java.io.OutputStream)
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        // The one-argument form never writes metadata.
        doSerialize(os_for_xml_generating,false);
    }
    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.ConfigObject#doSerialize(java.io.OutputStream, boolean)
     */
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
        throws ValidationException {
        try {
            this.validate();

            // Each attribute ends with a space, with Enable first when set, as in Enable="1"
            // NameSpace="schema" followed by _i and the rest. The trim below drops the final space
            // before > or /> is written.
            StringBuffer strAttrs = new StringBuffer("<ReplicationPartnerArray ");
            if (this.enable != null) {
                strAttrs
                                .append("Enable=")
                                .append(this.enable==true?"\"1\" ":"\"0\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length()>0) {
                strAttrs
                                .append("NameSpace=\"")
                                .append(this.nameSpace)
                                .append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // close flag
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // A body is opened only when there are children or obsolete items, which are streamed
            // in the same order as in exportToElement.
            if(cNum>0 || oNum>0){
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i=0;i<this.getObsoleteItemCount();i++){
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
               }
            }
            
            // Metadata alone can force a body. With no children or obsolete items but non-null
            // metadata, the output is the start tag, >, a Metadata element and then the end tag;
            // Owner is added only when it is non-null.
            if(appendMetadata){
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata!=null){
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
                    metaStr.append(metadata.getChecksum()).append( "\"" );
                    if( metadata.getOwner()!=null ){
                      metaStr.append(" Owner=\"").append( metadata.getOwner() ).append( "\"" );
                    }
                    metaStr.append( "/>" );
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            
            // How the element closes depends on whether > was written: an empty element closes
            // itself, and otherwise the named end tag follows.
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</ReplicationPartnerArray>".getBytes("UTF-8"));
            }
            
        } catch (IOException e) {
            // Only the IOException message survives, and the stream may already contain part of
            // the element.
            throw new ValidationException(e.getMessage());
        }

    }
   

}
