/*
 * Holds an ordered collection of DirectoryServer children plus any ObsoleteItem entries, and
 * converts them between object form and XML in three ways: DOM import with importFromElement, DOM
 * export with exportToElement, and direct streaming with doSerialize. During SAX parsing,
 * initByAttributes reads the element's own attributes and placeSonObject receives each parsed
 * child, marking the object not clean. The add and set methods refuse changes once setReadonly has
 * run, and setReadonly passes that state down to every child and obsolete item. Every child
 * accessor reads the group registered under key 58 in the constructor, so those keys must stay in
 * step.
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

/*
 * Describe each directory server that is being
 * replicated.
 */
public class ReplicationDirectoryServer extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public ReplicationDirectoryServer() {
        this(true);
    }
    /**
     * Passing false skips init(); the child group is registered either way, so the accessors below
     * work on both paths.
     */
    public ReplicationDirectoryServer(boolean needInit) {
        // NameSpace defined by its Type .
        this.nameSpace="schema";

        // initialize all attributes before add childrens
        if(needInit) init();

        // register children
        children.put(58, new ChildGroup(0,
                Integer.MAX_VALUE));
       
    }

    /*
     * Return Object Type
     */
    public String getObjectTypeName() {
        return "ReplicationDirectoryServer";
    }

    

    /**
     * Appends at the end of the child list. A read-only object fails with an Error rather than an
     * exception, so callers that catch Exception will not intercept it.
     */
    public void addDirectoryServer(DirectoryServer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(value);
    }

    /**
     * Inserts at the given position through the inherited addChild, behind the same read-only
     * check as the append form.
     */
    public void addDirectoryServer(int index, DirectoryServer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(index, value);
    }

    /**
     * Copies the group into a fresh Vector on each call, so adding to or removing from the result
     * leaves the stored children untouched. Each element is cast, which relies on group 58 holding
     * only DirectoryServer objects.
     */
    public Vector<DirectoryServer> getDirectoryServer() {
        Vector<DirectoryServer> v = new Vector<DirectoryServer>();
        for (Transportable child : children
                .get(58)) {
            v.add((DirectoryServer) child);
        }

        return v;
    }

    /**
     * Reads the size of the same group 58 that setReadonly walks by index.
     */
    public int getDirectoryServerCount() {
        ChildGroup group = children
                .get(58);
        return group.size();
    }

    public DirectoryServer getDirectoryServer(int index) {
        ChildGroup group = children
                .get(58);
        return (DirectoryServer) group.get(index);
    }

    /**
     * Replaces the child at the given position through the inherited setChild once the read-only
     * check passes.
     */
    public void setDirectoryServer(int index, DirectoryServer value) {
        if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }

    public void removeDirectoryServer(DirectoryServer value) {
        this.removeChild(value);
    }

   
    /**
     * Fixed type code reported for this object kind; it is a different number from the child group
     * key 58.
     */
    public int getObjectType() {
        return 59;
    }

    public void validate() throws ValidationException {
        
    }

   
    /**
     * Called for each child object the SAX parser finishes. Obsolete items and directory servers
     * are stored and the object is marked not clean, while any other type is dropped without
     * error. Runtime and checked exceptions from the add are rethrown as SAXException so the
     * parser stops; the read-only Error is neither and propagates unchanged.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if(sonObject instanceof ObsoleteItem){
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
        if(sonObject instanceof DirectoryServer){
            try{
            this.addDirectoryServer((DirectoryServer) sonObject);
            this.setClean(false);
            return ;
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
     * Hands attribute reading to the inherited readElement and converts any exception into a
     * SAXException, as the SAX callback signature requires.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try{
            readElement(attris);
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
        
    }
    
    /**
     * The parent flag is set first, then the same call is repeated on every directory server and
     * obsolete item, so the whole subtree ends up read-only.
     */
    public void setReadonly(){
        super.setReadonly();
        int objCnt = getDirectoryServerCount();
        for(int i=0;i < objCnt;i++){
            getDirectoryServer(i).setReadonly();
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
        // Only an element named exactly ReplicationDirectoryServer is accepted; anything else
        // fails before any child is read.
        if (!"ReplicationDirectoryServer".equals(element.getNodeName())) {
            throw new ValidationException(
                            "ReplicationDirectoryServer: can't import element("
                                            + element.getNodeName()
                                            + ")!");
        }
        // Each DirectoryServer child element is imported into a new object and appended in
        // document order. A failure in one child aborts the import, and the children before it
        // stay added.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                        "DirectoryServer");
        for (int i = 0; i < v.size(); i++) {
            DirectoryServer directoryServerObj = new DirectoryServer();
            directoryServerObj.importFromElement(v.get(i));
            this.addDirectoryServer(directoryServerObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i=0;i < obsoleteItems.size();i++){
            Element e = obsoleteItems.get(i);
            
            // DeletedI is mandatory for an obsolete item. DeletedT is optional but must parse as a
            // long, so a value such as 12x is reported as an invalid attribute.
            String  deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI == null){
                throw new ValidationException("ReplicationDirectoryServer/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String  deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT != null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("ReplicationDirectoryServer/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // The element's own attributes are read after the children, and the object is then marked
        // not clean, matching what placeSonObject does on the SAX path.
        readElement(element);
        this.setClean(false);
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.ConfigObject#exportToElement(org.w3c.dom.Document)
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("ReplicationDirectoryServer");

        // Children are exported first, then obsolete items. Each item gets DeletedI and also
        // DeletedT unless the stored time is -1; updateElement then writes the inherited
        // attributes onto the element.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i=0;i<this.getObsoleteItemCount();i++){
             ObsoleteItem o = this.getObsoleteItem(i);
             Element e = doc.createElement("ObsoleteItem");
             e.setAttribute("DeletedI", o.getDeletedI());
             if(o.getDeletedT()!= -1)e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
             element.appendChild(e);
        }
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
            // Every attribute is followed by a space, and the trim below removes the last one so
            // that > or /> follows the tag directly.
            StringBuffer strAttrs = new StringBuffer("<ReplicationDirectoryServer ");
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
            // The element gets a body only when it has children or obsolete items; these are
            // streamed in the same order exportToElement uses.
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
            
            // Metadata can open the body by itself. With no children or obsolete items but
            // non-null MetadataAttributes, the output is the start tag, >, a Metadata element and
            // then the end tag.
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
            
            // With nothing written inside, the tag closes itself and carries only NameSpace (when
            // non-blank) and the _i, _t, _d and _v attributes.
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</ReplicationDirectoryServer>".getBytes("UTF-8"));
            }
            
        } catch (IOException e) {
            // Only the IOException message is kept, and the stream may already hold part of the
            // element when this is thrown.
            throw new ValidationException(e.getMessage());
        }

    }
   
}
