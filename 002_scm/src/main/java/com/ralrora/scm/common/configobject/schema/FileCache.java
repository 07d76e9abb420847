/*
 * Holds the FileCache settings as six optional values, four flags and two counts. Each is kept in
 * a nullable wrapper, and the matching getDef method supplies the default value. initByAttributes
 * fills the fields from SAX attributes, and importFromElement fills them from a DOM element
 * together with its ObsoleteItem children. exportToElement and doSerialize write the fields back
 * and leave out any that are still null. Flags travel in XML as "1" or "0" and counts as decimal
 * text. The setters refuse changes on a readonly object and call setDirty before storing, while
 * both import paths assign the fields directly and skip those steps.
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

/**
 * This class represents the configuration resource: FileCache.
 * 
 */
public class FileCache extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * the default constructor, it calls the function "init()" on the new object.
     */
    public FileCache() {
        // Delegates with true, so a plain new FileCache() runs init() after the namespace has been
        // set.
        this(true);
    }
    
    /**
     * the constructor which gives you choice whether init the object.
     * @param needInit if true, the init() function will be called.
     */
    public FileCache(boolean needInit) {
        super();
        // Assigned before the optional init() call, so init() runs with nameSpace already set;
        // doSerialize later writes it as the NameSpace attribute when it is non-blank.
        nameSpace = "schema";
        
        if (needInit){
            init();
        }
    }
    
    /* (non-Javadoc)
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
     */
    public String getObjectTypeName(){
        return "FileCache";
    }
    

    /**
     * Default paired with getOptEnable: when no Enable value is stored, this TRUE is the value
     * that applies.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    /**
     * when it returns null, it is default.
     * @return
     */
    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * default enabled
     * 
     * @param value - to enable the file cache, set it to be true, otherwise to false
     */
    public void setOptEnable(Boolean value) {
        
        // Readonly objects reject changes with an Error, not a checked exception, so a caller
        // catching Exception will not intercept it; the check comes before setDirty, so a refused
        // change does not touch the dirty state.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        
        // Null is accepted and clears the option, so exportToElement and doSerialize then leave
        // out the Enable attribute.
        enable = value;
    }
    private Boolean enable;
    
    
    /**
     * Default paired with getOptLockEnableFileCache: FALSE applies while no value is stored.
     */
    public Boolean getDefLockEnableFileCache() {
        return Boolean.FALSE;
    }

    /**
     * when it returns null, it is default.
     * @return
     */
    public Boolean getOptLockEnableFileCache() {
        return lockEnableFileCache;
    }

    /**
     * @param value - to lock the EnableFileCache setting, set it to be true
     */
    public void setOptLockEnableFileCache(Boolean value) {
        
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        
        lockEnableFileCache = value;
    }
    private Boolean lockEnableFileCache;
    
    
    /**
     * Default paired with getOptRescanOnDefReload: TRUE applies while no value is stored.
     */
    public Boolean getDefRescanOnDefReload() {
        return Boolean.TRUE;
    }

    /**
     * when it returns null, it is default.
     * @return
     */
    public Boolean getOptRescanOnDefReload() {
        return rescanOnDefReload;
    }

    /**
     * @param value - to enable re-scan on definition reload, set it to be true
     */
    public void setOptRescanOnDefReload(Boolean value) {
        
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        
        rescanOnDefReload = value;
    }
    private Boolean rescanOnDefReload;
    
    
    /**
     * Default paired with getOptUseDefaultCacheSize: TRUE applies while no value is stored.
     */
    public Boolean getDefUseDefaultCacheSize() {
        return Boolean.TRUE;
    }

    /**
     * when it returns null, it is default.
     * @return
     */
    public Boolean getOptUseDefaultCacheSize() {
        return useDefaultCacheSize;
    }

    /**
     * @param value - to use default cache setting, set it to be true
     */
    public void setOptUseDefaultCacheSize(Boolean value) {
        
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        
        useDefaultCacheSize = value;
    }
    private Boolean useDefaultCacheSize;
    

    /**
     * Default entry count of 30000, written as a long literal so it autoboxes to the Long return
     * type.
     */
    public Long getDefFileCacheEntries() {
        return 30000l;
    }

    /**
     * when it returns null, it is default.
     * @return
     */
    public Long getOptFileCacheEntries() {
        return fileCacheEntries;
    }

    /**
     * number of file cache entries, default=30000
     * @param value - the number of entries
     */
    public void setOptFileCacheEntries(Long value) {
        
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        setDirty();
        
        // No range check is made: zero, negative or very large values are stored as given and
        // later written as their decimal text.
        fileCacheEntries = value;
    }
    private Long fileCacheEntries;


    /**
     * Default size of 0, autoboxed to Long like the entry count.
     */
    public Long getDefFileCacheSize() {
        return 0l;
    }

    /**
     * when it returns null, it is default.
     * @return
     */
    public Long getOptFileCacheSize() {
        return fileCacheSize;
    }

    /**
     * size of the file cache, default=0
     * @param value - the cache size
     */
    public void setOptFileCacheSize(Long value) {
        
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        setDirty();
        
        fileCacheSize = value;
    }
    private Long fileCacheSize;
    
    


    @Override
    public int getObjectType() {
        return 614;
    }
    
    @Override
    public void validate() throws ValidationException {
        
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        
        // Only ObsoleteItem children are taken here; a child of any other type falls through and
        // is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            super.addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            
            return;
        } 
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
        
    }
    
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        
        try {
            // Every attribute is optional: when one is absent (null), its field keeps its current
            // value, so values from init() or earlier calls survive. A flag is true only for the
            // exact text "1", so "1" gives true while "0", "true" or "yes" all give false.
            String value = attris.getValue("Enable");
            if (value != null) {
                enable = "1".equals(value);
            }
            
            value = attris.getValue("LockEnableFileCache");
            if (value != null) {
                lockEnableFileCache = "1".equals(value);
            }
            
            value = attris.getValue("RescanOnDefReload");
            if (value != null) {
                rescanOnDefReload = "1".equals(value);
            }
            
            value = attris.getValue("UseDefaultCacheSize");
            if (value != null) {
                useDefaultCacheSize = "1".equals(value);
            }
            
            value = attris.getValue("FileCacheEntries");
            if (value != null) {
                try {
                    // Long.valueOf takes an optional sign and decimal digits, so "30000" gives
                    // 30000. Text such as "3e4", or a number outside the long range, throws
                    // NumberFormatException, which becomes a ValidationException naming the
                    // attribute and its value.
                    fileCacheEntries = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("FileCache/FileCacheEntries: invalid attribute value:"+value+"! "+e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("FileCache/FileCacheEntries: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
            
            value = attris.getValue("FileCacheSize");
            if (value != null) {
                try {
                    fileCacheSize = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("FileCache/FileCacheSize: invalid attribute value:"+value+"! "+e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("FileCache/FileCacheSize: invalid attribute value:"+value+"! "+e.getMessage());
                }
            }
            
            // Runs only after all six options are parsed, so an earlier parse failure skips it;
            // its own failures are wrapped the same way.
            readElement(attris);
        } catch(RuntimeException e) {
            throw new SAXException(e);
        } catch(Exception e) {
            throw new SAXException(e);
        }
    }
    
    @Override
    public void setReadonly() {
        // The object itself is locked first and then each obsolete item in turn, so none of them
        // accepts changes afterwards.
        super.setReadonly();
        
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
        // The element name must match exactly; otherwise the import stops before any field is
        // read.
        if (!"FileCache".equals(element.getNodeName())) {
            throw new ValidationException("FileCache: can't import element("+element.getNodeName()+")!");
        }
        
        // Same rules as initByAttributes: a missing attribute keeps the current value, and only
        // "1" reads as true.
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value);
        }
        
        value = XMLHelper.getAttribute(element, "LockEnableFileCache");
        if (value != null) {
            lockEnableFileCache = "1".equals(value);
        }
        
        value = XMLHelper.getAttribute(element, "RescanOnDefReload");
        if (value != null) {
            rescanOnDefReload = "1".equals(value);
        }
        
        value = XMLHelper.getAttribute(element, "UseDefaultCacheSize");
        if (value != null) {
            useDefaultCacheSize = "1".equals(value);
        }
        
        // A non-numeric value throws ValidationException directly here, without the SAXException
        // wrapping that initByAttributes adds.
        value = XMLHelper.getAttribute(element, "FileCacheEntries");
        if (value != null) {
            try {
                fileCacheEntries = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("FileCache/FileCacheEntries: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        
        value = XMLHelper.getAttribute(element, "FileCacheSize");
        if (value != null) {
            try {
                fileCacheSize = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("FileCache/FileCacheSize: invalid attribute value:"+value+"! "+e.getMessage());
            }
        }
        
        // An ObsoleteItem without DeletedI, or with an unparsable DeletedT, stops the import with
        // a ValidationException. Fields and items read before that point stay assigned.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0;i<obsoleteItems.size();i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("FileCache/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("FileCache/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            
            addObsoleteItem(obItem);
        }
        
        // readElement and then setClean(false) run only once every attribute and obsolete item has
        // been read without error.
        readElement(element);
        
        setClean(false);
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        
        // Runs before any element is created, so a failure leaves the document untouched.
        validate();
        
        Element element = doc.createElement("FileCache");
        
        // A null option produces no attribute. For example, an object imported from an element
        // carrying only Enable="1" exports only Enable="1" among its option attributes.
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue()?"1":"0");
        }
        
        if (lockEnableFileCache != null) {
            element.setAttribute("LockEnableFileCache", lockEnableFileCache.booleanValue()?"1":"0");
        }
        
        if (rescanOnDefReload != null) {
            element.setAttribute("RescanOnDefReload", rescanOnDefReload.booleanValue()?"1":"0");
        }
        
        if (useDefaultCacheSize != null) {
            element.setAttribute("UseDefaultCacheSize", useDefaultCacheSize.booleanValue()?"1":"0");
        }
        
        if (fileCacheEntries != null) {
            element.setAttribute("FileCacheEntries", fileCacheEntries.toString());
        }
        
        if (fileCacheSize != null) {
            element.setAttribute("FileCacheSize", fileCacheSize.toString());
        }
        
        //write out all children here
        Vector<?> v = getChildren();
        // Child objects are appended first, each through its own exportToElement, and the obsolete
        // items follow.
        for (int i=0; i<v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for (int i=0; i<getObsoleteItemCount(); i++){
            ObsoleteItem o = getObsoleteItem(i);
            
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as absent and is not written.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        // Receives the finished element, with all attributes and children already added, as the
        // last step.
        updateElement(element);
        
        //return the element generated
        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // The one-argument form never writes the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            
            // Each attribute is appended with a trailing space, and the trim() before writing
            // drops the last one. For example, with only enable=TRUE and fileCacheEntries=500 set,
            // the text becomes <FileCache Enable="1" FileCacheEntries="500" NameSpace="schema"
            // followed by the _i, _t, _d and _v attributes.
            StringBuffer strAttrs = new StringBuffer("<FileCache ");
            
            if (enable != null) {
                strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");
            }
            
            if (lockEnableFileCache != null) {
                strAttrs.append("LockEnableFileCache=").append(lockEnableFileCache?"\"1\" ":"\"0\" ");
            }
            
            if (rescanOnDefReload != null) {
                strAttrs.append("RescanOnDefReload=").append(rescanOnDefReload?"\"1\" ":"\"0\" ");
            }
            
            if (useDefaultCacheSize != null) {
                strAttrs.append("UseDefaultCacheSize=").append(useDefaultCacheSize?"\"1\" ":"\"0\" ");
            }
            
            if (fileCacheEntries != null) {
                strAttrs.append("FileCacheEntries=\"").append(fileCacheEntries.toString()).append("\" ");
            }
            
            if (fileCacheSize != null) {
                strAttrs.append("FileCacheSize=\"").append(fileCacheSize.toString()).append("\" ");
            }
            
            // Both constructors set nameSpace to "schema", so NameSpace is written unless the
            // field was later made null or blank.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // Only the unterminated opening tag is written here; whether '>' or '/>' follows
            // depends on the children, obsolete items and metadata handled below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); //$NON-NLS-1$
            
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // Any child or obsolete item forces the long form: '>' is written, then the children,
            // then the obsolete items, and a closing tag ends the element.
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
            
            // Metadata is written after children and obsolete items. When the element had none,
            // '>' is written first so the Metadata element still lands inside FileCache. Owner is
            // left out when it is null.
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
            
            // closed records whether '>' was written. With no children, items or metadata the tag
            // self-closes; otherwise </FileCache> ends it.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8")); //$NON-NLS-1$
            } else {
                os_for_xml_generating.write("</FileCache>".getBytes("UTF-8")); //$NON-NLS-1$
            }
            
        } catch (IOException e) {
            // A write failure surfaces as a ValidationException carrying only the IOException
            // message, and bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
