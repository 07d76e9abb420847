/*
 * Models an OpFileWrite schema node that must hold exactly one OpAction, stored in the child group
 * keyed 409, together with any number of ObsoleteItem records. A SAX parse fills it through
 * initByAttributes and then placeSonObject for each child, while importFromElement fills it from a
 * DOM element. exportToElement and doSerialize produce the matching XML and both call validate
 * before writing anything. setReadonly freezes the node and its children, after which setOpAction
 * throws an Error.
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

public class OpFileWrite extends ConfigObject 
{
    private static final long serialVersionUID = 1L;     

    /**
     * Constructor
     * 
     */
    public OpFileWrite( ) {
        // Passing true makes the no-argument form always run init().
        this(true);      
    }

    /**
     * Constructor
     * 
     * @param needInit
     */
    public OpFileWrite( boolean needInit ) 
    {
        // init() can be skipped with false, yet the namespace and the 409 child group are set
        // regardless, so the accessors still work.
        super();
        
        // doSerialize emits this value as NameSpace whenever it is not blank.
        nameSpace="schema";
        if( needInit ) {
            init();
        }
        // child group for the OpAction object type
        children.put( 409 , new ChildGroup(1,1));
    }

    
    public String getObjectTypeName() {
        return "OpFileWrite";
    }

    /**
     * Getter 
     * 
     * @return
     */
    public OpAction getOpAction() 
    {
        // The group is created in the constructor; when it is empty, the getter returns null and
        // validate rejects the object.
        ChildGroup childGroup = (ChildGroup)children.get(409);
        if( childGroup.size() > 0 ) {
            return (OpAction)childGroup.get(0);
        }
        else {
            return null;
        }
    }

    /**
     * Setter 
     * 
     * @param value
     */
    public void setOpAction( OpAction value ) 
    {
        if( isReadonly() ) {
            // Because this is an Error, callers catching Exception, including placeSonObject, do
            // not intercept it.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null detaches the existing OpAction if there is one, while any other value is
        // handed to the inherited setChild.
        if( value == null ) {
            OpAction obj = getOpAction();
            if( obj != null ) {
                removeChild(obj);
            }
        } 
        else {
            setChild(value);
        }
    }

    public int getObjectType() {
        // 411 is this class's own type code, separate from the 409 key of its child.
        return 411;
    }

    /**
     * Check the logical validation of current object.
     * To check mandatory attributes 
     * 
     * @throws ValidationException
     */
    public void validate() throws ValidationException
    {
        // The presence of the OpAction is the only rule enforced.
        if( getOpAction() == null ) {
            throw new ValidationException("OpFileWrite/OpAction: attribute is required!");
        }
    }

    /**
     * Attaches a parsed child object; other types are ignored.
     *
     * @param sonObject
     * @throws SAXException
     */
    public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
    {
        // Each recognised child sets the dirty flag via setClean(false); a child of another type
        // is ignored silently.
        if( sonObject instanceof ObsoleteItem ) {
            addObsoleteItem( (ObsoleteItem)sonObject );
            setClean(false);
        }
        else if( sonObject instanceof OpAction ) {
            try {
                setOpAction( (OpAction)sonObject );
                setClean(false);
            }
            catch( Exception e ) {
                // Wrapping keeps the SAX handler contract of throwing only SAXException.
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text content is ignored.
     *
     * @param tContent
     * @throws SAXException
     */
    public void putTextContent(String tContent)
    throws SAXException
    {
        return ;
    }


    /**
     * From attributes, initialize the schema object.
     * 
     * @throws SAXException
     */
    public void initByAttributes( Attributes attris )
    throws SAXException
    {
        try {
            // Attribute parsing is left to the inherited readElement, and its failures are
            // converted to SAXException.
            readElement(attris);
        }
        catch( Exception e ) {
            throw new SAXException(e);
        }
    }

    public void setReadonly()
    {
        // The node itself becomes readonly before its OpAction and its ObsoleteItem records are
        // marked.
        super.setReadonly();
        // The OpAction child is marked readonly only when one is set.
        OpAction opAction = getOpAction();
        if( opAction != null ) {
            opAction.setReadonly();
        }
        
        
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
            o.setReadonly();
        }
    }


    /**
     * Cross check the children object 
     * 
     * @throws SAXException
     */
    public void checkIntegrity()
    throws SAXException
    {
        int sonSize;
        sonSize =  ((ChildGroup)children.get(409)).size();
        if( sonSize < 0 ) {
            throw new SAXException("OpFileWrite: can't import element == OpAction!");
        }
    }

    /**
     * Import from XML element. 
     * 
     * @param element
     * @throws ValidationException
     */
    public void importFromElement( Element element )
    throws ValidationException
    {
        // An element with any other tag name is rejected before anything is read.
        if( ! "OpFileWrite".equals(element.getNodeName()) ) {
            throw new ValidationException("OpFileWrite: can't import element("+element.getNodeName()+")!");
        }

        ArrayList<Element> v;

        // OpAction
        v = XMLHelper.getChildElementByName( element, "OpAction" );
        // Zero or more than one OpAction child element is refused; only a count of exactly one
        // passes.
        if( v.size()!=1 ) {
            throw new ValidationException("OpFileWrite/OpAction: element is require!");
        }
        OpAction opActionObj = new OpAction();
        opActionObj.importFromElement( (Element)v.get(0) );
        // Because setOpAction is used, importing into a readonly object raises an Error.
        setOpAction( opActionObj );                     

        // ObsoleteItem
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
        // Items are appended one at a time, so an error on a later item leaves the earlier ones
        // and the OpAction in place.
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element)obsoleteItems.get(i);

            //DeletedI
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if( deletedI == null ) {
                throw new ValidationException("OpFileWrite/ObsoleteItem/DeletedI: element is require!");
            }
            
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            //DeletedT
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            // Only DeletedI is required. DeletedT, when present, goes through Long.parseLong, so
            // "42" becomes 42, while "4.2" fails and is reported as a ValidationException with the
            // parser's message.
            if( deletedT != null ) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch( Exception ex ) {
                    throw new ValidationException("OpFileWrite/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            
            addObsoleteItem(obItem);
        }

        // Inherited attributes are read from the element after the children, and the object is
        // then flagged as not clean.
        readElement(element);
        setClean(false);
    }

    /**
     * Serialize to XML element
     * 
     * @param doc
     * @return
     * @throws ValidationException
     */
    public Element exportToElement( Document doc )
    throws ValidationException
    {
        // validate runs first, so a node missing its OpAction yields no element at all.
        validate();
        Element element = doc.createElement( "OpFileWrite" );

        Vector<?> v = getChildren();

        //OpAction
        for (int i = 0; i < v.size(); i++) {    
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is treated as no timestamp and the attribute is omitted, which matches an import
            // where DeletedT was absent.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);

        return element;

    }

    /**
     * Serialize to XML stream
     * 
     * @param os_for_xml_generating
     * @throws ValidationException
     */
    public void doSerialize( OutputStream os_for_xml_generating )
    throws ValidationException
    {
        doSerialize(os_for_xml_generating,false);
    }

    /**
     * Serialize to XML stream
     * 
     * @param os_for_xml_generating
     * @param appendMetadata
     * @throws ValidationException
     */
    public void doSerialize( OutputStream os_for_xml_generating , boolean appendMetadata)
    throws ValidationException
    {
        try {
            validate();

            // Every attribute ends with a space, and trim() drops the final one so that '>' or
            // "/>" follows the closing quote of _v directly.
            StringBuffer strAttrs = new StringBuffer("<OpFileWrite ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

            // The flag tracks whether '>' has already been written, so the tag is ended later with
            // either "/>" or "</OpFileWrite>".
            boolean closed = false;                        
            Vector<?> v = getChildren();
            
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // '>' is written only when something will be nested; children come before obsolete
            // items.
            if (cNum > 0 || oNum > 0 ) {
                os_for_xml_generating.write( '>' );
                closed = true;
                
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
                
            // When requested and present, Metadata goes after all other nested content, and it
            // closes the start tag itself if nothing else did.
            if( appendMetadata ) {
                MetadataAttributes metadata = getMetadataAttributes();
                if( metadata != null ) {
                    if( ! closed ) {
                        os_for_xml_generating.write( '>' );
                        closed= true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // The checksum is always written, and Owner only when it is not null.
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");                            
                    }
                    metaStr.append("/>");      
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));                        
                }
            }
                
            // An empty node becomes a single self-closing tag; a node with nested content gets a
            // full end tag.
            if( ! closed ) {
                os_for_xml_generating.write( "/>".getBytes("UTF-8") );
            }
            else {
                os_for_xml_generating.write( "</OpFileWrite>".getBytes("UTF-8") );
            }
        }
        catch( IOException e ) {
            // Stream write failures are rethrown as a ValidationException that keeps only the
            // message.
            throw new ValidationException(e.getMessage());
        }

    }


}
