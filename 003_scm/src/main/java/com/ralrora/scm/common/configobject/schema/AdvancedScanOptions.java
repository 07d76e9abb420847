/*
 * Holds the advanced scan settings node, made of exactly three single-slot children,
 * CompressedFiles, StorageMigration and Throttling, kept in the inherited children map under keys
 * 584, 633 and 634 and reached through typed getters and setters. SAX parsing fills it through
 * initByAttributes for its own attributes and placeSonObject for each finished child, while
 * importFromElement builds it from a DOM tree and callers can also use the setters directly.
 * exportToElement writes a DOM element and doSerialize streams UTF-8 XML; both call validate
 * first, so all three children must be present before anything is produced. Setters refuse changes
 * with an Error whenever isReadonly reports true.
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

public class AdvancedScanOptions extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public AdvancedScanOptions() {
        // Defaults to running init, so a plain new instance is initialised before the three child
        // slots are added.
        this(true);
    }

    /**
     * Constructor.
     */
    public AdvancedScanOptions(boolean needInit) {
        // Set before init runs; doSerialize later writes this value as the NameSpace attribute
        // whenever it is not blank.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // All three slots are registered after init whether or not init ran, so each getter and
        // checkIntegrity can cast and use its group without checking for a missing map entry.
        children.put(584, new ChildGroup(1, 1));
        children.put(633, new ChildGroup(1, 1));
        children.put(634, new ChildGroup(1, 1));
    }

    public String getObjectTypeName() {
        return "AdvancedScanOptions";
    }

    /**
     * Returns the first entry of the group under key 584, or null while the slot is empty.
     */
    public CompressedFiles getCompressedFiles() {
        ChildGroup childGroup = (ChildGroup) this.children.get(584);
        if (childGroup.size() > 0) {
            return (CompressedFiles) childGroup.get(0);
        }
        return null;
    }

    /**
     * On a read-only object this throws an Error before anything else, even for null. A null value
     * removes the current CompressedFiles if one is set and leaves the slot empty otherwise; a
     * non-null value goes to setChild.
     */
    public void setCompressedFiles(CompressedFiles value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            CompressedFiles obj = getCompressedFiles();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Reads the group under key 633 the same way as getCompressedFiles.
     */
    public StorageMigration getStorageMigration() {
        ChildGroup childGroup = (ChildGroup) this.children.get(633);
        if (childGroup.size() > 0) {
            return (StorageMigration) childGroup.get(0);
        }
        return null;
    }

    /**
     * Same rules as setCompressedFiles: the read-only check comes first, then null removes the
     * current StorageMigration and non-null is passed to setChild.
     */
    public void setStorageMigration(StorageMigration value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            StorageMigration obj = getStorageMigration();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Reads the group under key 634; null means no Throttling has been set.
     */
    public Throttling getThrottling() {
        ChildGroup childGroup = (ChildGroup) this.children.get(634);
        if (childGroup.size() > 0) {
            return (Throttling) childGroup.get(0);
        }
        return null;
    }

    /**
     * Same rules as the other setters, applied to the Throttling slot.
     */
    public void setThrottling(Throttling value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            Throttling obj = getThrottling();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 632;
    }

    /**
     * The checks run in the order CompressedFiles, StorageMigration, Throttling, so only the first
     * missing child is reported; for example, with only Throttling set, the CompressedFiles
     * message is thrown.
     */
    public void validate() throws ValidationException {
        if (getCompressedFiles() == null) {
            throw new ValidationException("AdvancedScanOptions/CompressedFiles: attribute is required!");
        }
        if (getStorageMigration() == null) {
            throw new ValidationException("AdvancedScanOptions/StorageMigration: attribute is required!");
        }
        if (getThrottling() == null) {
            throw new ValidationException("AdvancedScanOptions/Throttling: attribute is required!");
        }
    }

    /**
     * Called by the SAX side for each parsed child. The runtime type selects the slot,
     * ObsoleteItem is tested before the three child types, and any other type returns silently
     * without being stored. Each accepted child clears the clean flag. Setter exceptions become
     * SAXException, but the read-only Error is not an Exception, so the catch blocks let it pass
     * unchanged.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
            addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
            setClean(false);
            return;
        } 
        if (sonObject instanceof CompressedFiles) {
            try {
                setCompressedFiles((CompressedFiles) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            
            return;
        } 
        if (sonObject instanceof StorageMigration) {
            try {
                setStorageMigration((StorageMigration) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            
            return;
        } 
        if (sonObject instanceof Throttling) {
            try {
                setThrottling((Throttling) sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            
            return;
        } 
    }

    /**
     * The element has no text of its own, so character data reported for it is ignored.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Delegates attribute reading to the inherited readElement and turns any failure into a
     * SAXException so parsing stops.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            super.readElement(attris);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * Sets this object's flag first, then each of the three children and each obsolete item in
     * turn; all three children have to be present here, since each getter result is used directly.
     */
    public void setReadonly() {
        super.setReadonly();
        getCompressedFiles().setReadonly();
        getStorageMigration().setReadonly();
        getThrottling().setReadonly();

        ObsoleteItem o;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    /**
     * Reads the size of each of the three groups in the same order as the getters and raises a
     * SAXException naming the child whose size check fails.
     */
    public void checkIntegrity() throws SAXException {
        int sonSize = ((ChildGroup) this.children.get(584)).size();
        
        if (sonSize < 0) {
            throw new SAXException("AdvancedScanOptions: can't import element == CompressedFiles!");
        }
        
        sonSize = ((ChildGroup) this.children.get(633)).size();
        
        if (sonSize < 0) {
            throw new SAXException("AdvancedScanOptions: can't import element == StorageMigration!");
        }
        
        sonSize = ((ChildGroup) this.children.get(634)).size();
        
        if (sonSize < 0) {
            throw new SAXException("AdvancedScanOptions: can't import element == Throttling!");
        }
        
    }
    
    /**
     * Accepts only an element named exactly AdvancedScanOptions and otherwise reports the name it
     * found. Each child is searched by name and must match exactly once, so a missing child and a
     * duplicated one raise the same error. Each match is imported into a new object and attached
     * through its setter in the order CompressedFiles, StorageMigration, Throttling, and the first
     * failure stops the import with any earlier children already attached.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"AdvancedScanOptions".equals(element.getNodeName())) {
            throw new ValidationException("AdvancedScanOptions: can't import element(" + element.getNodeName() + ")!");
        }
        
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "CompressedFiles");
        if (v.size() != 1) {
            throw new ValidationException("AdvancedScanOptions/CompressedFiles: element is require!");
        } else {
            CompressedFiles compressedFilesObj = new CompressedFiles();
            compressedFilesObj.importFromElement(v.get(0));
            setCompressedFiles(compressedFilesObj);
        }
        v = XMLHelper.getChildElementByName(element, "StorageMigration");
        if (v.size() != 1) {
            throw new ValidationException("AdvancedScanOptions/StorageMigration: element is require!");
        } else {
            StorageMigration storageMigrationObj = new StorageMigration();
            storageMigrationObj.importFromElement(v.get(0));
            setStorageMigration(storageMigrationObj);
        }
        v = XMLHelper.getChildElementByName(element, "Throttling");
        if (v.size() != 1) {
            throw new ValidationException("AdvancedScanOptions/Throttling: element is require!");
        } else {
            Throttling throttlingObj = new Throttling();
            throttlingObj.importFromElement(v.get(0));
            setThrottling(throttlingObj);
        }
        
        // Obsolete items are rebuilt only after the three children, each from its own ObsoleteItem
        // element.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI must be present; without it the whole import fails.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("AdvancedScanOptions/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // DeletedT is optional; when present it must parse as a long, so a value like 5e3
            // fails and the parse message is added to the error.
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("AdvancedScanOptions/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // The element's own attributes are read only after all children and obsolete items are in
        // place, and the clean flag is cleared last.
        readElement(element);
        
        setClean(false);
    }
    
    /**
     * validate runs before the element is created, so a missing child throws without adding
     * anything to the document. Children are exported in getChildren order, then each obsolete
     * item becomes an ObsoleteItem element, and updateElement is applied to the finished element
     * before it is returned.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        
        Element element = doc.createElement("AdvancedScanOptions");
        
        Vector<?> v = getChildren();
        Transportable t;
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        ObsoleteItem o;
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            o= getObsoleteItem(i);
            Element e =  doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 counts as unset, so only DeletedI is written for such items.
            if (o.getDeletedT()!=-1L)
            {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        updateElement(element);
        
        return element;
    }
    
    /**
     * Writes the element without the Metadata child.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    
    /**
     * Streams the element as UTF-8 bytes; a missing child makes validate throw before the first
     * byte is written.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            
            // Each attribute ends with a trailing space and the buffer is trimmed before writing,
            // which leaves the start tag open without a closing bracket.
            StringBuffer strAttrs = new StringBuffer("<AdvancedScanOptions ");
            
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Becomes true once > has been written, so that step is never repeated and the end of
            // the method knows which form of closing to use.
            boolean closed = false;
            
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Example: with all three children set and no obsolete items, cNum comes from
            // getChildren and oNum is 0; if cNum is above 0 the tag is opened and each child
            // streams itself through its own single-argument doSerialize, so no Metadata is
            // written below this level.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                
                Transportable t;
                for (int i = 0; i < v.size();i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                ObsoleteItem o;
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // Metadata goes after children and obsolete items and is the only other step that can
            // open the tag; Owner is written only when it is non-null.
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
            
            // Example: with nothing after the attributes the output ends as _v="..."/>, otherwise
            // the content is followed by </AdvancedScanOptions>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</AdvancedScanOptions>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
    
}
