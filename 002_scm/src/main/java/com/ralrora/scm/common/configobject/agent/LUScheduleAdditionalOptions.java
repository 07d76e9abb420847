/*
 * Groups two optional settings objects, each stored as at most one child in its own ChildGroup
 * slot, with no attributes of its own and nothing for validate to check. SAX parsing routes each
 * built child through placeSonObject to its typed setter, while importFromElement reads the first
 * matching element of each kind from a DOM tree. Output goes to a DOM element or to a stream as
 * UTF-8 text, with the children writing themselves in getChildren order. setReadonly locks this
 * object and whichever children are present.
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

public class LUScheduleAdditionalOptions extends AbstractSchema {
	
	/**
	 * Default version
	 */
	private static final long serialVersionUID = 1L;

	




/**
 * The 0' element is LUAvDefinitionCheck.
 * The 1' element is LUChannelFailoverMode.
 */


	public LUScheduleAdditionalOptions() {
        super();
        nameSpace = "agent";
		
		
		// Both keys are registered here, so the getters can call size on the group without a null
		// check.
		children.put( 0x501fd, new ChildGroup(0,1) );
		children.put( 0x501fe, new ChildGroup(0,1) );
    }
	
	public String getObjectTypeName() {
		return "LUScheduleAdditionalOptions";
	}

		

   
   public LUAvDefinitionCheck getOptLUAvDefinitionCheck() {
		ChildGroup cg = this.children.get( 0x501fd );
		// Returns null when no child has been set, or after it was cleared with
		// setOptLUAvDefinitionCheck(null).
		if( cg.size() > 0 )return (LUAvDefinitionCheck)cg.get( 0 );
		return null;
	}  

	public void setOptLUAvDefinitionCheck( LUAvDefinitionCheck value ) {
        // Throws java.lang.Error rather than an exception, so placeSonObject's catch blocks let it
        // pass unwrapped.
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		// Null means clear: the existing child, if any, is removed; otherwise the value goes to
		// setChild.
		if( value == null ) {
			LUAvDefinitionCheck obj = this.getOptLUAvDefinitionCheck();
			if( obj != null )this.removeChild( obj ); 
		}else this.setChild( value );
	}

   public LUChannelFailoverMode getOptLUChannelFailoverMode() {
		ChildGroup cg = this.children.get( 0x501fe );
		if( cg.size() > 0 )return (LUChannelFailoverMode)cg.get( 0 );
		return null;
	}  

	public void setOptLUChannelFailoverMode( LUChannelFailoverMode value ) {
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		if( value == null ) {
			LUChannelFailoverMode obj = this.getOptLUChannelFailoverMode();
			if( obj != null )this.removeChild( obj ); 
		}else this.setChild( value );
	}


	
	public int getObjectType() {
        return 0x501fc;
    }		

	
	
	
	public void validate() throws ValidationException {
    }
	
	
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
            // A child of any other type falls through both checks and is ignored silently.
            if( sonObject instanceof LUAvDefinitionCheck ) {
                try{	
					this.setOptLUAvDefinitionCheck( (LUAvDefinitionCheck)sonObject );
				}catch( RuntimeException re ) {
					throw new SAXException( re );
				}catch( Exception me ) {
					throw new SAXException( me );
				}
				return;
			}	
            if( sonObject instanceof LUChannelFailoverMode ) {
                try{	
					this.setOptLUChannelFailoverMode( (LUChannelFailoverMode)sonObject );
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
	
	/**
	 * Attributes on the start tag, NameSpace included, are not read.
	 */
	public void initByAttributes( Attributes attris ) throws SAXException {
    }
	
	public void setReadonly() {
        // The children are marked after this object, so a setter call on either one fails once
        // this returns.
        super.setReadonly();
		
				if( this.getOptLUAvDefinitionCheck() != null )
					this.getOptLUAvDefinitionCheck().setReadonly();
			
        
        
		
				if( this.getOptLUChannelFailoverMode() != null )
					this.getOptLUChannelFailoverMode().setReadonly();
			
        
    }
	
	

	public void checkIntegrity() throws SAXException{
	}
	
	public void importFromElement( Element element ) throws ValidationException {
	 if( !"LUScheduleAdditionalOptions".equals( element.getNodeName() ) )
     		throw new ValidationException( "LUScheduleAdditionalOptions: can't import element("+element.getNodeName()+")!" );
		
		
		
				// Elements of the same name after the first are ignored, and each child is
				// imported completely before the setter attaches it.
				ArrayList<Element> v = XMLHelper.getChildElementByName( element, "LUAvDefinitionCheck" );
				if( v.size() > 0 ) {
					LUAvDefinitionCheck lUAvDefinitionCheckObj = new LUAvDefinitionCheck();
					lUAvDefinitionCheckObj.importFromElement( v.get( 0 ) );
					this.setOptLUAvDefinitionCheck( lUAvDefinitionCheckObj );
				}
				
				v = XMLHelper.getChildElementByName( element, "LUChannelFailoverMode" );
				if( v.size() > 0 ) {
					LUChannelFailoverMode lUChannelFailoverModeObj = new LUChannelFailoverMode();
					lUChannelFailoverModeObj.importFromElement( v.get( 0 ) );
					this.setOptLUChannelFailoverMode( lUChannelFailoverModeObj );
				}
				
	}
	
	
	

	public Element exportToElement( Document doc ) throws ValidationException {
		this.validate();
        Element element = doc.createElement( "LUScheduleAdditionalOptions" );
		
		
		
		
	
        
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
		StringBuffer strAttrs = new StringBuffer( "<LUScheduleAdditionalOptions " );
		
		
		
		
	
			
        // With the constructor's namespace and no children, the output is
        // <LUScheduleAdditionalOptions NameSpace="agent"/>.
        if( this.nameSpace != null && this.nameSpace.trim().length() > 0 )
            strAttrs.append( "NameSpace=\"" ).append( this.nameSpace ).append( "\" " );
        
        os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );
        boolean closed = false;
        Vector v = this.getChildren();
        int cNum = v.size();
        
    	// cNum counts both children together, so the element takes its open-and-close form as soon
    	// as either one is present.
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
            os_for_xml_generating.write( "</LUScheduleAdditionalOptions>".getBytes( "UTF-8" ) );
        } 
        }catch( IOException e ) {
            // An I/O error may leave a partly written tag on the stream, and it is rethrown as a
            // ValidationException carrying the IOException's message.
            throw new ValidationException( e.getMessage() );
        }
    }
	
}
