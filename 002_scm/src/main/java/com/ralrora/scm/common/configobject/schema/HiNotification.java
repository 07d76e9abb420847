/*
 * Holds a configuration object with an optional Enable flag and at most one each of three nested
 * notification objects, filed in the inherited children map under type numbers 382, 383 and 384. A
 * SAX parse fills it through initByAttributes for the attributes and then one placeSonObject call
 * per nested object. importFromElement fills it from a DOM element instead. exportToElement writes
 * it back as a DOM element, and doSerialize writes it as UTF-8 XML text, with obsolete items
 * placed after the children in both. After setReadonly has been called, every setter throws an
 * Error.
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
 * Java object which corresponds to the XML schema element <HiNotification/>.
 * Object type identifier: HiNotification
 * Type identifier number: 381
 */
public class HiNotification extends ConfigObject {
    
    private static final long serialVersionUID = 1L;

    //optional property 'Enable'
    //Attribute 
    private Boolean enable;

    public HiNotification () {
        // Passing true makes init() run, so only the boolean constructor can build an object
        // without initialisation.
        this(true);
    }
    
    public HiNotification (boolean needInit) {
        // Set before anything else; doSerialize later writes this value as the NameSpace attribute
        // whenever it is not blank.
        nameSpace = "schema";
        if(needInit) {
            init();
        }
        //build children configuration
        children.put(382, new ChildGroup(0, 1));
        // Each key is a child's type number, and the matching getter casts entries under that key
        // to one class. The key and the class must stay paired; for example, 382 is what
        // HiNotificationOnFailure.getObjectType returns.
        children.put(383, new ChildGroup(0, 1));
        children.put(384, new ChildGroup(0, 1));
    }

    public String getObjectTypeName () {
        return "HiNotification";
    }

    //default value 'Enable'
    public Boolean getDefEnable() {
        // Always TRUE, whatever the field holds, so a caller can fall back on it when getOptEnable
        // returns null because the attribute was absent.
        return (Boolean.TRUE);
    }

    //optional property 'Enable'
    public Boolean getOptEnable() {
        return (enable);
    }
    
    public void setOptEnable(Boolean value) {
        // Throws Error rather than an Exception, so the catch (Exception) blocks in placeSonObject
        // let it pass through unwrapped.
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Marks the object dirty before the value changes, even when the new value equals the old
        // one.
        setDirty();
        this.enable = value;
    }

    public HiNotificationOnFailure getOptHiNotificationOnFailure() {
        ChildGroup childGroup = children.get(382);
        // Only the first entry of the group is read; an empty group gives null.
        if(childGroup.size() > 0) {
            return (HiNotificationOnFailure)childGroup.get(0);
        } else {
            return null;
        }
    }
    
