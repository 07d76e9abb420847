/*
 * Holds three optional settings for an XML element named LUChannelFailoverMode: an on/off flag, a
 * disconnect duration and a frequency code. It moves them between Java fields and XML. Values come
 * in from SAX attributes through initByAttributes or from a DOM element through importFromElement.
 * They go out as a DOM element from exportToElement or as UTF-8 text from doSerialize. A null
 * field is left out on both output paths, so the getDef* values are reported to callers but never
 * written. The frequency is stored as the integer code HOURS or MINUTES, and the *FrequencyValue
 * pair converts it to and from its name.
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

public class LUChannelFailoverMode extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each field stays null until it is set or parsed. Null means the attribute is absent, and
	 * both export paths then omit it rather than write the getDef* value.
	 */
	private Boolean enabled;
	private Integer disconnectDuration;
	private Integer frequency;
	
	/**
	 * These are the codes stored in frequency. The *FrequencyValue methods map 0 to the name HOURS
	 * and 1 to MINUTES; no other code has a name.
	 */
	public static final Integer HOURS = Integer.valueOf( 0 );
	public static final Integer MINUTES = Integer.valueOf( 1 );

	public LUChannelFailoverMode( ) {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "LUChannelFailoverMode";
	}

	/**
	 * This is the value a reader should assume when getOptEnabled returns null; nothing in this
	 * class stores it.
	 */
	public Boolean getDefEnabled() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnabled() {
		return enabled;
	}

	public void setOptEnabled( Boolean value ) {
		// An Error is thrown rather than an exception, so the catch blocks for RuntimeException
		// and Exception in the parsing methods do not intercept it.
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		enabled = value;
	}

	public Integer getDefDisconnectDuration( ) {
		return Integer.valueOf( 8 );
	}

	public Integer getOptDisconnectDuration( ) {
		return disconnectDuration;
	}

	public void setOptDisconnectDuration( Integer value ) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		disconnectDuration = value;
	}

	public Integer getDefFrequency( ) {
		return HOURS;
	}

	public Integer getOptFrequency( ) {
		return frequency;
	}

	/**
	 * Turns the stored code into its attribute text; for example, 1 gives MINUTES. A code such as
	 * 5, which setOptFrequency stores without checking, throws here, and both export paths call
	 * this method.
	 */
	public String getOptFrequencyValue( ) throws ValidationException {
		if( frequency == null ) return null;
		
		String s = null;
		switch ( frequency.intValue() ) {
		  case 0:
		  	s = "HOURS";
		  	break;
		  case 1:
		  	s = "MINUTES";
		  	break;
		  default:
				throw new ValidationException( "LUChannelFailoverMode/Frequency: invalid attribute value:" + frequency.intValue() + "!" );
		}
		return s;
	}

	public void setOptFrequency( Integer value ) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		frequency = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "minutes" or " HOURS" throws. A null value clears
	 * the field.
	 */
	public void setOptFrequencyValue( String value ) throws ValidationException {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		if( value == null )
			frequency = null ;
	  else if ( "HOURS".equals( value ) )
	  	frequency = HOURS;
	  else if ( "MINUTES".equals( value ) )
	    frequency = MINUTES;
	  else
	  	throw new ValidationException( "LUChannelFailoverMode/Frequency: invalid attribute value:" + value + "!" );
	}

	public int getObjectType() {
		return 328190;
	}
		
	public void validate() throws ValidationException {
	}
	
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
	}
	
	public void putTextContent( String tContent ) throws SAXException {
	}
	
	/**
	 * An attribute missing from the SAX list leaves its field unchanged. Enabled and
	 * DisconnectDuration are assigned directly, so only Frequency, which goes through
	 * setOptFrequencyValue, makes the readonly check.
	 */
	public void initByAttributes( Attributes attris ) throws SAXException {
		try {
			String value;
		  value = attris.getValue( "Enabled" );
		  if( value != null )
		  	enabled = ( "1".equals( value ) ) ? Boolean.TRUE : Boolean.FALSE;
		  value = attris.getValue( "DisconnectDuration" );
		  if( value != null ) {
		  	// Integer.valueOf does not trim, so " 8" or "8h" throws NumberFormatException. That
		  	// becomes a ValidationException naming the attribute, and the outer handler then wraps
		  	// it in a SAXException.
		  	try {
		  	  disconnectDuration = Integer.valueOf( value );
		  	} catch ( RuntimeException e ) {
					throw new ValidationException( "LUChannelFailoverMode/DisconnectDuration: invalid attribute value:" + value + "! " + e.getMessage() );
				}
		  	catch( java.lang.Exception e ) {
					throw new ValidationException( "LUChannelFailoverMode/DisconnectDuration: invalid attribute value:" + value + "! " + e.getMessage() );
				}
		  }
		  value = attris.getValue( "Frequency" );
		  if( value != null )
		  	setOptFrequencyValue( value );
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
	 * Uses the same mapping as initByAttributes but reads a DOM element and lets
	 * ValidationException escape unwrapped. An element with any other name is refused before any
	 * field changes.
	 */
	public void importFromElement( Element element ) throws ValidationException {
		 if( !"LUChannelFailoverMode".equals( element.getNodeName( ) ) ) 
		 	throw new ValidationException("LUChannelFailoverMode: can't import element("+element.getNodeName( )+")!");

	  String value;
	  value = XMLHelper.getAttribute( element, "Enabled" );
	  if( value != null ) 
	  	enabled = ( "1".equals( value ) ) ? Boolean.TRUE : Boolean.FALSE;
	  value = XMLHelper.getAttribute( element, "DisconnectDuration" );
	  if( value != null ) {
	  	try {
	  	  disconnectDuration = Integer.valueOf( value );
	  	} catch( java.lang.Exception e ) {
				throw new ValidationException( "LUChannelFailoverMode/DisconnectDuration: invalid attribute value:" + value + "! " + e.getMessage() );
			}
	  }
	  value = XMLHelper.getAttribute( element, "Frequency" );
	  if( value != null )
	  	setOptFrequencyValue( value );
	}
	
	/**
	 * Any children from getChildren are appended after the attributes, in list order. Unlike
	 * doSerialize, this path writes no NameSpace attribute.
	 */
	public Element exportToElement( Document doc ) throws ValidationException {
		validate( );
		Element element = doc.createElement( "LUChannelFailoverMode" );

		if( enabled != null )
			element.setAttribute( "Enabled", enabled.booleanValue() ? "1" : "0" );
		if( disconnectDuration != null )
			element.setAttribute( "DisconnectDuration", disconnectDuration.toString() );
		if( frequency != null )
			element.setAttribute( "Frequency", getOptFrequencyValue( ) );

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
			// Every appended attribute ends in a space, and trim removes the last one. With all
			// fields null and a blank nameSpace the output is <LUChannelFailoverMode/>. With
			// enabled TRUE, duration 8, nameSpace agent and no children it is
			// <LUChannelFailoverMode Enabled="1" DisconnectDuration="8" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer( "<LUChannelFailoverMode " );
			if( enabled != null )
				strAttrs.append( "Enabled=" ).append( enabled.booleanValue() ? "\"1\" " : "\"0\" " );
			if( disconnectDuration != null )
				strAttrs.append( "DisconnectDuration=\"" ).append( disconnectDuration.toString() ).append( "\" " );
			if( frequency != null )
				strAttrs.append( "Frequency=\"" ).append( getOptFrequencyValue()  ).append( "\" " );
			if( nameSpace != null && nameSpace.trim( ).length( ) > 0 )
				 strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
			os_for_xml_generating.write(strAttrs.toString( ).trim( ).getBytes( "UTF-8" ) );
			boolean closed = false;
			Vector v;
			Transportable t;
			int cNum;
			v = getChildren( );
			cNum = v.size( );
			// The tag is opened with > only when there are children, and it gets a full end tag
			// after them; otherwise it self-closes.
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
				os_for_xml_generating.write( "</LUChannelFailoverMode>".getBytes( "UTF-8" ) );
		} catch (IOException e) {
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException( e.getMessage( ) );
		}
	}
}
