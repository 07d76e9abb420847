/*
 * Holds a named rule element with an optional description and on/off flag, plus two kinds of
 * child: an optional LUAppliedEngineContents read back from index 0, and a list of
 * LUAppliedContent. The constructor registers a ChildGroup for each kind under a numeric key, and
 * every child accessor looks its group up by that same key, so the keys in the constructor and in
 * the accessors must stay in step. Input comes either from SAX or from DOM. On the SAX path,
 * initByAttributes sets the attributes and placeSonObject routes each parsed child by its class.
 * On the DOM path, importFromElement builds the children itself. Name is required by both parsing
 * paths and is checked by validate before each export.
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

/** 
 * Description: 内容策略规则, could contains:
 *       LUAppliedEngineContents
 *       LUAppliedContent
 */
public class LUContentPolicy extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until set. validate rejects null, so both export paths fail until a name is
	 * supplied, even though setName itself accepts null.
	 */
	private String name;
	private String description;
	private Boolean enable;

	public LUContentPolicy( ) {
		nameSpace = "agent";
		// Keys 328193 and 328196 are the same keys the engine-contents and applied-content
		// accessors use below. The second group gets Integer.MAX_VALUE, in line with the
		// open-ended list that the add methods build.
		children.put( 328193, new ChildGroup( 0, 1 ) );
		children.put( 328196, new ChildGroup( 0, Integer.MAX_VALUE ) );
	}

	public String getObjectTypeName() {
		return "LUContentPolicy";
	}

	public String getName() {
		return name;
	}

	public void setName( String value ) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription( String value ) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		description = value;
	}

	/**
	 * This is the value to assume when getOptEnable is null; it is never stored or written.
	 */
	public Boolean getDefEnable( ) {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable( ) {
		return enable;
	}

	public void setOptEnable( Boolean value ) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		enable = value;
	}

	/**
	 * Reads only index 0 of its group and returns null when the group is empty.
	 */
	public LUAppliedEngineContents getOptLUAppliedEngineContents( ) {
		ChildGroup childGroup = children.get( 328193 );
		if( childGroup.size() > 0 )
			return (LUAppliedEngineContents)childGroup.get( 0 );
		return null;
	}

	/**
	 * Null removes the current child if there is one and does nothing when there is none. A
	 * non-null value goes to setChild without an index.
	 */
	public void setOptLUAppliedEngineContents(LUAppliedEngineContents value) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		if( value==null ) {
			LUAppliedEngineContents obj = getOptLUAppliedEngineContents( );
			if( obj != null )
				removeChild( obj );
		} else
			setChild( value );
	}

	public void addLUAppliedContent( LUAppliedContent value ) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		addChild( value );
	}

	public void addLUAppliedContent( int index, LUAppliedContent value ) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		addChild( index, value );
	}

	/**
	 * Builds a fresh Vector on each call, so adding to or removing from the result does not change
	 * the children. Use the add, set and remove methods for that.
	 */
	public Vector<LUAppliedContent> getLUAppliedContent() {
		Vector<LUAppliedContent> v = new Vector<LUAppliedContent>();
		for( Transportable child : children.get( 328196 ) )
			v.add( (LUAppliedContent)child );
		return v;
	}

	public int getLUAppliedContentCount() {
		ChildGroup childGroup = children.get( 328196 );
		return childGroup.size();
	}

	/**
	 * The index is passed straight to ChildGroup.get with no range check here.
	 */
	public LUAppliedContent getLUAppliedContent( int index ) {
		ChildGroup childGroup = children.get( 328196 );
		return (LUAppliedContent)childGroup.get( index );
	}

	public void setLUAppliedContent( int index, LUAppliedContent value ) {
		if( isReadonly( ) ) throw new Error( "The schema object is got by readonly, can't be changed!" );
		setChild( index, value );
	}

	public void removeLUAppliedContent( LUAppliedContent value ) {
		removeChild( value );
	}

	public int getObjectType() {
		return 328192;
	}
		
	public void validate() throws ValidationException {
		if( name == null )
			throw new ValidationException( "LUContentPolicy/Name: attribute is required!" );
	}
	
	/**
	 * Called for each parsed child element; a child of any other class is silently ignored. The
	 * readonly Error from the setters is not an Exception, so it passes through these catch blocks
	 * unwrapped.
	 */
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
		if( sonObject instanceof LUAppliedEngineContents ) {
			try {
				setOptLUAppliedEngineContents( (LUAppliedEngineContents)sonObject );
				return;
			} 
			catch ( RuntimeException e ) {
				throw new SAXException( e );
			}
			catch( java.lang.Exception e ) {
				throw new SAXException( e );
			}
		}
		if( sonObject instanceof LUAppliedContent ) {
			try {
				addLUAppliedContent( (LUAppliedContent)sonObject );
				return;
			} 
			catch ( RuntimeException e ) {
				throw new SAXException( e );
			}
			catch( java.lang.Exception e ) {
				throw new SAXException( e );
			}
		}
		
	}
	
	public void putTextContent( String tContent ) throws SAXException {
	}
	
	public void initByAttributes( Attributes attris ) throws SAXException {
		try {
			String value;
			// Name is mandatory: a missing attribute raises a ValidationException, which the outer
			// catch wraps in a SAXException. Description and Enable keep their prior values when
			// absent.
			value = attris.getValue( "Name" );
			if( value != null )
				name = value;
			else
				throw new ValidationException( "LUContentPolicy/Name: attribute is required!" );

		  value = attris.getValue( "Description" );
		  if( value != null )
		  	description = value;
		  // This class reads Enable, not the Enabled that the other two classes use. Only the
		  // exact string 1 gives TRUE.
		  value = attris.getValue( "Enable" );
		  if( value != null )
		  	enable = ( "1".equals( value ) ) ? Boolean.TRUE : Boolean.FALSE;
		}	catch ( RuntimeException e ) {
			throw new SAXException( e );
		}
		catch( java.lang.Exception e ) {
			throw new SAXException( e );
		}
	}
	
	/**
	 * Marks this object first, then its engine-contents child if present, then each applied
	 * content in index order. Every child reached through the getters is therefore marked as well.
	 */
	public void setReadonly() {
		super.setReadonly( );
		if( getOptLUAppliedEngineContents( ) != null )
			getOptLUAppliedEngineContents( ).setReadonly( );
		int objCnt = getLUAppliedContentCount( );
		for( int i=0;i<objCnt;i++ )
			getLUAppliedContent( i ).setReadonly( );
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement( Element element ) throws ValidationException {
		 if( !"LUContentPolicy".equals( element.getNodeName( ) ) ) 
		 	throw new ValidationException("LUContentPolicy: can't import element("+element.getNodeName( )+")!");
		/**
		 * 先处理属性.
		 */
 	  String value;
		// Attributes are assigned to the fields directly, without the readonly check the setters
		// make.
		value = XMLHelper.getAttribute( element, "Name" );
	  if( value != null )
	  	name = value;
	  else
	  	throw new ValidationException( "LUContentPolicy/Name: attribute is required!" );


		value = XMLHelper.getAttribute( element, "Description" );
	  if( value != null )
	  	description = value;


		value = XMLHelper.getAttribute( element, "Enable" );
	  if( value != null )
	  	enable = ( "1".equals( value ) ) ? Boolean.TRUE : Boolean.FALSE;


		/**
		 * 开始处理子对象了.
		 * 先通过子对象名字等相关条件过滤出
		 */
		ArrayList<Element> v = XMLHelper.getChildElementByName( element, "LUAppliedEngineContents" );
		LUAppliedEngineContents lUAppliedEngineContentsObj;
		if( v.size( ) > 0 ) {
			lUAppliedEngineContentsObj = new LUAppliedEngineContents( );
			lUAppliedEngineContentsObj.importFromElement( v.get( 0 ) );
			setOptLUAppliedEngineContents( lUAppliedEngineContentsObj );
		}
		// LUAppliedContent elements are appended in document order through addLUAppliedContent.
		v = XMLHelper.getChildElementByName( element, "LUAppliedContent" );
		LUAppliedContent lUAppliedContentObj;
		for( int i=0;i<v.size( );i++ ) {
			lUAppliedContentObj = new LUAppliedContent( );
			lUAppliedContentObj.importFromElement( v.get( i ) );
			addLUAppliedContent( lUAppliedContentObj );
		}
	}
	
	/**
	 * Children are exported in the order getChildren lists them. NameSpace is written only by
	 * doSerialize.
	 */
	public Element exportToElement( Document doc ) throws ValidationException {
		validate( );
		Element element = doc.createElement( "LUContentPolicy" );

		if( name != null )
			element.setAttribute( "Name", name );
		if( description != null )
			element.setAttribute( "Description", description );
		if( enable != null )
			element.setAttribute( "Enable", enable.booleanValue() ? "1" : "0" );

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
			// As in the other elements, the trailing space after the last attribute is trimmed
			// before > or /> is written.
			StringBuffer strAttrs = new StringBuffer( "<LUContentPolicy " );
			if( name != null )
				strAttrs.append( "Name=\"" ).append( AbstractSchema.checkXMLContent( name ) ).append( "\" " );
			if( description != null )
				strAttrs.append( "Description=\"" ).append( AbstractSchema.checkXMLContent( description ) ).append( "\" " );
			if( enable != null )
				strAttrs.append( "Enable=" ).append( enable.booleanValue() ? "\"1\" " : "\"0\" " );
			if( nameSpace != null && nameSpace.trim( ).length( ) > 0 )
				 strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
			os_for_xml_generating.write(strAttrs.toString( ).trim( ).getBytes( "UTF-8" ) );
			boolean closed = false;
			Vector v;
			Transportable t;
			int cNum;
			v = getChildren( );
			cNum = v.size( );
			// Each child writes its own markup into the same stream, between > and the end tag.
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
				os_for_xml_generating.write( "</LUContentPolicy>".getBytes( "UTF-8" ) );
		} catch (IOException e) {
			// The IOException's cause is dropped; only its message survives.
			throw new ValidationException( e.getMessage( ) );
		}
	}
}
