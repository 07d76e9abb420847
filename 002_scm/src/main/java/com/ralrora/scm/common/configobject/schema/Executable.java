/*
 * Describes one executable file entry as a configuration object: an enable flag, a type, file
 * name, description, version, size, last-modified date and two checksum strings, all optional,
 * with null meaning absent. Values come in through the guarded setters, from SAX attributes in
 * initByAttributes, or from a DOM element in importFromElement. They go out through
 * exportToElement or doSerialize, which write only the non-null fields. Type is stored as the
 * Integer constants WINAPP and DRIVER and converted to and from their names by the OptTypeValue
 * pair. Apart from ObsoleteItem records, no nested son objects are accepted.
 */
package com.ralrora.scm.common.configobject.schema;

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

public class Executable extends ConfigObject {

	private static final long serialVersionUID = 1L;


	/**
	 * These are the only type codes getOptTypeValue maps back to names: 0 to "WINAPP" and 1 to
	 * "DRIVER".
	 */
	public static final Integer WINAPP = Integer.valueOf(0);


	public static final Integer DRIVER = Integer.valueOf(1);



	/**
	 * Each field stays null until it is set or read from input, and a null field produces no
	 * attribute on export or serialization.
	 */
	private Boolean enable;

	private Integer type;

	private String fileName;

	private String fileDescription;

	private String version;

	private Long fileSize;

	private String fileLastModifiedDate;

	private String fileMd5Checksum;

	private String fileSHA256Checksum;



	public Executable() {
		this(true);
	}

	public Executable( boolean needInit ) {
		nameSpace = "schema";

		if( needInit )
			init();

	}


	@Override
	public String getObjectTypeName() {
		return "Executable";
	}


	/**
	 * Returns the fixed default TRUE, while getOptEnable returns the stored value, which is null
	 * when no Enable attribute was read or set.
	 */
	public Boolean getDefEnable() { return Boolean.TRUE; }


	public Boolean getOptEnable() { return enable; }


	/**
	 * Every setter here throws Error when read-only, then calls setDirty, then stores the value;
	 * storing null removes the attribute from later output.
	 */
	public void setOptEnable( Boolean value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();
		this.enable = value;
	}


	public Integer getOptType() { return type; }


	/**
	 * Any other stored integer, for example one set through setOptType(2), throws
	 * ValidationException here, and so also from exportToElement and doSerialize whenever type is
	 * non-null.
	 */
	public String getOptTypeValue() throws ValidationException {
		if( type == null )
			return null;
		else {
			String s = null;

			switch( type.intValue() ) { 
			case 0:
				s = "WINAPP";
				break;

			case 1:
				s = "DRIVER";
				break;

			default:
				throw new ValidationException( "Executable/Type: invalid attribute value:" + this.type.intValue() + "!" );
			}

			return s;
		}
	}


	public void setOptType( Integer value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();
		this.type = value;
	}


	/**
	 * setDirty runs before the name is checked. An unknown name such as "winapp" (the match is
	 * case-sensitive) therefore throws ValidationException after marking the object dirty, and
	 * type keeps its previous value; null clears type.
	 */
	public void setOptTypeValue( String value ) throws ValidationException {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();
		if( value == null )
			this.type = null;
		else {

			if( "WINAPP".equals( value ) )
				type = WINAPP;

			else if( "DRIVER".equals( value ) )
				type = DRIVER;

			else
				throw new ValidationException( "Executable/Type: invalid attribute value:" + value + "!" );
		}
	}


	public String getOptFileName() { return fileName; }


	public void setOptFileName( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();
		this.fileName = value;
	}


	public String getOptFileDescription() { return fileDescription; }


	public void setOptFileDescription( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();
		this.fileDescription = value;
	}


	public String getOptVersion() { return version; }


	public void setOptVersion( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();
		this.version = value;
	}


	public Long getOptFileSize() { return fileSize; }


	public void setOptFileSize( Long value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();
		this.fileSize = value;
	}


	public String getOptFileLastModifiedDate() { return fileLastModifiedDate; }


	public void setOptFileLastModifiedDate( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();
		this.fileLastModifiedDate = value;
	}


	public String getOptFileMd5Checksum() { return fileMd5Checksum; }


	public void setOptFileMd5Checksum( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();
		this.fileMd5Checksum = value;
	}


	public String getOptFileSHA256Checksum() { return fileSHA256Checksum; }


