/*
 * Models a configuration node that carries an optional AvTypeString attribute, an optional
 * AvSignatureAgeCriteria child, an optional AvSignatureDateCriteria child and a list of obsolete
 * items managed by the inherited ConfigObject. The node can be filled in two ways. A SAX parser
 * calls initByAttributes for the attribute and placeSonObject for each finished child.
 * Alternatively, importFromElement walks a DOM element. It can be written out with
 * exportToElement, which builds a DOM element, or with doSerialize, which writes XML text straight
 * to a stream. Child objects live in the inherited children map under numeric keys registered in
 * the constructor, and setReadonly passes the readonly state down to every child and obsolete
 * item.
 */
package com.ralrora.scm.hi.library;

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

public class HiParm_CheckAvUpToDate extends ConfigObject {
	private static final long serialVersionUID = 1L;

	//define the class fields according to schema definition
	private String avTypeString; //.AvTypeString
	
	/**
	 * Constructor of HiParm_CheckAvUpToDate.
	 */
	public HiParm_CheckAvUpToDate () {
		// The no-argument form always runs init(); use the boolean constructor to skip it.
		this( true );
	}
	
	/**
	 * Constructor of HiParm_CheckAvUpToDate.
	 * @param needInit Specify whether will invoke init()
	 */
	public HiParm_CheckAvUpToDate( boolean needInit ) {
		super();
		
		// doSerialize writes this value as the NameSpace attribute whenever it is non-blank, so
		// every instance emits NameSpace="hi" unless the field is changed later.
		nameSpace = "hi";
		
		if( needInit )
			init();		
		
		// Both child getters look up their group by these same keys and call size() on the result,
		// so each key must be registered here before any getter runs.
		children.put( 65564, new ChildGroup( 0, 1 ) ); //.AvSignatureAgeCriteria
		children.put( 65565, new ChildGroup( 0, 1 ) ); //.AvSignatureDateCriteria
	}
	
	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
	 */
	@Override
	public String getObjectTypeName() {
		return "HiParm_CheckAvUpToDate";
	}
	
	/**
	 * return the value of .AvTypeString
	 * @return value of .AvTypeString
	 */
	public String getOptAvTypeString() {
		return avTypeString;
	}

	/**
	 * set value for .AvTypeString
	 * @param value Value for .AvTypeString
	 */
	public void setOptAvTypeString( String value ) {
		// A readonly object rejects changes with an Error rather than a checked exception. The
		// object is marked dirty before the field is assigned.
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		setDirty();
		this.avTypeString = value;
	}

	/**
	 * @return Return AvSignatureAgeCriteria if specified else null 
	 */
	public AvSignatureAgeCriteria getOptAvSignatureAgeCriteria() {
		ChildGroup childGroup = children.get( 65564 );
		// The group is treated as holding at most one entry: index 0 is returned when present, and
		// an empty group yields null.
		if( childGroup.size() > 0 )
			return (AvSignatureAgeCriteria)childGroup.get(0);
		return null;
	}

	/**
	 * set value for .AvSignatureAgeCriteria, null removes it
	 * @param value Value for .AvSignatureAgeCriteria
	 */
	public void setOptAvSignatureAgeCriteria( AvSignatureAgeCriteria value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		// A null argument clears the child. If no child is present, the call does nothing.
		if( value == null ) {
			AvSignatureAgeCriteria obj = getOptAvSignatureAgeCriteria();
			if( obj != null )
				removeChild( obj );
		} else {
			setChild( value );
		}		
	}
	
	/**
	 * @return Return AvSignatureDateCriteria if specified else null 
	 */
	public AvSignatureDateCriteria getOptAvSignatureDateCriteria() {
		ChildGroup childGroup = children.get( 65565 );
		if( childGroup.size() > 0 )
			return (AvSignatureDateCriteria)childGroup.get(0);
		return null;
	}

	/**
	 * set value for .AvSignatureDateCriteria, null removes it
	 * @param value Value for .AvSignatureDateCriteria
	 */
	public void setOptAvSignatureDateCriteria( AvSignatureDateCriteria value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		if( value == null ) {
			AvSignatureDateCriteria obj = getOptAvSignatureDateCriteria();
			if( obj != null )
				removeChild( obj );
		} else {
			setChild( value );
		}				
	}

