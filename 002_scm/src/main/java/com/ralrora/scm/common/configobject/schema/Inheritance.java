/*
 * Models a schema config object that holds a required inheritance mode (parent or local) plus a
 * list of obsolete items, and converts it between SAX attributes, DOM elements and raw UTF-8 XML
 * bytes. Parsing goes through initByAttributes (SAX) or importFromElement (DOM), and both send the
 * Mode text through setModeValue. Output goes through exportToElement or doSerialize, and both
 * call validate first, so a missing mode fails before anything is written. The mode is stored as
 * an Integer 0 or 1 and turned back into text by getModeValue. Both mode setters refuse changes
 * once setReadonly has run, and setReadonly also freezes every obsolete item.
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

public class Inheritance extends ConfigObject {

    private static final long serialVersionUID = 1L;
    /**
     * These two constants are the only stored values getModeValue accepts: 0 maps to "USE_PARENT"
     * and 1 maps to "USE_LOCAL".
     */
    public static final Integer USE_PARENT = Integer.valueOf(0);
    public static final Integer USE_LOCAL = Integer.valueOf(1);

    /**
     * Stays null until set; validate rejects null, so an object must get a mode before it can be
     * exported or serialized.
     */
    private Integer mode;

    public Inheritance() {
        this(true);
    }   
    
    /**
     * Passing false skips init(); the no-argument constructor passes true.
     */
    public Inheritance(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit)
            init();
    }  
    
    public String getObjectTypeName() {
        return "Inheritance";
    }

    public Integer getMode() {
        return mode;
    }

    /**
     * Any other Integer, for example one stored through setMode(Integer.valueOf(5)), is rejected
     * only here, when it is read back, not when it is set.
     */
    public String getModeValue() throws ValidationException {
        if (mode == null) return null;
        String s = null;
        switch(mode.intValue()) {
            case 0: s = "USE_PARENT"; break;
            case 1: s = "USE_LOCAL"; break;
            default: throw new ValidationException("Inheritance/Mode: invalid attribute value:" + mode.intValue() + "!");
        }
        return s;
    }
 
    /**
     * Unlike setModeValue, this marks the object dirty and accepts any Integer, including null,
     * with no range check.
     */
    public void setMode(Integer value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        this.setDirty();
        mode = value;
    }

    /**
     * Matching is exact and case-sensitive, so "use_parent" or null throws; this path does not
     * call setDirty.
     */
    public void setModeValue(String value) throws ValidationException {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        if ("USE_PARENT".equals(value))
            mode = USE_PARENT;
        else if ("USE_LOCAL".equals(value))
            mode = USE_LOCAL;
        else
            throw new ValidationException("Inheritance/Mode: invalid attribute value:" + value + "!");
    }   

    public int getObjectType() { return 202; }

    public void validate() throws ValidationException {
        if (mode == null) throw new ValidationException("Inheritance/Mode: attribute is required!");
    }    
    
    /**
     * During SAX parsing only ObsoleteItem children are kept; any other son object is dropped
     * without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if(sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
    }    

    /**
     * Text content inside the element carries no data for this type and is ignored.
     */
    public void putTextContent(String tContent) throws SAXException { }

    /**
     * A missing or unrecognised Mode value, or a failure in readElement, reaches the caller as a
     * SAXException wrapping the cause.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Mode");
            if (value == null)
                throw new ValidationException("Inheritance/Mode: attribute is required!");
            setModeValue(value); 

            readElement(attris);
        }
        catch(RuntimeException e) {
            throw new SAXException(e);
        }
        catch(Exception e) {
            throw new SAXException(e);
        }        
    }     
    
    /**
     * Freezes the obsolete items along with this object, so none of them can be changed after this
     * call.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }        
    }

    public void checkIntegrity() throws SAXException {
    }      

    public void importFromElement(Element element) throws ValidationException {
        // The node name must be exactly "Inheritance"; any other element is refused before any
        // state changes.
        if (!"Inheritance".equals(element.getNodeName()))
            throw new ValidationException("Inheritance: can't import element(" + element.getNodeName() + ")!");

        String value = XMLHelper.getAttribute(element, "Mode");
        if (value == null)
            throw new ValidationException("Inheritance/Mode: attribute is required!");
        setModeValue(value); 
        
        // Each ObsoleteItem child must carry DeletedI; DeletedT is optional but must parse as a
        // long, so "abc" raises a ValidationException that includes the parse error's message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("Inheritance/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex) {
                    throw new ValidationException("Inheritance/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            
            this.addObsoleteItem(obItem);
        }        
        
        // readElement runs only after the mode and the items have loaded, and setClean(false)
        // comes last, so a failed import never reaches it.
        this.readElement(element);
        
        this.setClean(false);
    }     

    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("Inheritance");
        
        // ---- output attributes ----            
        if (mode != null)
            element.setAttribute("Mode", getModeValue());
               

        
        // ---- output elements ----
        Vector v = getChildren();
        // Children are exported before obsolete items, so in the output they come first.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 counts as unset and is left out of the element.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        updateElement(element);
        return element;        
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }  
    
    /**
     * Writes the opening tag's attributes, then children, then obsolete items, then optional
     * metadata, and ends with either "/>" or a full end tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate(); 
            
            StringBuffer strAttrs = new StringBuffer("<Inheritance ");
            
            // ---- output attributes ----            
            if (mode != null)
                strAttrs.append("Mode=\"").append(getModeValue()).append("\" ");
                   
            // NameSpace is written only when it is non-blank.
            if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0 ))
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");   
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            
            // trim removes the trailing space, so the open tag ends directly against the later '>'
            // or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // Tracks whether '>' has been written; with no children, no items and no metadata it
            // stays false and the output is a single empty element ending in "/>".
            boolean closed = false;
            
            // ---- output elements ----
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if(cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');       
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
        
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }            
            }
            
            // Metadata is written only when requested and present; it may be the first content, so
            // it writes '>' first if nothing else did.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
                        
            if (!closed) 
                os_for_xml_generating.write("/>".getBytes("UTF-8"));                
            else 
                os_for_xml_generating.write("</Inheritance>".getBytes("UTF-8"));
        }
        catch(IOException e) {
            // An IO failure becomes a ValidationException that keeps only the message text, not
            // the original exception.
            throw new ValidationException(e.getMessage());
        }            
    }
}
