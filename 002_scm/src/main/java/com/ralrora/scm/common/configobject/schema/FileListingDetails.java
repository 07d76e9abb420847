/*
 * Holds an ordered list of AbsolutePath objects and the inherited obsolete-item list, and moves
 * them between XML forms. The list lives in a child group that the constructor registers under key
 * 591, and the count and indexed getters read that group directly. The add and set methods first
 * check the readonly state and then go through the inherited addChild and setChild.
 * importFromElement builds one AbsolutePath per matching child element, and placeSonObject accepts
 * them one at a time during SAX parsing. exportToElement and doSerialize write every child and
 * obsolete item back; the element carries no option attributes of its own.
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

/**
 * This class represents the configuration resource: FileListingDetails.
 * 
 */
public class FileListingDetails extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * the default constructor, it calls the function "init()" on the new object.
     */
    public FileListingDetails() {
        this(true);
    }
    
    /**
     * the constructor which gives you choice whether init the object.
     * @param needInit if true, the init() function will be called.
     */
    public FileListingDetails(boolean needInit) {
        super();
        nameSpace = "schema";
        
        if (needInit){
            // init() runs before the AbsolutePath group is put below, and the put happens on both
            // branches, so the accessors find the group even when needInit is false.
            init();
        }
        
        // child group for AbsolutePath objects
        children.put(591, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    /* (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
     */
    public String getObjectTypeName(){
        return "FileListingDetails";
    }
    

    /**
     * add an AbsolutePath at the end.
     * @param value - the AbsolutePath to add
     */
    public void addAbsolutePath(AbsolutePath value) {
        
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(value);
    }
    
    /**
     * add an AbsolutePath at the location you specified.
     * @param index The index where to add new Tag AbsolutePath
     * @param value - the AbsolutePath to add
     */
    public void addAbsolutePath(int index, AbsolutePath value) {
        
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(index, value);
    }
    
    /**
     * returns all AbsolutePath children in a new vector.
     * @return
     */
    public Vector<AbsolutePath> getAbsolutePath() {
        // A fresh Vector is filled on each call, so adding to or removing from it leaves the
        // stored children unchanged, though the AbsolutePath objects themselves are shared.
        Vector<AbsolutePath> v = new Vector<AbsolutePath>(); 
        
        for (Transportable child : children.get(591)) {
            // The cast holds only while every member of this group is an AbsolutePath; any other
            // object would throw ClassCastException here.
            v.add((AbsolutePath)child); 
        }
        
        return v;
    }
    
    /**
     * return 0 if the tag is not found.
     * @return
     */
    public int getAbsolutePathCount() {
        // The constructor registers this group, so the lookup finds it and an empty list yields 0.
        ChildGroup childGroup = children.get(591);
        return childGroup.size();
    }
    
    /**
     * get the AbsolutePath which is at the location you specified.
     * @param index
     * @return AbsolutePath instance
     */
    public AbsolutePath getAbsolutePath(int index) {
        ChildGroup childGroup = children.get(591);
        // Valid indexes run from 0 to getAbsolutePathCount() - 1.
        return (AbsolutePath)childGroup.get(index);
    }
    
    /**
     * set a AbsolutePath at the location you specified. 
     * @param value
     * @param index
     */
    public void setAbsolutePath(int index, AbsolutePath value) {
        
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setChild(index, value);
    }
    
    /**
     * remove the given AbsolutePath. 
     * @param value
     */
    public void removeAbsolutePath(AbsolutePath value) {
        
        removeChild(value);
    }
    
    
    @Override
    public int getObjectType() {
        return 589;
    }
    
    @Override
    public void validate() throws ValidationException {
        
    }
    
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        
        // ObsoleteItem is tested first, then AbsolutePath; a child of any other type is ignored
        // without error.
        if (sonObject instanceof ObsoleteItem) {
            super.addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            
            return;
        } 
        
        if (sonObject instanceof AbsolutePath) {
            // An Error from the readonly check in addAbsolutePath is not caught by either clause
            // and passes through unwrapped; any exception is wrapped in a SAXException.
            try {
                addAbsolutePath((AbsolutePath)sonObject);
                
                setClean(false);
            } catch(RuntimeException e) {
                throw new SAXException(e);
            } catch(Exception e) {
                throw new SAXException(e);
            }
            
            return;
        } 
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
        
    }
    
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // Only the inherited attribute handling runs, since this element has no option
            // attributes; any exception becomes a SAXException.
            readElement(attris);
        } catch(RuntimeException e) {
            throw new SAXException(e);
        } catch(Exception e) {
            throw new SAXException(e);
        }
    }
    
    @Override
    public void setReadonly() {
        super.setReadonly();
        
        // Each AbsolutePath child is locked after the object itself, and the count is read once
        // before the loop.
        int objCnt = getAbsolutePathCount();
        for (int i=0; i<objCnt; i++){
            getAbsolutePath(i).setReadonly();
        }
        
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        
    }
    
    @Override
    public void importFromElement(Element element) throws ValidationException {
        if (!"FileListingDetails".equals(element.getNodeName())) {
            throw new ValidationException("FileListingDetails: can't import element("+element.getNodeName()+")!");
        }
        
        // Each AbsolutePath element is imported into a new object before it is added, so a bad
        // child stops the import with its own ValidationException while earlier children stay
        // added. Adding goes through addAbsolutePath, so importing into a readonly object throws
        // Error.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AbsolutePath");
        for (int i=0; i<v.size(); i++){
            AbsolutePath absolutePathObj = new AbsolutePath();
            absolutePathObj.importFromElement(v.get(i));
            addAbsolutePath(absolutePathObj);
        }
        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0;i<obsoleteItems.size();i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required, while DeletedT is parsed with Long.parseLong only when it is
            // present.
            if (deletedI == null) {
                throw new ValidationException("FileListingDetails/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("FileListingDetails/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            
            addObsoleteItem(obItem);
        }
        
        // Runs only after every child and obsolete item was added without error.
        readElement(element);
        
        setClean(false);
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        
        validate();
        
        Element element = doc.createElement("FileListingDetails");
        
        //write out all children here
        Vector<?> v = getChildren();
        // Every child from getChildren is exported in order. Each obsolete item then follows as an
        // ObsoleteItem element, with DeletedT left out when it is -1.
        for (int i=0; i<v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for (int i=0; i<getObsoleteItemCount(); i++){
            ObsoleteItem o = getObsoleteItem(i);
            
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        updateElement(element);
        
        //return the element generated
        return element;
    }
    
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        
        // Delegates with false, so no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
    }
    
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            
            // The tag carries no option attributes, only NameSpace and the four underscore
            // attributes. For example, with no children, items or metadata, the output is a single
            // self-closing FileListingDetails tag.
            StringBuffer strAttrs = new StringBuffer("<FileListingDetails ");
            
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); //$NON-NLS-1$
            
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // Each AbsolutePath child serializes itself inside the element, and the obsolete items
            // follow.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                
                //write out all children here
                for (int i=0; i<v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                for (int i=0; i<getObsoleteItemCount(); i++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // When metadata is requested for an element with no children or items, '>' is written
            // first so the Metadata element sits inside FileListingDetails.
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
                    
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8")); //$NON-NLS-1$
                }
            }
            
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8")); //$NON-NLS-1$
            } else {
                os_for_xml_generating.write("</FileListingDetails>".getBytes("UTF-8")); //$NON-NLS-1$
            }
            
        } catch (IOException e) {
            // A write failure surfaces as a ValidationException carrying only the IOException
            // message, and bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