	/**
	 *@see com.ralrora.scm.common.configobject.ConfigObject#getObjectType()
	 */
	@Override
	public int getObjectType() {
		// The object type code is distinct from the child group keys 65564 and 65565 used in the
		// constructor.
		return 65563;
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
		// Obsolete items are checked first and are kept in the inherited obsolete list, not in a
		// child group.
		if( sonObject instanceof ObsoleteItem ) {
			addObsoleteItem( (ObsoleteItem)sonObject );
			setClean( false );
			return;
		}
		
		// Any exception from the setter is rethrown as a SAXException for the parser. The readonly
		// Error is not an Exception, so it passes through unwrapped.
		if( sonObject instanceof AvSignatureAgeCriteria ) { //.AvSignatureAgeCriteria
			try {
				setOptAvSignatureAgeCriteria( (AvSignatureAgeCriteria)sonObject );
				setClean( false );
				return;
			} catch( RuntimeException e ) {
				throw new SAXException( e );
			} catch( Exception e ) {
				throw new SAXException( e );
			}
		}

		// A son object of any type other than the three tested here falls through the method and
		// is ignored.
		if( sonObject instanceof AvSignatureDateCriteria ) { //.AvSignatureDateCriteria
			try {
				setOptAvSignatureDateCriteria( (AvSignatureDateCriteria)sonObject );
				setClean( false );
				return;
			} catch( RuntimeException e ) {
				throw new SAXException( e );
			} catch( Exception e ) {
				throw new SAXException( e );
			}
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
	 * @param attris Attributes passed from XML parser, may hold .AvTypeString
	 */
	@Override
	public void initByAttributes( Attributes attris ) throws SAXException {
		try {
			String value;
			// If the attribute is absent, the current value is kept. A present value is written
			// straight to the field, which skips the readonly check and setDirty that
			// setOptAvTypeString performs.
			value = attris.getValue( "AvTypeString" );
			if( value != null ) {
				avTypeString = value;
			}

			// Afterwards the same attribute set goes to the inherited readElement.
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
		// The base state is set first, then the same call is made on each existing child and
		// obsolete item so that the whole subtree matches.
		super.setReadonly();
		
		//propagate to the children and obsolete items
		if( getOptAvSignatureAgeCriteria() != null )
			getOptAvSignatureAgeCriteria().setReadonly();
		if( getOptAvSignatureDateCriteria() != null )
			getOptAvSignatureDateCriteria().setReadonly();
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
	 * Import the config object from XML element object. The HiParm_CheckAvUpToDate has the following hierarchical structure:
	 * 1) HiParm_CheckAvUpToDate
	 * 2)     AvTypeString attribute (0-1)
	 * 3)     <AvSignatureAgeCriteria> (0-1)
	 * 4)     <AvSignatureDateCriteria> (0-1)
	 * 5)     <ObsoleteItem> (0-n)
	 *
	 *@see com.ralrora.scm.common.configobject.ConfigObject#importFromElement(org.w3c.dom.Element)
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException  {
		// An element with another name is rejected. For example, <Foo> gives
		// "HiParm_CheckAvUpToDate: can't import element(Foo)!".
		if( ! "HiParm_CheckAvUpToDate".equals( element.getNodeName() ) ) {
			throw new ValidationException( "HiParm_CheckAvUpToDate: can't import element(" + element.getNodeName() + ")!" );
		}

		//1. Import the attributes of HiParm_CheckAvUpToDate
		//Optional: return null if not defined
		String value = XMLHelper.getAttribute(element, "AvTypeString" );
		if( value != null )
			this.avTypeString = value;
				
		//2.Parse the optional childGroup .AvSignatureAgeCriteria
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AvSignatureAgeCriteria" );
		// Only the first matching child element is imported and any extras are ignored. The child
		// is fully imported before it is attached, so a failing child import leaves this object's
		// child unchanged.
		if( v.size() > 0 ) {
			AvSignatureAgeCriteria avSignatureAgeCriteriaObj = new AvSignatureAgeCriteria();
			avSignatureAgeCriteriaObj.importFromElement(v.get(0));
			setOptAvSignatureAgeCriteria( avSignatureAgeCriteriaObj );
		}

		//3.Parse the optional childGroup .AvSignatureDateCriteria
		v = XMLHelper.getChildElementByName(element, "AvSignatureDateCriteria" );
		if( v.size() > 0 ) {
			AvSignatureDateCriteria avSignatureDateCriteriaObj = new AvSignatureDateCriteria();
			avSignatureDateCriteriaObj.importFromElement(v.get(0));
			setOptAvSignatureDateCriteria( avSignatureDateCriteriaObj );
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for( int i = 0; i < obsoleteItems.size(); i++ ) {
			Element e = obsoleteItems.get( i );
			// Each ObsoleteItem must carry DeletedI; if any item lacks it, the import stops with a
			// ValidationException.
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			if( deletedI == null ) {
				throw new ValidationException( "HiParm_CheckAvUpToDate/ObsoleteItem/DeletedI: element is require!" );
			}
			
			ObsoleteItem obItem = new ObsoleteItem( deletedI );
			String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
			if( deletedT != null ) {
				try {
					// A non-numeric value such as "abc" makes parseLong throw, and that is
					// rethrown as a ValidationException carrying the parser's message. If DeletedT
					// is absent, the item keeps ObsoleteItem's default.
					obItem.setDeletedT( Long.parseLong( deletedT ) );
				} catch( Exception ex ) {
					throw new ValidationException( "HiParm_CheckAvUpToDate/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}
			
			addObsoleteItem( obItem );
		}
		
		readElement( element );
		// The imported content leaves the object marked not clean.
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
		
		Element element = doc.createElement( "HiParm_CheckAvUpToDate" );
		
		//1. Export the attributes of the root, skipped when null
		if( avTypeString != null )
			element.setAttribute( "AvTypeString", this.avTypeString );				
		
		//2. Collect the child from defined fields
		Vector<?> v = getChildren();
		for( int i = 0; i < v.size(); i++ ) {
			// Children are exported in the order getChildren returns them, each through its own
			// exportToElement.
			Transportable t = (Transportable)v.get( i );
			element.appendChild( t.exportToElement( doc ) );
		}
		
		//3. Collect the ObsoleteItem list
		for( int i = 0; i < getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem( i );
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute( "DeletedI", o.getDeletedI() );
			// A DeletedT of -1 is treated as unset, so no DeletedT attribute is written.
			if( o.getDeletedT() != -1 )
				e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
			element.appendChild( e );
		}

		// updateElement runs last so that the base class sees the finished element.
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
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			//do validate
			validate();
			
			StringBuffer strAttrs = new StringBuffer( "<HiParm_CheckAvUpToDate " );	
			if( avTypeString != null ) {
				// The attribute value passes through checkXMLContent, while NameSpace and the
				// _i/_t/_d/_v values are appended as they are.
				strAttrs.append( "AvTypeString=\"" ).append( AbstractSchema.checkXMLContent( avTypeString ) ).append( "\" " );
			}
			
			//Output extended tag
			if( nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );

			//output META Tag
			strAttrs.append( "_i=\"" ).append( getI() ).append( "\" " );
			strAttrs.append( "_t=\"" ).append( getT() ).append( "\" " );
			strAttrs.append( "_d=\"" ).append( getD() ).append( "\" " );
			strAttrs.append( "_v=\"" ).append( getV() ).append( "\" " );
			// trim drops the trailing space left by the last attribute. For example, the stream
			// receives <HiParm_CheckAvUpToDate NameSpace="hi" _i="..." _v="..." with no space
			// before the later > or />.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
				
			// closed records that the start tag has been ended with '>', which means a matching
			// end tag must follow.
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
					// Metadata also forces the start tag open, even when there are no children or
					// obsolete items.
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
			
			// With no children, no obsolete items and no metadata, the element is self-closed as
			// .../>. Otherwise </HiParm_CheckAvUpToDate> is written.
			if( ! closed )
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
			else
				os_for_xml_generating.write( "</HiParm_CheckAvUpToDate>".getBytes( "UTF-8" ) );
		} catch (IOException e) {
			// Stream write failures become a ValidationException that keeps only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}	
}
