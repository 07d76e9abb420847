/*
 * Models a configuration node whose only own content is an optional FwTypeString attribute, plus
 * the list of obsolete items managed by the inherited ConfigObject. The node is filled either by
 * SAX callbacks, with initByAttributes for the attribute and placeSonObject for obsolete items, or
 * by importFromElement on a DOM element. It is written out either by exportToElement, which builds
 * a DOM element, or by doSerialize, which writes XML text to a stream. Unlike nodes with typed
 * children, this constructor registers no child groups and no child getters or setters exist, yet
 * both export paths still walk getChildren.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class HiParm_CheckFwInstallation extends ConfigObject {
	private static final long serialVersionUID = 1L;

	//define the class fields according to schema definition
	private String fwTypeString; //.FwTypeString
	
	/**
	 * Constructor of HiParm_CheckFwInstallation.
	 */
	public HiParm_CheckFwInstallation () {
		// The no-argument form always runs init(); use the boolean constructor to skip it.
		this( true );
	}
	
	/**
	 * Constructor of HiParm_CheckFwInstallation.
	 * @param needInit Specify whether will invoke init()
	 */
	public HiParm_CheckFwInstallation( boolean needInit ) {
		super();
		
		// doSerialize emits this as the NameSpace attribute whenever it is non-blank.
		nameSpace = "hi";
		
		if( needInit )
			init();		
	}
	
	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
	 */
	@Override
	public String getObjectTypeName() {
		return "HiParm_CheckFwInstallation";
	}
	
	/**
	 * return the value of .FwTypeString
	 * @return value of .FwTypeString
	 */
	public String getOptFwTypeString() {
		return fwTypeString;
	}

	/**
	 * set value for .FwTypeString
	 * @param value Value for .FwTypeString
	 */
	public void setOptFwTypeString( String value ) {
		// A readonly object rejects the change with an Error. Otherwise the object is marked dirty
		// before the new value is stored.
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		setDirty();
		this.fwTypeString = value;
	}


	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()
	 */
	@Override
	public int getObjectType() {
		return 65578;
	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#validate()
	 */
	@Override
	public void validate() throws ValidationException {
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only obsolete items are accepted from the parser; a son object of any other type is
		// ignored without error.
		if( sonObject instanceof ObsoleteItem ) {
			addObsoleteItem( (ObsoleteItem)sonObject );
			setClean( false );
			return;
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#putTextContent(java.lang.String)
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
		//No text node needed!
	}

	/**
	 * Implementation of initByAttributes
	 * 
	 * @param attris Attributes passed from XML parser, may hold .FwTypeString
	 */
	@Override
	public void initByAttributes( Attributes attris ) throws SAXException {
		try {
			String value;
			// An absent attribute leaves the field unchanged. A present one is assigned directly,
			// without the readonly check or setDirty done by setOptFwTypeString.
			value = attris.getValue( "FwTypeString" );
			if( value != null ) {
				fwTypeString = value;
			}

			readElement( attris );
		} catch( RuntimeException e ) {
			throw new SAXException( e );
		} catch( Exception e ) {
			throw new SAXException( e );
		}
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()
	 */
	@Override
	public void setReadonly() {
		// Readonly state is set on this object first, then on each obsolete item, since no typed
		// children exist to propagate to.
		super.setReadonly();
		
		//propagate to the obsolete items
		for( int i = 0; i < getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			o.setReadonly();
		}
	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#checkIntegrity()
	 */
	@Override
	public void checkIntegrity() throws SAXException {
	}
	
	/**
	 * Import the config object from XML element object.
	 * 
	 *@see com.ralrora.scm.common.configobject.ConfigObject#importFromElement(org.w3c.dom.Element)
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException  {
		// An element of any other name is rejected. For example, <Foo> yields
		// "HiParm_CheckFwInstallation: can't import element(Foo)!".
		if( ! "HiParm_CheckFwInstallation".equals( element.getNodeName() ) ) {
			throw new ValidationException( "HiParm_CheckFwInstallation: can't import element(" + element.getNodeName() + ")!" );
		}

		//1. Import the attributes of HiParm_CheckFwInstallation
		//Optional: return null if not defined
		String value = XMLHelper.getAttribute(element, "FwTypeString" );
		if( value != null )
			this.fwTypeString = value;
				
		//2.No optional/one-to-many child need to check!
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for( int i = 0; i < obsoleteItems.size(); i++ ) {
			Element e = obsoleteItems.get( i );
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			// DeletedI is required on every ObsoleteItem, and a missing one aborts the import.
			if( deletedI == null ) {
				throw new ValidationException( "HiParm_CheckFwInstallation/ObsoleteItem/DeletedI: element is require!" );
			}
			
			ObsoleteItem obItem = new ObsoleteItem( deletedI );
			String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
			if( deletedT != null ) {
				try {
					// A DeletedT such as "12x" fails parseLong and is reported as a
					// ValidationException with the parser's message. An absent DeletedT keeps
					// ObsoleteItem's default.
					obItem.setDeletedT( Long.parseLong( deletedT ) );
				} catch( Exception ex ) {
					throw new ValidationException( "HiParm_CheckFwInstallation/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}
			
			addObsoleteItem( obItem );
		}
		
		readElement( element );
		// The imported object is left marked not clean.
		setClean( false );
	}

	/**
	 * Export this config object to XML element.
	 * 
	 *@see com.ralrora.scm.common.configobject.ConfigObject#exportToElement(org.w3c.dom.Document)
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		//do validate
		validate();
		
		Element element = doc.createElement( "HiParm_CheckFwInstallation" );
		
		//1. Export the attributes of the root, skipped when null
		if( fwTypeString != null )
			element.setAttribute( "FwTypeString", this.fwTypeString );				
		
		//2. Collect the child from defined fields
		Vector<?> v = getChildren();
		// Although this class defines no child fields, whatever getChildren holds is still
		// exported, in that order.
		for( int i = 0; i < v.size(); i++ ) {
			Transportable t = (Transportable)v.get( i );
			element.appendChild( t.exportToElement( doc ) );
		}
		
		//3. Collect the ObsoleteItem list
		for( int i = 0; i < getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute( "DeletedI", o.getDeletedI() );
			// A DeletedT of -1 counts as unset and is omitted from the element.
			if( o.getDeletedT() != -1 )
				e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
			element.appendChild( e );
		}

		// updateElement is applied last, to the fully built element.
		updateElement( element );
		return element;
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#doSerialize(java.io.OutputStream)
	 */
	@Override
	public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException {
		doSerialize( os_for_xml_generating, false );
	}

	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#doSerialize(java.io.OutputStream, boolean)
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException  {
		try {
			//do validate
			validate();
			
			StringBuffer strAttrs = new StringBuffer( "<HiParm_CheckFwInstallation " );	
			if( fwTypeString != null ) {
				// Only the attribute value is escaped through checkXMLContent; NameSpace and the
				// _i/_t/_d/_v values are appended unchanged.
				strAttrs.append( "FwTypeString=\"" ).append( AbstractSchema.checkXMLContent( fwTypeString ) ).append( "\" " );
			}
			
			//Output extended tag
			if( nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );

			//output META Tag
			strAttrs.append( "_i=\"" ).append( getI() ).append( "\" " );
			strAttrs.append( "_t=\"" ).append( getT() ).append( "\" " );
			strAttrs.append( "_d=\"" ).append( getD() ).append( "\" " );
			strAttrs.append( "_v=\"" ).append( getV() ).append( "\" " );
			// trim removes the trailing space after _v="...", so a later > or /> follows the quote
			// directly.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
				
			// Here '>' is written and closed is set, so the matching end tag is written at the
			// end.
			if( cNum > 0 || oNum > 0 ) {
				os_for_xml_generating.write( '>' );
				closed = true;
				
				//Export the children
				for( int i = 0; i < v.size(); i++ ) {
					Transportable t = (Transportable)v.get( i );
					t.doSerialize( os_for_xml_generating );
				}					
				
				for( int i = 0; i < getObsoleteItemCount(); i++ ) {
					ObsoleteItem o = getObsoleteItem( i );
					o.doSerialize( os_for_xml_generating );
				}	
		    }			
		    
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata requires an open start tag, so '>' is written here if no children
					// or obsolete items already did it.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
				    
					StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// Example: with no children, no obsolete items and no metadata, the whole output is
			// one self-closed tag ending in "/>".
			if( ! closed )
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
			else
				os_for_xml_generating.write( "</HiParm_CheckFwInstallation>".getBytes( "UTF-8" ) );
		} catch (IOException e) {
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}	
}
