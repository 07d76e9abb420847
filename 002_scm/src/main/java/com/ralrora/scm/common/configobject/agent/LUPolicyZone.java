/*
 * Holds an ordered list of LUPolicy objects and nothing else: it reads no attributes, and validate
 * checks nothing. SAX parsing fills it through placeSonObject, and importFromElement fills it from
 * a DOM element. It is written out as a DOM element or as UTF-8 text, with each policy exporting
 * or serializing itself in turn. setReadonly cascades to every policy it holds.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class LUPolicyZone extends AbstractSchema {
	
	/**
	 * Default version
	 */
	private static final long serialVersionUID = 1L;

	




	public LUPolicyZone() {
        super();
        nameSpace = "agent";
		
		
		// The key matches the value LUPolicy.getObjectType returns. The group is created as
		// ChildGroup(0, Integer.MAX_VALUE), unlike the ChildGroup(0,1) slots used for single
		// optional children.
		children.put( 0x501e8, new ChildGroup(0,Integer.MAX_VALUE) );
		
    }
	
	public String getObjectTypeName() {
		return "LUPolicyZone";
	}

		

   
    public void addLUPolicy( LUPolicy value ) {
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		this.addChild( value );
	}

    
    public void addLUPolicy( int index, LUPolicy value ) {
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		this.addChild( index, value );
	}

    /**
     * Builds a new Vector on each call, so adding to or removing from the returned list does not
     * change this zone; the LUPolicy objects themselves are shared, not copied.
     */
    public Vector<LUPolicy> getLUPolicy() {
        Vector<LUPolicy> v = new Vector<LUPolicy>();
        for( Transportable child:this.children.get( 0x501e8 ) ) {
            v.add( (LUPolicy)child );
        }
        return v;
    }

	public int getLUPolicyCount() {
        ChildGroup cg = this.children.get( 0x501e8 ); 
		return cg.size();
	}

   public LUPolicy getLUPolicy( int index ) {
		ChildGroup cg = this.children.get( 0x501e8 );
		// Reads by position from the same group that addLUPolicy appends to or inserts into, so
		// the index follows the current list order.
		return (LUPolicy)cg.get( index );
	}  
    
   public void setLUPolicy( int index, LUPolicy value ) {
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		this.setChild( index, value );
	}

    public void removeLUPolicy( LUPolicy value ) {
        this.removeChild( value );
    }

	


	
	public int getObjectType() {
        return 0x50137;
    }		

	
	
	
	public void validate() throws ValidationException {
    }
	
	
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
            if( sonObject instanceof LUPolicy ) {
                try{	
					this.addLUPolicy( (LUPolicy)sonObject );
				}catch( RuntimeException re ) {
					throw new SAXException( re );
				}catch( Exception me ) {
					throw new SAXException( me );
				}
				return;
			}	
    }
	
	public void putTextContent( String tContent ) throws SAXException {
        
    }
	
	public void initByAttributes( Attributes attris ) throws SAXException {
    }
	
	public void setReadonly() {
        super.setReadonly();
		int objCnt = 0;
		
				// The zone itself is marked first; the count is then taken and each policy is
				// marked by index.
				objCnt = this.getLUPolicyCount();
				for( int i=0; i<objCnt; i++ )
					this.getLUPolicy( i ).setReadonly();
        
    }
	
	

	public void checkIntegrity() throws SAXException{
	}
	
	public void importFromElement( Element element ) throws ValidationException {
	 if( !"LUPolicyZone".equals( element.getNodeName() ) )
     		throw new ValidationException( "LUPolicyZone: can't import element("+element.getNodeName()+")!" );
		
		
		
				// Imports every LUPolicy child element in document order. If one lacks a Name, its
				// import throws and ends the loop, with the earlier policies already added.
				ArrayList<Element> v = XMLHelper.getChildElementByName( element, "LUPolicy" );
				for( int i=0; i<v.size(); i++ ) {
					LUPolicy lUPolicyObj = new LUPolicy();
					lUPolicyObj.importFromElement( v.get( i ) );
					this.addLUPolicy( lUPolicyObj );
				}
				
	}
	
	
	

	public Element exportToElement( Document doc ) throws ValidationException {
		this.validate();
        Element element = doc.createElement( "LUPolicyZone" );
		
		
		
		
	
        
		Vector v = this.getChildren();
		for( int i=0; i<v.size(); i++ ) {
			Transportable t = (Transportable)v.get( i );
			element.appendChild( t.exportToElement( doc ) );
		}
        return element;
	}
	
	
	public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException {
		try{
		 this.validate();
		StringBuffer strAttrs = new StringBuffer( "<LUPolicyZone " );
		
		
		
		
	
			
        // Only the NameSpace attribute is written, so an empty zone with the default namespace
        // serializes as <LUPolicyZone NameSpace="agent"/>.
        if( this.nameSpace != null && this.nameSpace.trim().length() > 0 )
            strAttrs.append( "NameSpace=\"" ).append( this.nameSpace ).append( "\" " );
        
        os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );
        boolean closed = false;
        Vector v = this.getChildren();
        int cNum = v.size();
        
    	// With at least one policy, ">" closes the start tag, and each policy writes its own
    	// element before the closing </LUPolicyZone>.
    	if( cNum > 0 ) {
        	os_for_xml_generating.write( '>' );
        	closed = true;
        	for( int i=0; i<v.size(); i++ ) {
        		Transportable t = (Transportable)v.get( i );
				t.doSerialize( os_for_xml_generating );
		}
    	}
        if( !closed ) { 
            os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
        }
        else {
            os_for_xml_generating.write( "</LUPolicyZone>".getBytes( "UTF-8" ) );
        } 
        }catch( IOException e ) {
            throw new ValidationException( e.getMessage() );
        }
    }
	
}
