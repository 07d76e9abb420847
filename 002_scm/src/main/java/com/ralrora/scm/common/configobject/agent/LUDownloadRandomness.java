/*
 * Keeps an optional on/off flag and an optional long value for an XML element named
 * LUDownloadRandomness, and converts them between fields and XML. It registers no child groups and
 * ignores parsed children. Input comes from SAX attributes through initByAttributes or from a DOM
 * element through importFromElement. Output goes to a DOM element through exportToElement or to
 * UTF-8 text through doSerialize, and a null field is left out on both output paths.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LUDownloadRandomness extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	
	private Boolean enabled;
	/**
	 * randomizeTime has no getDef* method, so a null here carries no stated fallback. It is
	 * written back as the plain decimal from Long.toString.
	 */
	private Long randomizeTime;

	public LUDownloadRandomness( ) {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "LUDownloadRandomness";
	}

	public Boolean getDefEnabled( ) {
		return Boolean.TRUE;
	}

	public Boolean getOptEnabled( ) {
		return enabled;
	}

	/**
	 * Throws an Error once setReadonly has been called; an Error escapes the Exception catch
	 * blocks in the parsing methods.
	 */
	public void setOptEnabled( Boolean value ) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		enabled = value;
	}

	public Long getOptRandomizeTime( ) {
		return randomizeTime;
	}

	public void setOptRandomizeTime( Long value ) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		randomizeTime = value;
	}

	public int getObjectType() {
		return 328187;
	}
		
	/**
	 * Nothing is checked: both attributes are optional and any long is accepted.
	 */
	public void validate() throws ValidationException {
	}
	
	/**
	 * Parsed child elements are dropped without error.
	 */
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
	}
	
	public void putTextContent( String tContent ) throws SAXException {
	}
	
	public void initByAttributes( Attributes attris ) throws SAXException {
		try {
			String value;
		  value = attris.getValue( "Enabled" );
		  // Only the exact string 1 means TRUE; any other present value, even true, gives FALSE.
		  if( value != null )
		  	enabled = ( "1".equals( value ) ) ? Boolean.TRUE : Boolean.FALSE;
		  value = attris.getValue( "RandomizeTime" );
		  // Long.valueOf rejects surrounding spaces and values beyond the long range, such as
		  // 9223372036854775808. The NumberFormatException becomes a ValidationException naming
		  // the attribute, and then a SAXException.
		  if( value != null ) {
		  	try {
		  	  randomizeTime = Long.valueOf( value );
		  	} catch ( RuntimeException e ) {
					throw new ValidationException( "LUDownloadRandomness/RandomizeTime: invalid attribute value:" + value + "! " + e.getMessage() );
				}
		  	catch( java.lang.Exception e ) {
					throw new ValidationException( "LUDownloadRandomness/RandomizeTime: invalid attribute value:" + value + "! " + e.getMessage() );
				}
		  }
		}	catch ( RuntimeException e ) {
			throw new SAXException( e );
		}
		catch( java.lang.Exception e ) {
			throw new SAXException( e );
		}
	}
	
	public void setReadonly() {
		super.setReadonly( );
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	/**
	 * Follows the same rules as initByAttributes, but ValidationException is thrown directly
	 * rather than wrapped. An element with any other name is refused before any field changes.
	 */
	public void importFromElement( Element element ) throws ValidationException {
		 if( !"LUDownloadRandomness".equals( element.getNodeName( ) ) ) 
		 	throw new ValidationException("LUDownloadRandomness: can't import element("+element.getNodeName( )+")!");

	  String value;
	  value = XMLHelper.getAttribute( element, "Enabled" );
	  if( value != null )
	  	enabled = ( "1".equals( value ) ) ? Boolean.TRUE : Boolean.FALSE;
	  value = XMLHelper.getAttribute( element, "RandomizeTime" );
	  if( value != null ) {
	  	try {
	  	  randomizeTime = Long.valueOf( value );
	  	} catch( java.lang.Exception e ) {
				throw new ValidationException( "LUDownloadRandomness/RandomizeTime: invalid attribute value:" + value + "! " + e.getMessage() );
			}
	  }
	}
	
	public Element exportToElement( Document doc ) throws ValidationException {
		validate( );
		Element element = doc.createElement( "LUDownloadRandomness" );

		if( enabled != null )
			element.setAttribute( "Enabled", enabled.booleanValue() ? "1" : "0" );
		if( randomizeTime != null )
			element.setAttribute( "RandomizeTime", randomizeTime.toString() );

		Vector v;
		Transportable t;
		v = getChildren( );
		for( int i=0;i<v.size( );i++ ) {
			t = (Transportable)v.get( i );
			element.appendChild( t.exportToElement( doc ) );
		}

		return element;
	}
	
	public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException {
		try {
			validate( );
			// With enabled FALSE, randomizeTime 30, nameSpace agent and no children, the trimmed
			// output is <LUDownloadRandomness Enabled="0" RandomizeTime="30" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer( "<LUDownloadRandomness " );
			if( enabled != null )
				strAttrs.append( "Enabled=" ).append( enabled.booleanValue() ? "\"1\" " : "\"0\" " );
			if( randomizeTime != null )
				strAttrs.append( "RandomizeTime=\"" ).append( randomizeTime.toString() ).append( "\" " );
			if( nameSpace != null && nameSpace.trim( ).length( ) > 0 )
				 strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
			os_for_xml_generating.write(strAttrs.toString( ).trim( ).getBytes( "UTF-8" ) );
			boolean closed = false;
			Vector v;
			Transportable t;
			int cNum;
			v = getChildren( );
			cNum = v.size( );
			if( cNum > 0 ) {
				os_for_xml_generating.write( '>' );
				closed = true;
				for( int i=0;i<v.size( );i++ ) {
					t = (Transportable)v.get( i );
					t.doSerialize( os_for_xml_generating );
				}
			}
			if( !closed )
				os_for_xml_generating.write("/>".getBytes( "UTF-8" ) );
			else
				os_for_xml_generating.write( "</LUDownloadRandomness>".getBytes( "UTF-8" ) );
		} catch (IOException e) {
			// Only the message of the IOException is kept.
			throw new ValidationException( e.getMessage( ) );
		}
	}
}