    public void setOptHiNotificationOnFailure(HiNotificationOnFailure value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null argument removes the current child if there is one. Any other value is handed to
        // the inherited setChild, which files it by its type.
        if (value == null) {
            HiNotificationOnFailure obj = getOptHiNotificationOnFailure();
            if(obj != null) {
                 removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public HiNotificationOnPassAfterFailure getOptHiNotificationOnPassAfterFailure() {
        ChildGroup childGroup = children.get(383);
        if(childGroup.size() > 0) {
            return (HiNotificationOnPassAfterFailure)childGroup.get(0);
        } else {
            return null;
        }
    }
    
    public void setOptHiNotificationOnPassAfterFailure(HiNotificationOnPassAfterFailure value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            HiNotificationOnPassAfterFailure obj = getOptHiNotificationOnPassAfterFailure();
            if(obj != null) {
                 removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public HiNotificationOnSnooze getOptHiNotificationOnSnooze() {
        ChildGroup childGroup = children.get(384);
        if(childGroup.size() > 0) {
            return (HiNotificationOnSnooze)childGroup.get(0);
        } else {
            return null;
        }
    }
    
    public void setOptHiNotificationOnSnooze(HiNotificationOnSnooze value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            HiNotificationOnSnooze obj = getOptHiNotificationOnSnooze();
            if(obj != null) {
                 removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
        return 381;
    }
    
    public void validate() throws ValidationException 
    {
    }

    /**
     * Routes each nested object from the SAX parse to its setter or to the obsolete-item list. A
     * type not matched here is dropped silently, and failures are wrapped as SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            // Placing a child leaves the clean flag false, as importFromElement does at its end.
            setClean(false);
            return;
        }
        if (sonObject instanceof HiNotificationOnFailure) {
            try {
                setOptHiNotificationOnFailure((HiNotificationOnFailure)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof HiNotificationOnPassAfterFailure) {
            try {
                setOptHiNotificationOnPassAfterFailure((HiNotificationOnPassAfterFailure)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof HiNotificationOnSnooze) {
            try {
                setOptHiNotificationOnSnooze((HiNotificationOnSnooze)sonObject);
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
        // Text inside the element is ignored; the element carries only attributes and nested
        // objects.
        ;
    }

    public void initByAttributes(Attributes attris) throws SAXException{
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact text "1" gives true: Enable="1" becomes TRUE, while Enable="true"
                // or Enable="0" becomes FALSE. The field is assigned directly, without the
                // readonly check or setDirty.
                enable = "1".equals(value);
            }
            // The same attributes go on to the inherited readElement after Enable has been read.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
        // The parent is locked first, then each child that is present, so the whole subtree
        // becomes readonly together.
        super.setReadonly();         
        if(getOptHiNotificationOnFailure() != null) {
            getOptHiNotificationOnFailure().setReadonly();
        }    
        if(getOptHiNotificationOnPassAfterFailure() != null) {
            getOptHiNotificationOnPassAfterFailure().setReadonly();
        }    
        if(getOptHiNotificationOnSnooze() != null) {
            getOptHiNotificationOnSnooze().setReadonly();
        }    
        // Obsolete items are locked as well, so that nothing under this object can still be
        // changed.
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException {
    }
    
    public void importFromElement(Element element) throws ValidationException {
        // The node name must match exactly; any other element is refused with a
        // ValidationException.
        if(!"HiNotification".equals(element.getNodeName())) {
            throw new ValidationException("HiNotification: can't import element(" + element.getNodeName() + ")!");
        }
        
        //optional property 'Enable'
        String value = XMLHelper.getAttribute(element, "Enable");
        if(value != null) {
            enable = "1".equals(value);
        }    
        
        // Only the first element returned is imported, and any further HiNotificationOnFailure
        // elements are ignored.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiNotificationOnFailure");
        if (v.size() > 0) {
            HiNotificationOnFailure hiNotificationOnFailureObj = new HiNotificationOnFailure();
            hiNotificationOnFailureObj.importFromElement( v.get(0));
            // This goes through the setter, so importing into a readonly object throws its Error.
            setOptHiNotificationOnFailure(hiNotificationOnFailureObj);
        }
        v = XMLHelper.getChildElementByName(element, "HiNotificationOnPassAfterFailure");
        if (v.size() > 0) {
            HiNotificationOnPassAfterFailure hiNotificationOnPassAfterFailureObj = new HiNotificationOnPassAfterFailure();
            hiNotificationOnPassAfterFailureObj.importFromElement( v.get(0));
            setOptHiNotificationOnPassAfterFailure(hiNotificationOnPassAfterFailureObj);
        }
        v = XMLHelper.getChildElementByName(element, "HiNotificationOnSnooze");
        if (v.size() > 0) {
            HiNotificationOnSnooze hiNotificationOnSnoozeObj = new HiNotificationOnSnooze();
            hiNotificationOnSnoozeObj.importFromElement( v.get(0));
            setOptHiNotificationOnSnooze(hiNotificationOnSnoozeObj);
        }
    
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required on every ObsoleteItem; one missing value stops the whole import
            // with a ValidationException.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("HiNotification/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    // DeletedT is optional but must parse as a long. For example, "abc" raises
                    // NumberFormatException, which is rethrown as a ValidationException carrying
                    // its message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // Runs after the attributes, children and obsolete items have been taken in.
        readElement(element);
    
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // validate has no checks here, so this step never stops an export.
        validate();
        Element element = doc.createElement("HiNotification");
    
        //optional property 'Enable'
        if(enable != null) {
            // Writes "1" or "0", which importFromElement reads back to the same value; a null
            // Enable leaves the attribute out.
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }    
    
        // Children are exported in the order getChildren returns them, and each must implement
        // Transportable or the cast fails.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
    
        //obsoleteItem
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the output.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        // Called last, once the attributes and all nested elements are in place.
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // The same as the two-argument form, with no Metadata element written.
        doSerialize(os_for_xml_generating,false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try {
            //call the validation function
            validate();
            //start serialization    
            StringBuffer strAttrs = new StringBuffer("<HiNotification ");
            
            if(enable != null) {
                // Written without escaping, since the value can only be 1 or 0.
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }    
            
            //name space
            if(nameSpace != null && nameSpace.trim().length() > 0) {
                // Unlike the other attribute values, the namespace text is inserted as it stands,
                // without escaping.
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
    
            // These four attributes are written every time, whatever the optional fields hold.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // trim drops the trailing space, which leaves the start tag open, for example
            // <HiNotification Enable="1" NameSpace="schema" _i=".." _t=".." _d=".." _v="..">.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            
            //serialization of sub objects
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // With no children, no obsolete items and no metadata, the element self-closes as
            // "/>". Otherwise '>' is written here, then the content, and finally the end tag.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone is enough to open the element, so it is never self-closed
                    // once metadata is written.
                    if (closed == false) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The Metadata element follows the children and obsolete items; the checksum
                    // and owner are inserted without escaping.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
    
            //close the element
            if (closed == false) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiNotification>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message of the I/O failure is passed on to the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
