/*
 * Holds one named policy in the agent configuration: three attributes (Enable, Name, Description)
 * and up to three optional child objects, each kept in its own ChildGroup slot in the inherited
 * children map. A SAX parser fills it by calling initByAttributes for the attributes and then
 * placeSonObject for each parsed child; importFromElement fills it from a DOM element instead. It
 * is written out either as a DOM element or as UTF-8 text on a stream. Every setter refuses
 * changes once setReadonly has been called, setReadonly passes that state down to any children
 * present, and both output paths run validate first, so a policy without a Name is never written.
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

public class LUPolicy extends AbstractSchema {
	
	/**
	 * Default version
	 */
	private static final long serialVersionUID = 1L;

	

	/**
	 * Null means the Enable attribute was absent, and then it is neither exported nor serialized;
	 * getDefEnable reports TRUE, but that value is not written into this field.
	 */
	private Boolean enable = null;

	/**
	 * Required: validate, initByAttributes and importFromElement all reject a policy whose Name is
	 * null.
	 */
	private String name = null;

	private String description = null;


/**
 * The 0' element is LUContentSourceInfo.
 * The 1' element is LUDownloadSchedule.
 * The 2' element is LUGeneralConfig.
 */


	public LUPolicy() {
        super();
        nameSpace = "agent";
		
		
		// Registers one slot per child type under the keys the getters below read, so children.get
		// in those getters never returns null. Each slot is created as ChildGroup(0,1), and the
		// getters only ever read element 0.
		children.put( 0x501eb, new ChildGroup(0,1) );
		children.put( 0x501fa, new ChildGroup(0,1) );
		children.put( 0x501ff, new ChildGroup(0,1) );
    }
	
	public String getObjectTypeName() {
		return "LUPolicy";
	}

		

   
    /**
     * Returns the fixed value TRUE whatever the stored field holds; getOptEnable still returns
     * null when Enable was never set.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }


   public Boolean getOptEnable() {
		return this.enable;
	}

    public void setOptEnable( Boolean value ) {
        // Throws java.lang.Error rather than an exception, so the catch (Exception) blocks in
        // placeSonObject do not wrap it into a SAXException; the same holds for every setter here.
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		this.enable = value;
	}

   public String getName() {
		return this.name;
	}

    public void setName( String value ) {
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		this.name = value;
	}

   public String getOptDescription() {
		return this.description;
	}

    public void setOptDescription( String value ) {
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		this.description = value;
	}


   public LUContentSourceInfo getOptLUContentSourceInfo() {
		ChildGroup cg = this.children.get( 0x501eb );
		// Returns the single stored child, or null when the slot is empty.
		if( cg.size() > 0 )return (LUContentSourceInfo)cg.get( 0 );
		return null;
	}  

	public void setOptLUContentSourceInfo( LUContentSourceInfo value ) {
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		// Passing null clears the slot by removing the current child, and does nothing if the slot
		// is already empty; a non-null value is handed to setChild.
		if( value == null ) {
			LUContentSourceInfo obj = this.getOptLUContentSourceInfo();
			if( obj != null )this.removeChild( obj ); 
		}else this.setChild( value );
	}

   public LUDownloadSchedule getOptLUDownloadSchedule() {
		ChildGroup cg = this.children.get( 0x501fa );
		if( cg.size() > 0 )return (LUDownloadSchedule)cg.get( 0 );
		return null;
	}  

	public void setOptLUDownloadSchedule( LUDownloadSchedule value ) {
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		if( value == null ) {
			LUDownloadSchedule obj = this.getOptLUDownloadSchedule();
			if( obj != null )this.removeChild( obj ); 
		}else this.setChild( value );
	}

   public LUGeneralConfig getOptLUGeneralConfig() {
		ChildGroup cg = this.children.get( 0x501ff );
		if( cg.size() > 0 )return (LUGeneralConfig)cg.get( 0 );
		return null;
	}  

	public void setOptLUGeneralConfig( LUGeneralConfig value ) {
        if( this.isReadonly() )throw new Error( "The schema object is got by readonly, can't be changed!" ); 
		if( value == null ) {
			LUGeneralConfig obj = this.getOptLUGeneralConfig();
			if( obj != null )this.removeChild( obj ); 
		}else this.setChild( value );
	}


	
	public int getObjectType() {
        return 0x501e8;
    }		

	
	
	
	public void validate() throws ValidationException {
        // Only Name is checked; Enable, Description and the children may all be absent.
        if( this.name == null )throw new ValidationException( "LUPolicy/Name: attribute is required!" );
    }
	
	
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
            // Routes a child built by the SAX parser to its setter by runtime type. A child of any
            // other type is ignored with no error, and exceptions from a setter are wrapped in
            // SAXException.
            if( sonObject instanceof LUContentSourceInfo ) {
                try{	
					this.setOptLUContentSourceInfo( (LUContentSourceInfo)sonObject );
				}catch( RuntimeException re ) {
					throw new SAXException( re );
				}catch( Exception me ) {
					throw new SAXException( me );
				}
				return;
			}	
            if( sonObject instanceof LUDownloadSchedule ) {
                try{	
					this.setOptLUDownloadSchedule( (LUDownloadSchedule)sonObject );
				}catch( RuntimeException re ) {
					throw new SAXException( re );
				}catch( Exception me ) {
					throw new SAXException( me );
				}
				return;
			}	
            if( sonObject instanceof LUGeneralConfig ) {
                try{	
					this.setOptLUGeneralConfig( (LUGeneralConfig)sonObject );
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
		try {	
            String value =  attris.getValue( "Enable" );
            // Only the exact string "1" gives true; any other present value, for example "true" or
            // "0", gives false, and an absent attribute leaves the field unchanged.
            if( value != null )this.enable = ("1".equals( value ));
           value =  attris.getValue( "Name" );
            // Name is checked before it is assigned, so a missing Name leaves this.name untouched
            // and surfaces as a SAXException wrapping the ValidationException.
            if( value == null )throw new ValidationException( "LUPolicy/Name: attribute is required!" );
            this.name = value;
           value =  attris.getValue( "Description" );
            if( value != null )this.description = value;
        }catch( RuntimeException re ) {
            throw new SAXException( re );
        }catch( Exception me ) {
            throw new SAXException( me );
        }
    }
	
	public void setReadonly() {
        // Marks this object first, then each child that exists, so the whole subtree rejects later
        // setter calls.
        super.setReadonly();
		
				if( this.getOptLUContentSourceInfo() != null )
					this.getOptLUContentSourceInfo().setReadonly();
			
        
        
		
				if( this.getOptLUDownloadSchedule() != null )
					this.getOptLUDownloadSchedule().setReadonly();
			
        
        
		
				if( this.getOptLUGeneralConfig() != null )
					this.getOptLUGeneralConfig().setReadonly();
			
        
    }
	
	

	public void checkIntegrity() throws SAXException{
	}
	
	public void importFromElement( Element element ) throws ValidationException {
	 // Rejects an element whose tag is not LUPolicy before reading anything from it.
	 if( !"LUPolicy".equals( element.getNodeName() ) )
     		throw new ValidationException( "LUPolicy: can't import element("+element.getNodeName()+")!" );
		
		
				   // Attributes are assigned straight to the fields, skipping the readonly check
				   // the setters make; Enable follows the same "1"-only rule as initByAttributes.
				   String value = XMLHelper.getAttribute( element, "Enable" );
				   if( value != null )this.enable = ("1".equals( value ));
				   value =  XMLHelper.getAttribute( element, "Name" );
            if( value == null )throw new ValidationException( "LUPolicy/Name: attribute is required!" );
            this.name = value;
				   value =  XMLHelper.getAttribute( element, "Description" );
				   if( value != null )this.description = value;
				
				// Only the first matching child element is imported. Each child object is fully
				// imported before it is attached, so a failing child import leaves this slot
				// unchanged.
				ArrayList<Element> v = XMLHelper.getChildElementByName( element, "LUContentSourceInfo" );
				if( v.size() > 0 ) {
					LUContentSourceInfo lUContentSourceInfoObj = new LUContentSourceInfo();
					lUContentSourceInfoObj.importFromElement( v.get( 0 ) );
					this.setOptLUContentSourceInfo( lUContentSourceInfoObj );
				}
				
				v = XMLHelper.getChildElementByName( element, "LUDownloadSchedule" );
				if( v.size() > 0 ) {
					LUDownloadSchedule lUDownloadScheduleObj = new LUDownloadSchedule();
					lUDownloadScheduleObj.importFromElement( v.get( 0 ) );
					this.setOptLUDownloadSchedule( lUDownloadScheduleObj );
				}
				
				v = XMLHelper.getChildElementByName( element, "LUGeneralConfig" );
				if( v.size() > 0 ) {
					LUGeneralConfig lUGeneralConfigObj = new LUGeneralConfig();
					lUGeneralConfigObj.importFromElement( v.get( 0 ) );
					this.setOptLUGeneralConfig( lUGeneralConfigObj );
				}
				
	}
	
	
	

	public Element exportToElement( Document doc ) throws ValidationException {
		// Validation runs before any element is created, so a policy without a Name yields no
		// element.
		this.validate();
        Element element = doc.createElement( "LUPolicy" );
		
		
		
		
	
				if( this.enable != null )element.setAttribute( "Enable", (enable.booleanValue()?"1":"0") );
				if( this.name != null )element.setAttribute( "Name", name );
				if( this.description != null )element.setAttribute( "Description", description );
			
        
		// Children are appended in the order getChildren returns them, and each exports itself
		// recursively.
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
		// Each attribute is appended with a trailing space, and trim drops the last one before
		// writing: "<LUPolicy Enable="1" " becomes "<LUPolicy Enable="1"".
		StringBuffer strAttrs = new StringBuffer( "<LUPolicy " );
		
		
		
		
	
				if( this.enable != null )strAttrs.append( "Enable=" ).append( enable.booleanValue()?"\"1\" ":"\"0\" " );
				// Name and Description go through AbstractSchema.checkXMLContent before being
				// quoted; Enable skips that step because it is only ever "1" or "0".
				if( this.name != null )strAttrs.append( "Name=\"" ).append( AbstractSchema.checkXMLContent(name) ).append( "\" " );
				if( this.description != null )strAttrs.append( "Description=\"" ).append( AbstractSchema.checkXMLContent(description) ).append( "\" " );
			
        
        // NameSpace is written only when non-blank; the constructor sets it to "agent".
        if( this.nameSpace != null && this.nameSpace.trim().length() > 0 )
            strAttrs.append( "NameSpace=\"" ).append( this.nameSpace ).append( "\" " );
        
        // The start tag is left open here; the branch below finishes it either as an empty element
        // with "/>" or with ">", the serialized children and a closing tag.
        os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );
        boolean closed = false;
        Vector v = this.getChildren();
        int cNum = v.size();
        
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
            os_for_xml_generating.write( "</LUPolicy>".getBytes( "UTF-8" ) );
        } 
        }catch( IOException e ) {
            // An I/O failure is rethrown as a ValidationException built from the IOException's
            // message alone.
            throw new ValidationException( e.getMessage() );
        }
    }
	
}
