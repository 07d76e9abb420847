/*
 * Models a configuration item that holds one required registry key and a list of obsolete-item
 * markers. It is filled by SAX parsing (initByAttributes, then placeSonObject for each child) or
 * by DOM import, and it is written either as a DOM element or as raw UTF-8 XML bytes. Both output
 * paths call validate before writing, so a null key produces no output at all. Once setReadonly is
 * called, setKey throws, and each stored obsolete item is also made readonly.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HiParm_RegistryKeyExist extends ConfigObject
{
    private static final long serialVersionUID = 1;

    /**
     * Required key, written as the Key attribute; it is null until set or parsed, and validate
     * fails while it stays null.
     */
    private String key;

    public HiParm_RegistryKeyExist() {
        this(true);
    }
    /**
     * The namespace is fixed to hi whatever the argument; false only skips init().
     */
    public HiParm_RegistryKeyExist(boolean needInit) {
        nameSpace = "hi";
        if (needInit) {
            init();
        }
    }
    
    public String getObjectTypeName() {
        return "HiParm_RegistryKeyExist";
    }
    
    public String getKey() {
        return key;
    }

    /**
     * The readonly check comes first and throws an Error; otherwise the object is flagged dirty
     * and the value stored. A null here is only caught later, by validate.
     */
    public void setKey(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        key = value;
    }
    
    public int getObjectType() {
        return 0x00010014;
    }

    /**
     * Guards both exportToElement and doSerialize, which call it before building any output.
     */
    public void validate() throws ValidationException
    {
        if (key == null) {
            throw new ValidationException("HiParm_RegistryKeyExist/Key: attribute is required!");
        }
    }

    /**
     * An ObsoleteItem child is added and the object marked not clean; any other son object is
     * ignored silently.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return ;
        }
    }
    
    public void putTextContent(String tContent) throws SAXException
    {
        // do nothing
    }
    
    /**
     * The Key attribute must exist before readElement is called; a missing key or any other
     * exception comes back as a SAXException wrapping the cause.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            String value = attris.getValue("Key");
            if (value == null) {
                throw new ValidationException("HiParm_RegistryKeyExist/Key: attribute is required!");
            }
            key = value;
            
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * After the object becomes readonly, the same flag is set on each obsolete item it holds.
     */
    public void setReadonly()
    {
        super.setReadonly();
        for (int i = 0 ; i < getObsoleteItemCount() ; i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException
    {
    }

    /**
     * The element name must match exactly. Each ObsoleteItem child needs DeletedI, and its
     * optional DeletedT is parsed with Long.parseLong, so "7" gives 7 while "7s" raises a
     * ValidationException. Items added before a failing child remain in the list.
     */
    public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException
    {
        if (!"HiParm_RegistryKeyExist".equals(element.getNodeName())) {
            throw new ValidationException("HiParm_RegistryKeyExist: can't import element("
                        + element.getNodeName() + ")!");
        }
        
        String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Key");
        if (value == null) {
            throw new ValidationException("HiParm_RegistryKeyExist/Key: attribute is required!");
        }
        key = value;
        
        java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0 ; i < obsoleteItems.size() ; i++) {
            org.w3c.dom.Element e = obsoleteItems.get(i);
            
            String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("HiParm_RegistryKeyExist/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiParm_RegistryKeyExist/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        
        readElement(element);
        // Runs only after the key, every obsolete item and readElement have succeeded.
        setClean(false);
    }
    
    /**
     * The Key attribute comes first, then the exported children, then one ObsoleteItem element per
     * marker; DeletedT is left out when its value is -1.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        validate();

        org.w3c.dom.Element element = doc.createElement("HiParm_RegistryKeyExist");
        
        if (key != null) {
            element.setAttribute("Key", key);
        }
        
        Vector<?> v = this.getChildren();
        for (int i = 0 ; i < v.size() ; i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for (int i = 0 ; i < getObsoleteItemCount() ; i++) {
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            
            element.appendChild(e);
        }
        
        // Applied after the element is fully built, so it sees all the attributes and children.
        updateElement(element);
        
        return element;
    }
    
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }
        
    /**
     * The attributes are gathered into one buffer and written trimmed, without a bracket, so the
     * next write chooses the ending. With no children, no obsolete items and no metadata, the
     * result is <HiParm_RegistryKeyExist Key="k" NameSpace="hi" _i=".." _t=".." _d=".." _v=".."/>.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
        throws com.ralrora.scm.common.configobject.ValidationException
    {	
        try {
            validate();
            
            final StringBuffer strAttrs = new StringBuffer("<HiParm_RegistryKeyExist ");	    		
            if (key != null) {
                strAttrs.append("Key=\"").append(AbstractSchema.checkXMLContent(key)).append("\" ");
            }
            
            {
                if (nameSpace != null && nameSpace.trim().length() > 0) {
                    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
                }
                strAttrs.append("_i=\"").append(getI()).append("\" ");
                strAttrs.append("_t=\"").append(getT()).append("\" ");
                strAttrs.append("_d=\"").append(getD()).append("\" ");
                strAttrs.append("_v=\"").append(getV()).append("\" ");
            }	
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Tracks whether '>' is already out; this picks /> or </HiParm_RegistryKeyExist> at
            // the end.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                
                for (int i = 0 ; i < v.size() ; i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                for (int i = 0 ; i < getObsoleteItemCount() ; i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // If metadata is requested and present but the tag is still open-ended, '>' is written
            // first so that the Metadata element becomes a child.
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
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiParm_RegistryKeyExist>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An IOException from the stream becomes a ValidationException carrying only its
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