	public void setOptFileSHA256Checksum( String value ) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();
		this.fileSHA256Checksum = value;
	}


	@Override
	public int getObjectType() { return 273; }


	@Override
	public void validate() throws ValidationException {
	}


	@Override
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
		// Only ObsoleteItem sons are stored; any other son object is ignored without error.
		if( sonObject instanceof ObsoleteItem ) {
			this.addObsoleteItem( (ObsoleteItem)sonObject );
			setClean( false );
			return;
		}

	}


	@Override
	public void putTextContent( String tContent ) throws SAXException {
		// nothing need to do.
	}


	@Override
	public void initByAttributes( Attributes attris ) throws SAXException {
		try {

			// Enable becomes true only for the exact string "1"; any other value that is present,
			// such as "true", gives false.
			String value = attris.getValue( "Enable" );
			if( value != null )
				this.enable = "1".equals( value );

			value = attris.getValue( "Type" );
			// Type goes through setOptTypeValue, so it is subject to the read-only check and marks
			// the object dirty, whereas the other fields are assigned directly without either
			// step.
			if( value != null )
				this.setOptTypeValue( value );

			value = attris.getValue( "FileName" );
			if( value != null )
				this.fileName = value;

			value = attris.getValue( "FileDescription" );
			if( value != null )
				this.fileDescription = value;

			value = attris.getValue( "Version" );
			if( value != null )
				this.version = value;

			value = attris.getValue( "FileSize" );
			// A FileSize such as "12KB" makes Long.valueOf throw NumberFormatException. It is
			// reported as ValidationException and then wrapped in SAXException by the outer
			// handlers, like every failure in this method.
			if( value != null ) {
				try {
					this.fileSize = Long.valueOf( value );
				} catch( RuntimeException e ) {
					throw new ValidationException( "Executable/FileSize: invalid attribute value:" + value + "! " + e.getMessage() );
				} catch( Exception e ) {
					throw new ValidationException( "Executable/FileSize: invalid attribute value:" + value + "! " + e.getMessage() );
				}
			}

			value = attris.getValue( "FileLastModifiedDate" );
			if( value != null )
				this.fileLastModifiedDate = value;

			value = attris.getValue( "FileMd5Checksum" );
			if( value != null )
				this.fileMd5Checksum = value;

			value = attris.getValue( "FileSHA256Checksum" );
			if( value != null )
				this.fileSHA256Checksum = value;

			// Inherited attributes are read only after every field above has parsed, and
			// setClean(false) is reached only when all of them succeeded.
			readElement( attris );
			setClean( false );

		} catch( RuntimeException e ) {
			throw new SAXException( e );
		} catch( Exception e ) {
			throw new SAXException( e );
		}
	}


	@Override
	public void setReadonly() {
		// Locks this object and then each of its ObsoleteItem records, after which their guarded
		// setters throw Error.
		super.setReadonly();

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
		if( ! "Executable".equals( element.getNodeName() ) )
			throw new ValidationException( "Executable: can't import element(" + element.getNodeName() + ")!" );

		// Parses the same attributes as initByAttributes, field by field, but failures here
		// propagate as ValidationException rather than SAXException.
		String value = XMLHelper.getAttribute( element, "Enable" );
		if( value != null )
			this.enable = "1".equals( value );

		value = XMLHelper.getAttribute( element, "Type" );
		if( value != null )
			this.setOptTypeValue( value );

		value = XMLHelper.getAttribute( element, "FileName" );
		if( value != null )
			this.fileName = value;

		value = XMLHelper.getAttribute( element, "FileDescription" );
		if( value != null )
			this.fileDescription = value;

		value = XMLHelper.getAttribute( element, "Version" );
		if( value != null )
			this.version = value;

		// A non-numeric FileSize throws ValidationException naming the value, and the fields
		// parsed before it keep their new values.
		value = XMLHelper.getAttribute( element, "FileSize" );
		if( value != null ) {
			try {
				this.fileSize = Long.valueOf( value );
			} catch( Exception e ) {
				throw new ValidationException( "Executable/FileSize: invalid attribute value:" + value + "! " + e.getMessage() );
			}
		}

		value = XMLHelper.getAttribute( element, "FileLastModifiedDate" );
		if( value != null )
			this.fileLastModifiedDate = value;

		value = XMLHelper.getAttribute( element, "FileMd5Checksum" );
		if( value != null )
			this.fileMd5Checksum = value;

		value = XMLHelper.getAttribute( element, "FileSHA256Checksum" );
		if( value != null )
			this.fileSHA256Checksum = value;


		// read all sub elements named ObsoleteItem, which record deleted children
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for( int i=0; i<obsoleteItems.size(); i++ ) {
			Element e = obsoleteItems.get(i);
			// Each ObsoleteItem element needs DeletedI; DeletedT is optional but must parse as a
			// long, otherwise the import stops with ValidationException.
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			if( deletedI == null )
				throw new ValidationException( "Executable/ObsoleteItem/DeletedI: element is require!" );
			ObsoleteItem obItem = new ObsoleteItem( deletedI );

			String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
			if( deletedT != null ) {
				try {
					obItem.setDeletedT( Long.parseLong(deletedT) );
				}catch( Exception ex ) {
					throw new ValidationException( "Executable/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}

			addObsoleteItem( obItem );
		}

		// Inherited element data is read last, after all fields and obsolete items, and the clean
		// flag is cleared after that.
		readElement( element );
		setClean( false );
	}

	@Override
	public Element exportToElement( Document doc ) throws ValidationException {
		validate();

		Element element = doc.createElement( "Executable" );

		// Enable is written as "1" or "0", matching the import rule, so a stored false comes back
		// as false on re-import.
		if( enable != null )
			element.setAttribute( "Enable", enable.booleanValue() ? "1" : "0" );


		// getOptTypeValue throws for codes other than 0 and 1, which aborts the export and returns
		// no element.
		if( type != null )
			element.setAttribute( "Type", getOptTypeValue() );


		if( fileName != null )
			element.setAttribute( "FileName", fileName );


		if( fileDescription != null )
			element.setAttribute( "FileDescription", fileDescription );


		if( version != null )
			element.setAttribute( "Version", version );


		if( fileSize != null )
			element.setAttribute( "FileSize", fileSize.toString() );


		if( fileLastModifiedDate != null )
			element.setAttribute( "FileLastModifiedDate", fileLastModifiedDate );


		if( fileMd5Checksum != null )
			element.setAttribute( "FileMd5Checksum", fileMd5Checksum );


		if( fileSHA256Checksum != null )
			element.setAttribute( "FileSHA256Checksum", fileSHA256Checksum );


		// Nested children and ObsoleteItem elements follow the attributes, and updateElement is
		// applied last to the finished element.
		Vector<?> v = getChildren();
		for( int i=0; i<v.size(); i++ ) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement( doc ) );
		}

		for( int i=0; i< getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute( "DeletedI", o.getDeletedI() );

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

			// Attributes appear in a fixed order: the file fields first, then NameSpace when
			// non-blank, then _i, _t, _d and _v. String fields pass through
			// AbstractSchema.checkXMLContent, while Enable, Type and FileSize come from fixed
			// names or digits and are appended as they are.
			StringBuffer strAttrs = new StringBuffer( "<Executable " );
			if( enable != null )
				strAttrs.append( "Enable=" ).append( enable.booleanValue() ? "\"1\" " : "\"0\" " );
			if( type != null )
				strAttrs.append( "Type=\"" ).append( getOptTypeValue() ).append( "\" " );
			if( fileName != null )
				strAttrs.append( "FileName=\"" ).append( AbstractSchema.checkXMLContent( fileName ) ).append( "\" " );
			if( fileDescription != null )
				strAttrs.append( "FileDescription=\"" ).append( AbstractSchema.checkXMLContent( fileDescription ) ).append( "\" " );
			if( version != null )
				strAttrs.append( "Version=\"" ).append( AbstractSchema.checkXMLContent( version ) ).append( "\" " );
			if( fileSize != null )
				strAttrs.append( "FileSize=\"" ).append( fileSize.toString() ).append( "\" " );
			if( fileLastModifiedDate != null )
				strAttrs.append( "FileLastModifiedDate=\"" ).append( AbstractSchema.checkXMLContent( fileLastModifiedDate ) ).append( "\" " );
			if( fileMd5Checksum != null )
				strAttrs.append( "FileMd5Checksum=\"" ).append( AbstractSchema.checkXMLContent( fileMd5Checksum ) ).append( "\" " );
			if( fileSHA256Checksum != null )
				strAttrs.append( "FileSHA256Checksum=\"" ).append( AbstractSchema.checkXMLContent( fileSHA256Checksum ) ).append( "\" " );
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

			// The tag is opened with '>' once when there are children or obsolete items, or
			// metadata to append. An entry with no records and appendMetadata false is therefore
			// written as a single self-closing tag ending in "/>".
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
			
			// Metadata is written only when appendMetadata is true and getMetadataAttributes
			// returns non-null, and Owner is added only when it is non-null.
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
				os_for_xml_generating.write( "</Executable>".getBytes( "UTF-8" ) );

		} catch( IOException e ) {
			// The IOException is reduced to its message, and bytes already written to the stream
			// are not undone.
			throw new ValidationException( e.getMessage() );
		}
	}


}
