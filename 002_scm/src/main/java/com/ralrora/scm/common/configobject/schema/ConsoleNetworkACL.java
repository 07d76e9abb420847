/*
 * Models a configuration object that must hold exactly one NetworkACL child, plus any number of
 * obsolete-item records. It can be built in three ways: from a DOM element, through SAX-style
 * callbacks (attributes, then child objects, then an integrity check), or by the constructor
 * followed by setters. It can be written out either as a DOM element or streamed as UTF-8 XML.
 * Both output paths call validate first, so a missing NetworkACL stops any output. The readonly
 * flag is pushed down to the NetworkACL child and to every obsolete item, and once set it blocks
 * setNetworkACL.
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

public class ConsoleNetworkACL extends ConfigObject {
    private static final long serialVersionUID = 1L;
    
    public ConsoleNetworkACL() {
        this(true);
    }

    /**
     * The namespace is set before init runs, and child group 49 is registered with bounds of one
     * to one. Every NetworkACL accessor, and checkIntegrity, reads that group by the same key.
     */
    public ConsoleNetworkACL(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }

        //NetworkACL   1..1
        children.put(49, new ChildGroup(1, 1));
    }

    //-----------------------------------------------------------------------------------------------------//     
    public String getObjectTypeName() {
    return "ConsoleNetworkACL";
    }
    /**
     * Returns the first entry of group 49, or null while the group is empty.
     */
    public NetworkACL getNetworkACL() {
        ChildGroup childGroup = children.get(49);
        if (childGroup.size() > 0) {
            return (NetworkACL)childGroup.get(0);
        } else {
            return null;
        }
    }
    /**
     * A null value removes the current child, if one exists, rather than storing null. A non-null
     * value goes through setChild. The readonly check throws an Error, which is not an Exception,
     * so the catch blocks in placeSonObject do not wrap it.
     */
    public void setNetworkACL(NetworkACL value) {
        if(this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");				
        if (value == null) {
            NetworkACL obj = getNetworkACL();
            if (obj != null) removeChild(obj);
            return;
        } else {
            this.setChild((AbstractSchema)value);
            return;
        }
    }
    
    /**
     * This fixed type code differs from the child-group key 49 that NetworkACL uses.
     */
    public int getObjectType() {
        return 48;
    } 


    //-----------------------------------------------------------------------------------------------------//    
    public void validate() throws ValidationException {
        
        // Only the presence of the single required child is checked here. The child's own content
        // is not validated.
        if (getNetworkACL() == null) 
            throw new ValidationException( "ConsoleNetworkACL/NetworkACL: attribute is required!");
    }

    //-----------------------------------------------------------------------------------------------------//    
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        
        // Obsolete items and NetworkACL children mark the object dirty. Any other child type falls
        // through both checks and is silently ignored.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        
        if (sonObject instanceof NetworkACL) {
            try {
                // Failures from setNetworkACL are wrapped in SAXException, so the parser reports
                // them as parse errors.
                this.setNetworkACL((NetworkACL)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException( e );
            }
        }

    }

    //-----------------------------------------------------------------------------------------------------//
    public void putTextContent(String tContent) throws SAXException {
        
    }
    
    /**
     * Attributes are read by readElement. Any exception it throws reaches the SAX caller as a
     * SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {

        try {
            this.readElement(attris);
            return;
        } catch (RuntimeException e) {
            throw new SAXException( e );
        } catch (Exception e) {
            throw new SAXException( e );
        }
    }
    
    //-----------------------------------------------------------------------------------------------------//     
    public void setReadonly() {
        // mark current object readonly
        super.setReadonly();
                
        // read all validate chid objects
        if (getNetworkACL() != null)
            getNetworkACL().setReadonly();

        
        // read all chid objects
        for (int i=0; i < this.getObsoleteItemCount(); i ++){
            // Each obsolete item is frozen together with the parent, so none of them stays mutable
            // after the parent becomes readonly.
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }

    }
    
    //-----------------------------------------------------------------------------------------------------//
    public void checkIntegrity() throws SAXException {
        try {
            // This only proves that group 49 exists. A missing group makes size() throw, and that
            // is turned into the import error below. An empty group passes.
            ChildGroup childGroup = children.get(49);
            childGroup.size();
        } catch (Throwable t) {
            throw new SAXException("ConsoleNetworkACL: can't import element == NetworkACL!");
        }
    }


    
    //-----------------------------------------------------------------------------------------------------//     
    public void importFromElement( Element element ) throws ValidationException
    {
        // The element name must match exactly, otherwise nothing is imported.
        if (!"ConsoleNetworkACL".equals(element.getNodeName()))
            throw new ValidationException("ConsoleNetworkACL: can't import element(" + element.getNodeName() + ")!");
 	    
        // construct the Transportable object of NetworkACL
        java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "NetworkACL");
        // Zero matching children and two or more matching children both fail, which enforces the
        // one-to-one bound at import time.
        if (v.size() != 1) 
            throw new ValidationException("ConsoleNetworkACL/NetworkACL: element is require!");
        // This variable is reused by the obsolete-item loop below.
        Element e=null;
        NetworkACL networkACLObj = new NetworkACL();
        networkACLObj.importFromElement(v.get(0));
        setNetworkACL(networkACLObj);
        
        // construct the Transportable object of ObsoleteItem

        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i ++)
        {
            e=obsoleteItems.get(i);
            // DeletedI is mandatory, and an item without it aborts the whole import.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if( deletedI == null ) 
                throw new ValidationException("ConsoleNetworkACL/ObsoleteItem/DeletedI: element is require!");     
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if( deletedT !=null ) 
            {
                try {
                    // DeletedT is optional. A value that is not a whole number, such as "12a",
                    // makes parseLong throw, and that becomes a ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("ConsoleNetworkACL/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            } 
            addObsoleteItem(obItem);
        }

        // get Transportable object's atrributes
        readElement(element);
        setClean(false);
        
    }
    
    
    
    //-----------------------------------------------------------------------------------------------------//     
    public Element exportToElement(Document doc) throws ValidationException
    {
        // Validation runs first, so no element is created when the required child is missing.
        validate();
        //Create the dom element 
        Element element = doc.createElement("ConsoleNetworkACL");
        
        //deal with children
        java.util.Vector<?> v = getChildren();        
        // Children are appended before the obsolete items. An import of the result reads them by
        // element name, so this order is only cosmetic.
        for (int i=0; i<v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        // deal with attributes ob OBSOLETE class
        for (int i=0; i<getObsoleteItemCount(); i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 means unset, so the attribute is left out. Import then leaves
            // DeletedT at whatever the constructor set.
            if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
             
        // The object's own attributes are written onto the element last, after all child nodes are
        // attached.
        updateElement(element); 
        return element; 
    }
    
    //-----------------------------------------------------------------------------------------------------//     
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
    {
        // This overload never writes metadata.
        doSerialize(os_for_xml_generating, false);
    }
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException 
    {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<ConsoleNetworkACL ");
            // A blank namespace is skipped. With the default "schema", output starts
            // `<ConsoleNetworkACL NameSpace="schema" _i="…"`.
            if (nameSpace != null && nameSpace.trim().length() >0 ) strAttrs.append("NameSpace=\"")
                .append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");        
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim drops the trailing space left by the last attribute, so the tag can be closed
            // directly with '>' or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // This flag records whether '>' has been written, and so decides between the
            // self-closing form and an explicit end tag.
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if ( cNum > 0 || oNum > 0) {
                // The start tag is closed only once it is known that there is content to nest.
                os_for_xml_generating.write('>');
                closed = true;
                //		deal with description & attributes of following his Children:
                for(int i=0; i < v.size(); i ++){
                    Transportable t = (Transportable)(v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i=0; i < getObsoleteItemCount(); i ++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone can also force the open form. With no children and no
                    // obsolete items, the output becomes `<ConsoleNetworkACL …><Metadata
                    // …/></ConsoleNetworkACL>`.
                    if (!closed) os_for_xml_generating.write('>');
                    closed = true;
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // The Owner attribute is written only when an owner is present.
                    if (metadata.getOwner() != null ) metaStr.append(" Owner=\"")
                            .append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // With no nested content and no metadata, the self-closing form `<ConsoleNetworkACL …
            // />` is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ConsoleNetworkACL>".getBytes("UTF-8"));
            }         
        } catch (IOException e) {
            // Only the message of the I/O failure is kept. The original exception is not attached
            // as a cause.
            throw new ValidationException(e.getMessage());
        }
    }

    
    
}
