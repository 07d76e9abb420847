/*
 * Models one configuration node that holds three required settings children and an optional
 * CompressedFiles child, each kept in its own ChildGroup keyed by a numeric id. Children arrive
 * through the typed setters, through SAX parsing via placeSonObject, or from a DOM element via
 * importFromElement. checkIntegrity and validate reject a node that lacks any of the three
 * required children. Output is either a DOM element built by exportToElement or XML text written
 * by doSerialize; both call validate first and emit the children followed by the obsolete items.
 * setReadonly calls the superclass version, then marks every present child and obsolete item
 * readonly, and each setter throws an Error whenever isReadonly() reports true.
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

public class ApAdvancedScanSettings extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public ApAdvancedScanSettings() {
		this( true );
	}

	/**
	 * When needInit is false, init() is skipped, but the four child groups are always registered.
	 * They must exist before any getter runs, because each getter casts children.get(key) without
	 * a null check. Keys 567 to 569 hold the required children and key 584 holds the optional
	 * CompressedFiles.
	 */
	public ApAdvancedScanSettings( boolean needInit ) {
		nameSpace = "schema";

		if( needInit ) init();

		// Initialize the sons container.
		children.put( 567, new ChildGroup( 1, 1 ) );
		children.put( 568, new ChildGroup( 1, 1 ) );
		children.put( 569, new ChildGroup( 1, 1 ) );
		children.put( 584, new ChildGroup( 0, 1 ) );
	}

	public String getObjectTypeName() {
		return "ApAdvancedScanSettings";
	}

	public int getObjectType(){
		return 566;
	}

	/**
	 * Goes through the getters, so a required child counts as present when its group holds at
	 * least one object; the optional CompressedFiles is not checked.
	 */
	public void validate() throws ValidationException {
		if( getFileScanningOptions() == null ) throw new ValidationException( "ApAdvancedScanSettings/FileScanningOptions: attribute is required!" );
		if( getHeuristicsOptions() == null ) throw new ValidationException( "ApAdvancedScanSettings/HeuristicsOptions: attribute is required!" );
		if( getVirusLikeActivityOptions() == null ) throw new ValidationException( "ApAdvancedScanSettings/VirusLikeActivityOptions: attribute is required!" );
	}

	public FileScanningOptions getFileScanningOptions()
	{
		ChildGroup childGroup = (ChildGroup)children.get( 567 );
		// Returns the first object in the group, or null when the group is empty.
		if( childGroup.size() > 0 ) return (FileScanningOptions)childGroup.get( 0 );
		else return null;
	}

	/**
	 * A null value removes the current child if there is one, so passing null for an empty slot
	 * does nothing. A non-null value is handed to setChild. The readonly check runs first, so a
	 * readonly node rejects even a null.
	 */
	public void setFileScanningOptions( FileScanningOptions value ) 
	{
		if( isReadonly() ) throw new Error( "The schema object is got by readonly, can't be changed!" );

		if( value == null )
		{
			FileScanningOptions obj = getFileScanningOptions();
			if( obj != null ) removeChild( obj );
		}
		else
		{
			setChild( value );
		}
	}

	/**
	 * Same pattern as the FileScanningOptions accessor, reading group 568.
	 */
	public HeuristicsOptions getHeuristicsOptions()
	{
		ChildGroup childGroup = (ChildGroup)children.get( 568 );
		if( childGroup.size() > 0 ) return (HeuristicsOptions)childGroup.get( 0 );
		else return null;
	}

	/**
	 * Same null-removes, otherwise-setChild rule as setFileScanningOptions.
	 */
	public void setHeuristicsOptions( HeuristicsOptions value ) 
	{
		if( isReadonly() ) throw new Error( "The schema object is got by readonly, can't be changed!" );

		if( value == null )
		{
			HeuristicsOptions obj = getHeuristicsOptions();
			if( obj != null ) removeChild( obj );
		}
		else
		{
			setChild( value );
		}
	}

	/**
	 * Same pattern, reading group 569.
	 */
	public VirusLikeActivityOptions getVirusLikeActivityOptions()
	{
		ChildGroup childGroup = (ChildGroup)children.get( 569 );
		if( childGroup.size() > 0 ) return (VirusLikeActivityOptions)childGroup.get( 0 );
		else return null;
	}

	public void setVirusLikeActivityOptions( VirusLikeActivityOptions value ) 
	{
		if( isReadonly() ) throw new Error( "The schema object is got by readonly, can't be changed!" );

		if( value == null )
		{
			VirusLikeActivityOptions obj = getVirusLikeActivityOptions();
			if( obj != null ) removeChild( obj );
		}
		else
		{
			setChild( value );
		}
	}

	/**
	 * The Opt prefix marks the one child that may be absent; a null result here is normal.
	 */
	public CompressedFiles getOptCompressedFiles()
	{
		ChildGroup childGroup = (ChildGroup)children.get( 584 );
		if( childGroup.size() > 0 ) return (CompressedFiles)childGroup.get( 0 );
		else return null;
	}

	public void setOptCompressedFiles( CompressedFiles value ) 
	{
		if( isReadonly() ) throw new Error( "The schema object is got by readonly, can't be changed!" );

		if( value == null )
		{
			CompressedFiles obj = getOptCompressedFiles();
			if( obj != null ) removeChild( obj );
		}
		else
		{
			setChild( value );
		}
	}

	/**
	 * Parser callback that routes a parsed child to its slot by runtime type and marks the node
	 * not clean. ObsoleteItem is tested first. An object of any other type falls through and is
	 * silently ignored.
	 */
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException
	{
		if( sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem )
		{
			addObsoleteItem( (com.ralrora.scm.common.configobject.ObsoleteItem)sonObject );
			setClean( false );
			return;
		}

		if( sonObject instanceof FileScanningOptions )
		{
			try
			{
				setFileScanningOptions( (FileScanningOptions)sonObject );
				setClean( false );
                return;
			}
			catch( Exception e )
			{
				// Only Exceptions are wrapped. The Error thrown by a readonly setter is not an
				// Exception, so it passes through unwrapped.
				throw new SAXException( e );
			}
		}
		if( sonObject instanceof HeuristicsOptions )
		{
			try
			{
				setHeuristicsOptions( (HeuristicsOptions)sonObject );
				setClean( false );
                return;
			}
			catch( Exception e )
			{
				throw new SAXException( e );
			}
		}
		if( sonObject instanceof VirusLikeActivityOptions )
		{
			try
			{
				setVirusLikeActivityOptions( (VirusLikeActivityOptions)sonObject );
				setClean( false );
                return;
			}
			catch( Exception e )
			{
				throw new SAXException( e );
			}
		}
		if( sonObject instanceof CompressedFiles )
		{
			try
			{
				setOptCompressedFiles( (CompressedFiles)sonObject );
				setClean( false );
                return;
			}
			catch( Exception e )
			{
				throw new SAXException( e );
			}
		}
	}

	public void putTextContent( String tContent ) throws SAXException
	{
		// This element carries no text content; ignore it.
	}

	/**
	 * Any failure inside readElement reaches the parser as a SAXException.
	 */
	public void initByAttributes( Attributes attris ) throws SAXException
	{
		try
		{
			readElement( attris );
		}
		catch( Exception e )
		{
			throw new SAXException( e );
		}
	}

	public void setReadonly()
	{
		super.setReadonly();
		// Precondition: the three required children must already be set. If any is missing, the
		// getter returns null and this line or the next two throws NullPointerException after the
		// node itself has already been marked readonly.
		getFileScanningOptions().setReadonly();
		getHeuristicsOptions().setReadonly();
		getVirusLikeActivityOptions().setReadonly();
		if( getOptCompressedFiles() != null ) getOptCompressedFiles().setReadonly();
		for( int i = 0; i < getObsoleteItemCount(); i++ )
		{
			com.ralrora.scm.common.configobject.ObsoleteItem o = (com.ralrora.scm.common.configobject.ObsoleteItem)getObsoleteItem( i );
			o.setReadonly();
		}
	}

	// Provide a method to check whether the mandatory elements are all included.
	public void checkIntegrity() throws SAXException {
		// Unlike validate, this reads the group sizes directly and reports failures as
		// SAXException to suit the parsing path; group 584 is never checked.
		int sonSize = ( (ChildGroup)children.get( 567 ) ).size();
		// Each required child must be present; an absent FileScanningOptions,
		// HeuristicsOptions or VirusLikeActivityOptions is rejected here.
		if( sonSize < 1 ) throw new SAXException( "ApAdvancedScanSettings: can't import element == FileScanningOptions!" );
		sonSize = ( (ChildGroup)children.get( 568 ) ).size();
		if( sonSize < 1 ) throw new SAXException( "ApAdvancedScanSettings: can't import element == HeuristicsOptions!" );
		sonSize = ( (ChildGroup)children.get( 569 ) ).size();
		if( sonSize < 1 ) throw new SAXException( "ApAdvancedScanSettings: can't import element == VirusLikeActivityOptions!" );
	}

	public void importFromElement( Element element ) throws ValidationException
	{
		// The root name must match exactly; an element with any other name is rejected before any
		// child is touched.
		if( !"ApAdvancedScanSettings".equals( element.getNodeName() ) ) {
			throw new ValidationException( "ApAdvancedScanSettings: can't import element(" + element.getNodeName() + ")!" );
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName( element, "FileScanningOptions" );
		// Exactly one match is required: zero or two FileScanningOptions elements both fail. The
		// same rule applies to the next two children.
		if( v.size() != 1 ) throw new ValidationException( "ApAdvancedScanSettings/FileScanningOptions: element is require!" );
		FileScanningOptions fileScanningOptionsObj = new FileScanningOptions();
		fileScanningOptionsObj.importFromElement( (Element)( v.get( 0 ) ) );
		setFileScanningOptions( fileScanningOptionsObj );
		v = XMLHelper.getChildElementByName( element, "HeuristicsOptions" );
		if( v.size() != 1 ) throw new ValidationException( "ApAdvancedScanSettings/HeuristicsOptions: element is require!" );
		HeuristicsOptions heuristicsOptionsObj = new HeuristicsOptions();
		heuristicsOptionsObj.importFromElement( (Element)( v.get( 0 ) ) );
		setHeuristicsOptions( heuristicsOptionsObj );
		v = XMLHelper.getChildElementByName( element, "VirusLikeActivityOptions" );
		if( v.size() != 1 ) throw new ValidationException( "ApAdvancedScanSettings/VirusLikeActivityOptions: element is require!" );
		VirusLikeActivityOptions virusLikeActivityOptionsObj = new VirusLikeActivityOptions();
		virusLikeActivityOptionsObj.importFromElement( (Element)( v.get( 0 ) ) );
		setVirusLikeActivityOptions( virusLikeActivityOptionsObj );
		v = XMLHelper.getChildElementByName( element, "CompressedFiles" );
		// CompressedFiles is optional. If several are present, only the first is imported and the
		// rest are ignored.
		if( v.size() > 0 ) {
			CompressedFiles compressedFilesObj = new CompressedFiles();
			compressedFilesObj.importFromElement( (Element)( v.get( 0 ) ) );
			setOptCompressedFiles( compressedFilesObj );
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for( int i = 0; i < obsoleteItems.size(); i++ )
		{
			Element e = (Element)obsoleteItems.get( i );

			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			// Each ObsoleteItem must carry DeletedI, and one item lacking it aborts the whole
			// import. By this point, children imported earlier in the call are already set.
			if( deletedI == null ) throw new ValidationException( "ApAdvancedScanSettings/ObsoleteItem/DeletedI: element is require!" );

			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem( deletedI );

			String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
			if( deletedT != null )
			{
				try
				{
					// For example, DeletedT="12345" is stored as 12345L, while a non-numeric value
					// such as "x" fails the parse and is rethrown as a ValidationException
					// carrying the parser's message.
					obItem.setDeletedT( Long.parseLong( deletedT ) );
				}
				catch( Exception ex )
				{
					throw new ValidationException( "ApAdvancedScanSettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}
			addObsoleteItem( obItem );
		}
		// The element's own attributes are read last, through the same readElement routine that
		// initByAttributes uses for SAX attributes.
		readElement( element );
	    setClean(false);
	}

	public Element exportToElement( Document doc ) throws ValidationException
	{
		// Validating first means a missing required child fails before any DOM node is created in
		// doc.
		validate();

		Element element = doc.createElement( "ApAdvancedScanSettings" );

		// Loop for all son schema
		Vector<?> v = getChildren();
		// Children are appended in getChildren order, which sets the order in the output.
		for( int i = 0; i < v.size(); i++ )
		{
			Transportable t = (Transportable)v.get( i );
			element.appendChild( t.exportToElement( doc ) );
		}
		for( int i = 0; i < getObsoleteItemCount(); i++ )
		{
			com.ralrora.scm.common.configobject.ObsoleteItem o = (com.ralrora.scm.common.configobject.ObsoleteItem)getObsoleteItem( i );
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute( "DeletedI", o.getDeletedI() );
			// A DeletedT of -1 is left out, so an item without a timestamp keeps only DeletedI.
			if( o.getDeletedT() != -1 ) e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
			element.appendChild( e );
		}

		// updateElement runs after all children are appended, once the element's content is
		// complete.
		updateElement( element );

		return element;
	}

	public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException {
		doSerialize( os_for_xml_generating, false );
	}

	/**
	 * Writes the XML by hand instead of building a DOM. A failure part-way leaves partial output
	 * already written to the stream.
	 */
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {
		try
		{
			validate();

			StringBuffer strAttrs = new StringBuffer();
			// Every attribute is followed by a space. The trim before writing drops the last one,
			// giving for example <ApAdvancedScanSettings NameSpace="schema" _i="..." _t="..."
			// _d="..." _v="..." with the tag still open.
			strAttrs.append( "<" ).append( "ApAdvancedScanSettings" ).append( " " );
			// A null or whitespace-only nameSpace omits the NameSpace attribute entirely.
			if( nameSpace != null && nameSpace.trim().length() > 0 ) strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
			strAttrs.append( "_i=\"" ).append( getI() ).append( "\" " );
			strAttrs.append( "_t=\"" ).append( getT() ).append( "\" " );
			strAttrs.append( "_d=\"" ).append( getD() ).append( "\" " );
			strAttrs.append( "_v=\"" ).append( getV() ).append( "\" " );
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

			boolean closed = false;
			// Loop for all child schema
			Vector<?> v = getChildren();

			// if has obsolete items, we also need to add <>, not simply as .../>. 
			// Because we need to parse and get obsolete item anyway.
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed with '>' as soon as there is any child or obsolete item. The
			// closed flag then records that a matching end tag is owed.
			if( cNum > 0 || oNum > 0 )
			{
				os_for_xml_generating.write( '>' );
				closed = true;

				// Export all children, then the obsolete items
				for( int i = 0; i < v.size(); i++ )
				{
					Transportable t = (Transportable)v.get( i );
					t.doSerialize( os_for_xml_generating );
				}
				for( int i = 0; i < getObsoleteItemCount(); i++ )
				{
					com.ralrora.scm.common.configobject.ObsoleteItem o = (com.ralrora.scm.common.configobject.ObsoleteItem)getObsoleteItem( i );
					o.doSerialize( os_for_xml_generating );
				}
			}

			// Metadata can force the start tag open even when there are no children, so the '>'
			// check is repeated here.
			if( appendMetadata )
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if( metadata != null )
				{
					if( !closed )
					{
						os_for_xml_generating.write( '>' );
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer();
					// The checksum attribute is written as ChechSum, and readers must match that
					// spelling. Owner is added only when it is not null.
					metaStr.append( "<Metadata " ).append( "ChechSum" ).append( "=\"" ).append( metadata.getChecksum() ).append( "\"" );
					if( metadata.getOwner() != null )
					{
						metaStr.append( " " ).append( "Owner" ).append( "=\"" ).append( metadata.getOwner() ).append( "\"" );
					}
					metaStr.append( "/>" );
					os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
				}
			}

			// With no children, obsolete items or written metadata, the element is self-closed.
			// Otherwise it ends with an explicit end tag.
			if( !closed )
			{
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
			}
            else
			{
                os_for_xml_generating.write( "</ApAdvancedScanSettings>".getBytes( "UTF-8" ) );
			}
		}

		catch( IOException e )
		{
			// IOException is converted to ValidationException with only its message kept, so
			// callers handle a single checked exception type.
			throw new ValidationException( e.getMessage() );
		}
	}
}
