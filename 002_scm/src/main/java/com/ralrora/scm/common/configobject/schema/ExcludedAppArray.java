/*
 * Keeps an ordered list of Executable entries as a configuration object and moves it between three
 * forms: SAX parsing (initByAttributes, then placeSonObject for each nested element), DOM import
 * and export, and XML text written straight to a stream. The entries live in the inherited
 * children map under key 273, the value Executable.getObjectType returns. Deletion records are
 * kept beside them as ObsoleteItem entries. Once setReadonly has run, every mutator that checks
 * isReadonly throws an Error rather than a checked exception, and setReadonly passes the lock on
 * to each held Executable and ObsoleteItem.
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

public class ExcludedAppArray extends ConfigObject {

	private static final long serialVersionUID = 1L;


	public ExcludedAppArray() {
		this(true);
	}

	/**
	 * The Executable group is registered after the optional init call, whatever needInit is, so
	 * the count and lookup methods can fetch it by key without a null check. Its bounds of 0 and
	 * Integer.MAX_VALUE allow an empty list or any number of entries.
	 */
	public ExcludedAppArray( boolean needInit ) {
		nameSpace = "schema";

		if( needInit )
			init();

		// child group keyed by the Executable object type
		children.put( 273, new ChildGroup(0, Integer.MAX_VALUE));
	}


	@Override
	public String getObjectTypeName() {
		return "ExcludedAppArray";
	}


	/**
	 * Appends to the end of the key-273 group. The Error thrown in read-only mode is not caught by
	 * the Exception handlers in placeSonObject, so it escapes them unwrapped.
	 */
	public void addExecutable( Executable value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		addChild( value );
	}


	public void addExecutable( int index, Executable value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		addChild( index, value );
	}


	public Vector<Executable> getExecutable() {
		// Builds a new Vector on each call, so adding to or removing from it leaves the stored
		// group unchanged, though the Executable objects are shared. Each child is cast, so a
		// non-Executable in the group raises ClassCastException here.
		Vector<Executable> v = new Vector<Executable>(); 
		for( Transportable child: children.get( 273 ) )
			v.add( (Executable)child );

		return v;
	}


	public int getExecutableCount() {
		ChildGroup childGroup = children.get( 273 );
		return childGroup.size();
	}


	public Executable getExecutable( int index) {
		ChildGroup childGroup = children.get( 273 );
		return (Executable)childGroup.get( index );
	}


	public void setExecutable( int index, Executable value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		setChild( index, value );
	}


	public void removeExecutable( Executable value ) {
		removeChild( value );
	}


	@Override
	public int getObjectType() { return 272; }


	@Override
	public void validate() throws ValidationException {
	}


	@Override
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
		// ObsoleteItem and Executable sons are stored and clear the clean flag; a son of any other
		// type falls through both checks and is dropped without error.
		if( sonObject instanceof ObsoleteItem ) {
			this.addObsoleteItem( (ObsoleteItem)sonObject );
			setClean( false );
			return;
		}


		if( sonObject instanceof Executable ) {
			try {
				this.addExecutable( (Executable)sonObject );
				setClean( false );
				return;
			} catch( RuntimeException e ) {
				throw new SAXException( e );
			} catch( Exception e ) {
				throw new SAXException( e );
			}
		}

	}


	@Override
	public void putTextContent( String tContent ) throws SAXException {
		// nothing need to do.
	}


	@Override
	public void initByAttributes( Attributes attris ) throws SAXException {
		try {
			readElement( attris );

		} catch( RuntimeException e ) {
			throw new SAXException( e );
		} catch( Exception e ) {
			throw new SAXException( e );
		}
	}


	@Override
	public void setReadonly() {
		// Locks this object first, then each Executable and each ObsoleteItem, so the guarded
		// setters of those children also throw Error afterwards.
		super.setReadonly();

		int objCnt = getExecutableCount();
		for( int i=0; i<objCnt; i++ )
			getExecutable( i ).setReadonly();

		for( int i=0; i< getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	@Override
	public void importFromElement( Element element ) throws ValidationException {
		if( ! "ExcludedAppArray".equals( element.getNodeName() ) )
			throw new ValidationException( "ExcludedAppArray: can't import element(" + element.getNodeName() + ")!" );

		// Executables are imported in document order, each through its own importFromElement. A
		// bad attribute in any of them aborts the whole import with its ValidationException, and
		// the entries added before the failure stay in the list.
		ArrayList<Element> v = XMLHelper.getChildElementByName( element, "Executable" );
		for( int i=0; i<v.size(); i++ ) {
			Executable executableObj = new Executable();
			executableObj.importFromElement( v.get(i) );
			addExecutable( executableObj );
		}


		// read all sub elements named ObsoleteItem, which record deleted children
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for( int i=0; i<obsoleteItems.size(); i++ ) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required and DeletedT is optional; a DeletedT such as "12x" makes
			// Long.parseLong throw, which is reported as ValidationException with the parse
			// message.
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			if( deletedI == null )
				throw new ValidationException( "ExcludedAppArray/ObsoleteItem/DeletedI: element is require!" );
			ObsoleteItem obItem = new ObsoleteItem( deletedI );

			String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
			if( deletedT != null ) {
				try {
					obItem.setDeletedT( Long.parseLong(deletedT) );
				}catch( Exception ex ) {
					throw new ValidationException( "ExcludedAppArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}

			addObsoleteItem( obItem );
		}

		readElement( element );
		setClean( false );
	}

	@Override
	public Element exportToElement( Document doc ) throws ValidationException {
		validate();

		Element element = doc.createElement( "ExcludedAppArray" );

		Vector<?> v = getChildren();
		for( int i=0; i<v.size(); i++ ) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement( doc ) );
		}

		for( int i=0; i< getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute( "DeletedI", o.getDeletedI() );

			// A DeletedT of -1 is left out, just as importFromElement never calls setDeletedT when
			// the attribute is absent.
			if( o.getDeletedT() != -1 )
				e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );

			element.appendChild( e );
		}

		updateElement( element );

		return element;
	}


	@Override
	public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException {
		doSerialize( os_for_xml_generating, false );
	}

	
	@Override
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer( "<ExcludedAppArray " );

			// Every attribute is appended with a trailing space, and the last one is trimmed off
			// before writing. NameSpace is written only when non-blank, here "schema" from the
			// constructor, while _i, _t, _d and _v are always written.
			if( this.nameSpace!=null && this.nameSpace.trim().length() > 0 )
				strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
			strAttrs.append( "_i=\"" ).append( this.getI() ).append( "\" " );
			strAttrs.append( "_t=\"" ).append( this.getT() ).append( "\" " );
			strAttrs.append( "_d=\"" ).append( this.getD() ).append( "\" " );
			strAttrs.append( "_v=\"" ).append( this.getV() ).append( "\" " );

			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );
			boolean closed = false;
			Transportable t;
			Vector<?> v = getChildren();

			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// The tag is opened with '>' exactly once if there are children or obsolete items, or
			// metadata to append; otherwise it ends as "/>". Children are written through the
			// one-argument doSerialize, which for Executable passes appendMetadata as false.
			if( cNum > 0  || oNum > 0 ) {
				os_for_xml_generating.write( '>' );
				closed = true;
				for( int i=0; i<v.size(); i++ ) {
					t = (Transportable)v.get(i);

					t.doSerialize( os_for_xml_generating );
				}

				for( int i=0; i< getObsoleteItemCount(); i++ ) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize( os_for_xml_generating );
				}
			}
			
			if( appendMetadata ) {
				MetadataAttributes metadata = getMetadataAttributes();
				if( metadata != null ) {
					if( ! closed ){
						os_for_xml_generating.write( '>' );
						closed = true;
					}
					
					StringBuffer metaStr = new  StringBuffer( "<Metadata ChechSum=\"" );
					metaStr.append( metadata.getChecksum() ).append("\"");
					if( metadata.getOwner() != null )
							metaStr.append(" Owner=\"").append( metadata.getOwner()).append( "\"" );
					metaStr.append("/>");
					os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
				}
			}

			if( !closed )
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
			else
				os_for_xml_generating.write( "</ExcludedAppArray>".getBytes( "UTF-8" ) );

		} catch( IOException e ) {
			// Only the IOException message is kept, and bytes already written to the stream are
			// not undone.
			throw new ValidationException( e.getMessage() );
		}
	}


}
