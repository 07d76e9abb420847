/*
 * Holds an ordered, open-ended list of ObjReference children plus obsolete-item markers, and
 * converts the whole pool between its in-memory form and XML. It can be built two ways. A
 * SAX-style reader calls initByAttributes and then placeSonObject for each nested object, or
 * importFromElement reads a DOM element. It is written back either as a DOM element through
 * exportToElement or as UTF-8 text through doSerialize. Every ObjReference accessor reads the
 * inherited children map under key 3. Once setReadonly has run, the guarded mutators throw Error.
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

public class OpAppProtectionPolicyPool extends ConfigObject {

	private static final long serialVersionUID = 1L;
    
    
    public OpAppProtectionPolicyPool() {
        this(true);
    }
    /**
     * When needInit is false, init() is skipped, but the key-3 group is registered either way, so
     * the accessors below can always find it.
     */
    public OpAppProtectionPolicyPool(boolean needInit) {
        super();
        
        nameSpace = "schema";
        
        if ( needInit )
            init();
            
        children.put( 3, new ChildGroup( 0, Integer.MAX_VALUE ) );
        
    }
  
    public String getObjectTypeName() {
        return "OpAppProtectionPolicyPool";
    }
    
    /**
     * Appends through the inherited addChild. A read-only pool throws Error rather than an
     * Exception, so callers that catch only Exception will not see it.
     */
    public void addObjReference(ObjReference value) {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        addChild( value );
    }

    public void addObjReference(int index, ObjReference value) {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        addChild( index, value );
    }

    
    /**
     * Builds a fresh Vector on each call, so adding to or removing from the result leaves the pool
     * unchanged. Each entry is cast to ObjReference, so a foreign child in group 3 would raise
     * ClassCastException here.
     */
    @SuppressWarnings("unchecked")
	public Vector<ObjReference> getObjReference() {
        Vector<ObjReference> v = new Vector<ObjReference>();
        Vector<Transportable> r = (Vector<Transportable>)children.get(3);
        for ( Transportable child : r )
            v.add( (ObjReference)child);
            
        return v;
    }

    
    public int getObjReferenceCount() {
        ChildGroup childGroup = children.get(3);
        return childGroup.size();
    }

    
    /**
     * No bounds check is made here; an out-of-range index is handled, or rejected, by
     * ChildGroup.get.
     */
    public ObjReference getObjReference( int index ) {
        ChildGroup childGroup = children.get(3);
        return (ObjReference)childGroup.get(index);
    }

    /**
     * Scans in insertion order and returns the first reference whose target type matches. A null
     * type returns null at once, and a reference with a null target type never matches.
     */
    public ObjReference getObjReferenceByType( String type ) {
        if ( type == null )
            return null;
            
        ChildGroup childGroup = children.get(3);
        for ( int i = 0 ; i < childGroup.size(); i ++ ) {
            ObjReference p = (ObjReference)childGroup.get(i);
            if ( type.equals(p.getTargetType() ) ) {
                return p;       
            }
        }        
        
        return null;        
    }
    
    /**
     * Both the type and the name must match. For example, with references (A,x), (B,y), (A,z),
     * asking for type A and name z skips the first two and returns the third; asking for (B,z)
     * returns null.
     */
    public ObjReference getObjReferenceByTypeAndName( String type, String name ) {
        if ( type == null || name == null )
            return null;
            
        ChildGroup childGroup = children.get(3);
        for ( int i = 0 ; i < childGroup.size(); i ++ ) {
            ObjReference p = (ObjReference)childGroup.get(i);
            if ( type.equals(p.getTargetType() ) ) {
                if ( name.equals(p.getName() ) )
                    return p;
            }
        }        
        
        return null;        
    }

    
    /**
     * Replaces the entry at the given position through setChild, under the same read-only guard as
     * the add methods.
     */
    public void setObjReference(int index, ObjReference value) {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setChild( index, value );
    }

    
    public void removeObjReference(ObjReference value) {
        removeChild( value );    
    }

    public int getObjectType() {
        return 159;
    }

	/**
	 * No rules apply, so an empty pool passes, and the validate() calls in exportToElement and
	 * doSerialize never reject it.
	 */
	public void validate() throws ValidationException {
	}

    
    /**
     * Called once per nested object while parsing. Only ObsoleteItem and ObjReference are kept,
     * and any other type is ignored without error. The catch blocks wrap Exceptions in
     * SAXException, but the Error thrown for a read-only pool is not an Exception and passes
     * through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ( sonObject instanceof ObsoleteItem ) {
            addObsoleteItem( (ObsoleteItem)sonObject );
            setClean(false);
            return;
        }
      if ( sonObject instanceof ObjReference ) {
         try {
            addObjReference( (ObjReference)sonObject );
            setClean(false);
            return;
         }catch ( RuntimeException xe) {
            throw new SAXException(xe);
         }catch ( Exception xe1) {
            throw new SAXException(xe1);
         }
      }

    }

    
	
	public void putTextContent( String tContent ) throws SAXException {
	}


	
	/**
	 * The pool reads no attributes of its own; readElement gets all of them, and any failure comes
	 * back as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement( attris );
		}catch ( RuntimeException xe) {
			throw new SAXException(xe);
		}catch ( Exception xe1) {
			throw new SAXException(xe1);
		}
	}


	
	/**
	 * Marks this object first, then each ObjReference and each obsolete item, so the whole subtree
	 * refuses changes.
	 */
	public void setReadonly() {
		super.setReadonly();
		
        int objCnt = getObjReferenceCount();
        for ( int i = 0 ; i < objCnt ; i ++ )
            getObjReference(i).setReadonly();
            
		for ( int i = 0 ; i < getObsoleteItemCount(); i ++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			o.setReadonly();
		}
	}
    
    public void checkIntegrity() throws SAXException {
    }
    
    /**
     * Adds to the existing contents instead of replacing them: ObjReference children in document
     * order, then obsolete items, then the attributes through readElement. The element name must
     * match exactly, or a ValidationException is thrown before anything is added.
     */
    public void importFromElement(Element element) throws ValidationException {
        int i;
        
        if ( ! "OpAppProtectionPolicyPool".equals( element.getNodeName() ) )
            throw new ValidationException( "OpAppProtectionPolicyPool: can't import element(" + element.getNodeName() + ")!" );
        
        ArrayList<Element> v = XMLHelper.getChildElementByName( element, "ObjReference" );
        for ( i = 0; i < v.size(); i ++ ) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement( v.get(i) );
            addObjReference( objReferenceObj );
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
        for ( i = 0; i < obsoleteItems.size(); i ++ ) {
            Element e = obsoleteItems.get(i);
            // DeletedI is mandatory and its absence aborts the import. By then, every ObjReference
            // from this element has already been added.
            String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
            if ( deletedI == null )
                throw new ValidationException( "OpAppProtectionPolicyPool/ObsoleteItem/DeletedI: element is require!" );
            
            ObsoleteItem obItem = new ObsoleteItem( deletedI );
            
            String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
            // DeletedT is optional. A non-numeric value such as "abc" makes parseLong fail, which
            // is reported as a ValidationException.
            if ( deletedT != null ) {
                try {
                    obItem.setDeletedT( Long.parseLong(deletedT) );
                }catch ( Exception ex ) {
                    throw new ValidationException( "OpAppProtectionPolicyPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
                }
            }
            addObsoleteItem( obItem );
        }
        
        readElement( element );
        
        
        setClean(false);
        
    }
    
    public Element exportToElement(Document doc) throws ValidationException {

        validate();
        
        Element element = doc.createElement( "OpAppProtectionPolicyPool" );

        // getChildren is used instead of group 3 directly, so every child the base class holds is
        // exported, in its order.
        Vector<?> v = getChildren();
        for ( int i = 0; i < v.size(); i ++ ) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
		for ( int i = 0 ; i < getObsoleteItemCount(); i ++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute( "DeletedI", o.getDeletedI() );
			
			// A DeletedT of -1 is left out as an attribute.
			if ( o.getDeletedT() != -1L )
				e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
			
			element.appendChild( e );
		}
   
        
		// Runs after the child elements are appended, so the inherited attributes are set on the
		// finished element.
		updateElement( element );
        
        return element;
    }



	
	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException 
	{
    	doSerialize( os_for_xml_generating, false );	
	}
    
	
	/**
	 * Writes the opening tag text by hand. trim() removes the trailing space before '>' or "/>" is
	 * added. The closed flag records whether '>' has been written, which decides the closing form.
	 * For example, an empty pool without metadata is written as a single self-closing tag with
	 * NameSpace and _i, _t, _d, _v. An IOException is reported as a ValidationException that
	 * carries only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException 
	{
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<OpAppProtectionPolicyPool ");
            boolean closed= false;
            if ( nameSpace != null && nameSpace.trim().length() > 0 )
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");;
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 ||  oNum > 0) {
                closed = true;
                os_for_xml_generating.write( '>' );
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0 ; i < getObsoleteItemCount(); i ++ ) {
                    ObsoleteItem o = getObsoleteItem( i );
                    o.doSerialize( os_for_xml_generating );
                }
            }
            
			//append the metadta attributes
			if ( appendMetadata ) {
					MetadataAttributes metadata = getMetadataAttributes();
					if ( metadata != null ) {
						// Metadata must go inside the element, so an otherwise empty tag is opened
						// here instead of self-closed.
						if ( ! closed ) {
							closed = true;
							os_for_xml_generating.write( '>' );
						}
						strAttrs = new StringBuffer();
							strAttrs.append( "<Metadata ChechSum=\"");
						strAttrs.append(metadata.getChecksum()).append("\"");
						if (metadata.getOwner() != null) {
								strAttrs.append(" Owner=\"").append(metadata.getOwner()).append("\"");
						}
						strAttrs.append("/>");
						os_for_xml_generating.write(strAttrs.toString().getBytes("UTF-8"));
					}
			}
            
            if ( ! closed )
                os_for_xml_generating.write( "/>".getBytes("UTF-8") );
            else
                os_for_xml_generating.write( "</OpAppProtectionPolicyPool>".getBytes("UTF-8") );
            
        }catch( IOException e ) {
            throw new ValidationException( e.getMessage() );
        }
    }

	


}
