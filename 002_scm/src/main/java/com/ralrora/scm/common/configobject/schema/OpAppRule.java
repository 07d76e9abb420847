/*
 * Models one rule with the attributes Enable, Id, Name, Description and RefId, and exactly one
 * OpProcess child (key 422) and one OpPermissionList child (key 430). It can be built by a
 * SAX-style reader through initByAttributes followed by placeSonObject, or from a DOM element
 * through importFromElement. It is written out through exportToElement or doSerialize, and both
 * call validate first. validate requires Id, Name and both children. Setters mark the object dirty
 * and throw Error once setReadonly has run. setReadonly cascades to both children and to the
 * obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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

public class OpAppRule extends ConfigObject implements NamedObject {

	private static final long serialVersionUID = 1L;
    
    
    public OpAppRule() {
        this(true);
    }
    /**
     * Both child groups are registered here whether or not init() runs.
     */
    public OpAppRule(boolean needInit) {
        super();
        
        nameSpace = "schema";
        
        if ( needInit )
            init();
            
        children.put( 422, new ChildGroup( 1, 1 ) );
        children.put( 430, new ChildGroup( 1, 1 ) );
        
    }
  
    public String getObjectTypeName() {
        return "OpAppRule";
    }
    
    /**
     * Returns TRUE on every call, whatever the enable field holds.
     */
    public java.lang.Boolean getDefEnable() {    		
                return Boolean.TRUE;    
            
    }
    /**
     * Returns null when no Enable value was ever set or read.
     */
    public java.lang.Boolean getOptEnable() {    		
                return this.enable;    
            
    }

    /**
     * Tri-state: null means absent, and only a non-null value is written out, as "1" or "0".
     */
    private java.lang.Boolean enable;
    /**
     * setDirty runs before the assignment, after the read-only check. The same pattern is followed
     * by the other setters below.
     */
    public void setOptEnable(java.lang.Boolean value ) {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setDirty();
        
        this.enable = value;
    }


    /**
     * Required: validate, initByAttributes and importFromElement all reject a missing Id.
     */
    private java.lang.String id;
    public java.lang.String getId() {    		
                return this.id;    
            
    }


    public void setId(java.lang.String value ) {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setDirty();
        
        this.id = value;
    }



    /**
     * Required like id. This is also the name the NamedObject methods of this class report through
     * getName.
     */
    private java.lang.String name;
    public java.lang.String getName() {    		
                return this.name;    
            
    }


    public void setName(java.lang.String value ) {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setDirty();
        
        this.name = value;
    }



    /**
     * Optional: only written out when non-null.
     */
    private java.lang.String description;
    public java.lang.String getOptDescription() {    		
                return this.description;    
            
    }


    public void setOptDescription(java.lang.String value ) {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setDirty();
        
        this.description = value;
    }



    /**
     * Optional: only written out when non-null.
     */
    private java.lang.String refId;
    public java.lang.String getOptRefId() {    		
                return this.refId;    
            
    }


    public void setOptRefId(java.lang.String value ) {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        setDirty();
        
        this.refId = value;
    }


    /**
     * Returns the first entry of group 422, or null when the group is empty.
     */
    public OpProcess getOpProcess() {
        ChildGroup childGroup = children.get(422);
        if ( childGroup.size() > 0 )
            return (OpProcess)childGroup.get(0);
        else
            return null;
    }
    
    /**
     * Passing null removes the current OpProcess, if one exists. A non-null value goes to setChild
     * without an index, so placing it in group 422 is left to the inherited code.
     */
    public void setOpProcess( OpProcess value ) {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        if ( value == null ) {       
            OpProcess obj = getOpProcess();
            if ( obj != null )
                removeChild(obj);                   
        }else {
            setChild( value );
        }
            
    }



    /**
     * Same lookup as getOpProcess, but against group 430.
     */
    public OpPermissionList getOpPermissionList() {
        ChildGroup childGroup = children.get(430);
        if ( childGroup.size() > 0 )
            return (OpPermissionList)childGroup.get(0);
        else
            return null;
    }
    
    /**
     * Null removes the current list; otherwise setChild places the value, as in setOpProcess.
     */
    public void setOpPermissionList( OpPermissionList value ) {
        if ( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
            
        if ( value == null ) {     	      
            OpPermissionList obj = getOpPermissionList();
            if ( obj != null )
                removeChild(obj);                   
        }else {
            setChild( value );
        }
            
    }




    public int getObjectType() {
        return 421;
    }

	/**
	 * Checks in a fixed order (Id, Name, OpProcess, OpPermissionList) and throws on the first one
	 * missing. Enable, Description and RefId are never checked. The two child checks reuse the
	 * "attribute is required" wording, although they test child objects.
	 */
	public void validate() throws ValidationException {
        if ( this.id == null )
            throw new ValidationException( "OpAppRule/Id: attribute is required!" );
	
        if ( this.name == null )
            throw new ValidationException( "OpAppRule/Name: attribute is required!" );
	
        if ( getOpProcess() == null )
            throw new ValidationException( "OpAppRule/OpProcess: attribute is required!" );
                
        if ( getOpPermissionList() == null )
            throw new ValidationException( "OpAppRule/OpPermissionList: attribute is required!" );
                
	}

    
    /**
     * Routes each parsed child through its setter, so the read-only guard and the removal logic
     * apply here too. Types other than the three handled are ignored. The Error from a read-only
     * rule escapes unwrapped, because it is not an Exception.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ( sonObject instanceof ObsoleteItem ) {
            addObsoleteItem( (ObsoleteItem)sonObject );
            setClean(false);
            return;
        }
      if ( sonObject instanceof OpProcess ) {
         try {
            setOpProcess( (OpProcess)sonObject );
            setClean(false);
            return;
         }catch ( RuntimeException xe) {
            throw new SAXException(xe);
         }catch ( Exception xe1) {
            throw new SAXException(xe1);
         }
      }
      if ( sonObject instanceof OpPermissionList ) {
         try {
            setOpPermissionList( (OpPermissionList)sonObject );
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
	 * Attributes are assigned straight to the fields, without the setters, so neither setDirty nor
	 * the read-only guard runs.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
            String value;
            
			// Only the exact text "1" gives true. "true" or "yes" gives false, and an absent
			// attribute leaves enable unchanged.
			value = attris.getValue( "Enable" );
            if ( value != null ) 
                this.enable = "1".equals(value);
		// A missing Id or Name throws ValidationException, which the catch below turns into
		// SAXException. Fields assigned before the throw keep their new values.
		value = attris.getValue( "Id" );
            if ( value == null )
                throw new ValidationException( "OpAppRule/Id: attribute is required!" );

            this.id = value;
			value = attris.getValue( "Name" );
            if ( value == null )
                throw new ValidationException( "OpAppRule/Name: attribute is required!" );

            this.name = value;
			value = attris.getValue( "Description" );
            if ( value != null ) 
                this.description = value;
			value = attris.getValue( "RefId" );
            if ( value != null ) 
                this.refId = value;
			// Runs last, so any inherited attributes are read only after Id and Name have passed
			// their checks.
			readElement( attris );
		}catch ( RuntimeException xe) {
			throw new SAXException(xe);
		}catch ( Exception xe1) {
			throw new SAXException(xe1);
		}
	}


	
	/**
	 * Checks each child for null because the rule may be made read-only before both children are
	 * placed.
	 */
	public void setReadonly() {
		super.setReadonly();
        if ( getOpProcess() != null )
            getOpProcess().setReadonly();
        if ( getOpPermissionList() != null )
            getOpPermissionList().setReadonly();
        
		for ( int i = 0 ; i < getObsoleteItemCount(); i ++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			o.setReadonly();
		}
	}
    
    /**
     * Only confirms that both child groups exist. Calling size() on a missing group throws, and
     * that becomes a SAXException; whether each group actually holds a child is not checked.
     */
    public void checkIntegrity() throws SAXException {
        try {
            children.get(422).size();
        }catch ( Throwable t ) {
            throw new SAXException( "OpAppRule: can't import element == OpProcess!" );
        }
        try {
            children.get(430).size();
        }catch ( Throwable t ) {
            throw new SAXException( "OpAppRule: can't import element == OpPermissionList!" );
        }
    }
    
    /**
     * Follows the same order as the SAX path (attributes, then children, then obsolete items, then
     * readElement), assigning fields directly. Because the Id or Name check may fail after Enable
     * has been set, a failed import can leave the object partly updated.
     */
    public void importFromElement(Element element) throws ValidationException {
        int i;
        
        if ( ! "OpAppRule".equals( element.getNodeName() ) )
            throw new ValidationException( "OpAppRule: can't import element(" + element.getNodeName() + ")!" );
        
        String value;
        
        // Uses the same rule as initByAttributes: only "1" means true.
        value = XMLHelper.getAttribute( element, "Enable" );
        if ( value != null )
            this.enable = "1".equals(value);
                    
        value = XMLHelper.getAttribute( element, "Id" );
        if ( value == null )
            throw new ValidationException( "OpAppRule/Id: attribute is required!" );

        this.id = value;
        
        value = XMLHelper.getAttribute( element, "Name" );
        if ( value == null )
            throw new ValidationException( "OpAppRule/Name: attribute is required!" );

        this.name = value;
        
        value = XMLHelper.getAttribute( element, "Description" );
        if ( value != null )
            this.description = value;
                    
        value = XMLHelper.getAttribute( element, "RefId" );
        if ( value != null )
            this.refId = value;
                    
        // Exactly one OpProcess element is required. Zero or two both fail, and the child's own
        // importFromElement can fail as well.
        ArrayList<Element> v = XMLHelper.getChildElementByName( element, "OpProcess" );
        if ( v.size() != 1 )
            throw new ValidationException( "OpAppRule/OpProcess: element is require!" );
        OpProcess opProcessObj = new OpProcess();
        opProcessObj.importFromElement( v.get(0) );
        setOpProcess( opProcessObj );
            
        // Exactly one OpPermissionList element is required, by the same count rule as OpProcess.
        v = XMLHelper.getChildElementByName( element, "OpPermissionList" );
        if ( v.size() != 1 )
            throw new ValidationException( "OpAppRule/OpPermissionList: element is require!" );
        OpPermissionList opPermissionListObj = new OpPermissionList();
        opPermissionListObj.importFromElement( v.get(0) );
        setOpPermissionList( opPermissionListObj );
            
        // Obsolete items are read as in the pool class: DeletedI is required, and DeletedT is
        // optional but must parse as a long.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
        for ( i = 0; i < obsoleteItems.size(); i ++ ) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
            if ( deletedI == null )
                throw new ValidationException( "OpAppRule/ObsoleteItem/DeletedI: element is require!" );
            
            ObsoleteItem obItem = new ObsoleteItem( deletedI );
            
            String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
            if ( deletedT != null ) {
                try {
                    obItem.setDeletedT( Long.parseLong(deletedT) );
                }catch ( Exception ex ) {
                    throw new ValidationException( "OpAppRule/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
                }
            }
            addObsoleteItem( obItem );
        }
        
        readElement( element );
        
        
        setClean(false);
        
    }
    
    /**
     * validate() runs first, so Id and Name are always non-null by the time the null checks below
     * run, and missing children stop the export before any element is built.
     */
    public Element exportToElement(Document doc) throws ValidationException {

        validate();
        
        Element element = doc.createElement( "OpAppRule" );

        // Enable is written as "1" or "0" only when it was set; a null enable omits the attribute.
        if ( this.enable != null )
            element.setAttribute( "Enable", enable.booleanValue() ? "1" : "0" );
        
        if ( this.id != null )
            element.setAttribute( "Id", this.id.toString() );
        
        if ( this.name != null )
            element.setAttribute( "Name", this.name );
        
        if ( this.description != null )
            element.setAttribute( "Description", this.description );
        
        if ( this.refId != null )
            element.setAttribute( "RefId", this.refId );
        
        // Children go first, then obsolete items, then updateElement adds the inherited attributes
        // to the finished element.
        Vector<?> v = getChildren();
        for ( int i = 0; i < v.size(); i ++ ) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
		for ( int i = 0 ; i < getObsoleteItemCount(); i ++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute( "DeletedI", o.getDeletedI() );
			
			if ( o.getDeletedT() != -1L )
				e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
			
			element.appendChild( e );
		}
   
        
		updateElement( element );
        
        return element;
    }



	
	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException 
	{
    	doSerialize( os_for_xml_generating, false );	
	}
    
	
	/**
	 * Values are passed through checkXMLContent, while NameSpace and the _i, _t, _d, _v values are
	 * appended as they are. For example, with enable TRUE, id "r1" and name "n", the opening text
	 * is <OpAppRule Enable="1" Id="r1" Name="n" NameSpace="schema" followed by the four underscore
	 * attributes; trim() then drops the final space. IOExceptions become ValidationException.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException 
	{
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<OpAppRule ");
            boolean closed= false;
            if ( this.enable != null )
                strAttrs.append("Enable=").append( this.enable.booleanValue() ? "\"1\" " : "\"0\" " );
            
            if ( this.id != null )
                strAttrs.append("Id=\"").append( checkXMLContent( this.id.toString() ) ).append("\" ");;
            
            if ( this.name != null )
                strAttrs.append("Name=\"").append( checkXMLContent( this.name ) ).append("\" ");;
            
            if ( this.description != null )
                strAttrs.append("Description=\"").append( checkXMLContent( this.description ) ).append("\" ");;
            
            if ( this.refId != null )
                strAttrs.append("RefId=\"").append( checkXMLContent( this.refId ) ).append("\" ");;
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
            // The element is opened with '>' only when there is nested content. Otherwise it stays
            // open for a possible Metadata element or a self-closing end.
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
						// Metadata needs an opened element, so '>' is written here if nothing else
						// has opened it.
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
            
            // closed decides the ending: "/>" when nothing was nested, and the full end tag
            // otherwise.
            if ( ! closed )
                os_for_xml_generating.write( "/>".getBytes("UTF-8") );
            else
                os_for_xml_generating.write( "</OpAppRule>".getBytes("UTF-8") );
            
        }catch( IOException e ) {
            throw new ValidationException( e.getMessage() );
        }
    }

	


}
