/*
 * Holds the FTP proxy settings of one configuration object (mode, lock flag, host, port,
 * authentication flag, user name and password) and moves them between this object and XML. Values
 * come in through SAX attributes (initByAttributes), a DOM element (importFromElement) or the
 * setters. They go out as a DOM element (exportToElement) or as UTF-8 text written straight to a
 * stream (doSerialize). The setters refuse changes once setReadonly has run and mark the object
 * dirty. The password is kept in the form Utility.encrypt returns and is decrypted only when read,
 * and Mode is the one required attribute, checked by validate before every export.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Configuration of FTP proxy settings.
 * 
 *         Example/template:
 *         
 *         <LuFtpProxy
 *         Mode = "NONE"
 *       /&gt;
 */
public class LuFtpProxy extends ConfigObject
{
	/**
	 * Codes held in mode; getModeValue and setModeValue map them to and from the XML words NONE,
	 * SYSTEM and CUSTOM.
	 */
	public static final Integer NONE = Integer.valueOf( 0 );
	public static final Integer SYSTEM = Integer.valueOf( 1 );
	public static final Integer CUSTOM = Integer.valueOf( 2 );

	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned; validate rejects null, and any value other than 0, 1 or 2 makes
	 * getModeValue throw.
	 */
	private Integer mode;
	private Boolean lockMode;
	private String host;
	private String port;
	private Boolean requireAuthentication;
	private String userName;
	/**
	 * Holds the output of Utility.encrypt, or the Password attribute exactly as read; both exports
	 * write it unchanged and only getOptPassword decrypts it.
	 */
	private String password;

	/**
	 * Initialize object
	 */
	public LuFtpProxy()
	{
		this( true );
	}

	/**
	 * With needInit false, init() is skipped; nameSpace is set either way, and doSerialize writes
	 * it as the NameSpace attribute when it is not blank.
	 */
	public LuFtpProxy( boolean needInit )
	{
		nameSpace = "schema";

		if ( needInit )
			init();
	}

	@Override
	public String getObjectTypeName()
	{
		return "LuFtpProxy";
	}

	/**
	 * Get value of "Mode" attribute:
	 * <BR>null - not assigned
	 * <BR>0 - None
	 * <BR>1 - System
	 * <BR>2 - Custom
	 */
	public Integer getMode()
	{
		return mode;
	}

	/**
	 * Get string value of Mode
	 * 
	 * @throws ValidationException
	 */
	public String getModeValue() throws ValidationException
	{
		if ( mode == null )
			return null;

		String s = null;
		// Unboxes mode; the null check above keeps this from throwing NullPointerException.
		switch ( mode )
		{
			case 0 :
				s = "NONE";
				break;
			case 1 :
				s = "SYSTEM";
				break;
			case 2 :
				s = "CUSTOM";
				break;
			// Reached when setMode stored a code outside 0 to 2, e.g. after setMode(5) validate
			// still passes but export fails here.
			default :
				throw new ValidationException( "LuFtpProxy/Mode: invalid attribute value:"
						+ mode.intValue() + "!" );
		}

		return s;
	}

	/**
	 * Accepts any Integer, including null or codes other than the three constants, without
	 * checking.
	 */
	public void setMode( Integer value )
	{
		if ( this.isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		// Called after the read-only check, so a rejected change leaves the dirty state untouched.
		this.setDirty();

		this.mode = value;
	}

	public void setModeValue( String value ) throws ValidationException
	{
		if ( this.isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		// Matching is exact and case-sensitive: "none" or " NONE" throws ValidationException and
		// leaves mode unchanged.
		if ( "NONE".equals( value ) )
			mode = NONE;
		else if ( "SYSTEM".equals( value ) )
			mode = SYSTEM;
		else if ( "CUSTOM".equals( value ) )
			mode = CUSTOM;
		else
			throw new ValidationException( "LuFtpProxy/Mode: invalid attribute value:" + value + "!" );
	}

	/**
	 * Get default value of "LockMode" attribute:
	 * <BR>true - Lock
	 * <BR>false - No lock
	 */
	public Boolean getDefLockMode()
	{
		// A constant default, independent of the stored lockMode; getOptLockMode returns null when
		// the attribute was never set.
		return Boolean.FALSE;
	}

	/**
	 * Get value of "LockMode" attribute
	 * <BR>true - Locked Mode
	 * <BR>false - not locked
	 */
	public Boolean getOptLockMode()
	{
		return lockMode;
	}

	public void setOptLockMode( Boolean value )
	{
		if ( this.isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();

		lockMode = value;
	}

	public String getOptHost()
	{
		return host;
	}

	public void setOptHost( String value )
	{
		if ( this.isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();

		host = value;
	}

	public String getOptPort()
	{
		return port;
	}

	public void setOptPort( String value )
	{
		if ( this.isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();

		port = value;
	}

	public Boolean getDefRequireAuthentication()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptRequireAuthentication()
	{
		return requireAuthentication;
	}

	public void setOptRequireAuthentication( Boolean value )
	{
		if ( this.isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();

		requireAuthentication = value;
	}

	public String getOptUserName()
	{
		return userName;
	}

	public void setOptUserName( String value )
	{
		if ( this.isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();

		userName = value;
	}

	public String getOptPassword()
	{
		// get decrypted string
		try
		{
			// A security or I/O failure while decrypting gives null instead of an exception.
			return Utility.decrypt( password );
		}
		catch ( GeneralSecurityException e )
		{
			return null;
		}
		catch ( IOException e )
		{
			return null;
		}
	}

	public void setOptPassword( String value )
	{
		if ( this.isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );

		this.setDirty();

		// encrypt string
		try
		{
			// Stores the encrypted form; if encryption throws, the stack trace is printed, the
			// previous stored value stays and the object is still marked dirty.
			password = Utility.encrypt( value );
		}
		catch ( GeneralSecurityException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getObjectType()
	{
		return 710;
	}

	@Override
	public void validate() throws ValidationException
	{
		if ( mode == null )
			throw new ValidationException( "LuFtpProxy/Mode: attribute is required!" );
	}

	@Override
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException
	{
		// Only ObsoleteItem children are kept; any other child object passed here is ignored.
		if ( sonObject instanceof ObsoleteItem )
		{
			addObsoleteItem( ( ObsoleteItem ) sonObject );
			setClean( false );
			return;
		}
	}

	@Override
	public void putTextContent( String tContent ) throws SAXException
	{
	}

	@Override
	public void initByAttributes( Attributes attris ) throws SAXException
	{
		try
		{
			String value;

			value = attris.getValue( "Mode" );
			// Mode is checked first, so input without it fails before any optional field is read.
			if ( value == null )
				throw ( new ValidationException( "LuFtpProxy/Mode: attribute is required!" ) );
			setModeValue( value );

			// optional attribute
			value = attris.getValue( "LockMode" );
			if ( value != null )
			{
				// Only the exact text "1" means true; any other value, e.g. "true", sets false.
				if ( "1".equals( value ) )
					lockMode = Boolean.TRUE;
				else
					lockMode = Boolean.FALSE;
			}
			value = attris.getValue( "Host" );
			if ( value != null )
				host = value;
			value = attris.getValue( "Port" );
			if ( value != null )
				port = value;
			value = attris.getValue( "RequireAuthentication" );
			if ( value != null )
			{
				if ( "1".equals( value ) )
					requireAuthentication = Boolean.TRUE;
				else
					requireAuthentication = Boolean.FALSE;
			}
			value = attris.getValue( "UserName" );
			if ( value != null )
				userName = value;
			value = attris.getValue( "Password" );
			// Taken as-is, with no encryption, because the attribute already holds the stored form
			// that doSerialize and exportToElement write.
			if ( value != null )
				password = value;
			readElement( attris );
		}
		catch ( RuntimeException e )
		{
			// Every Exception, including the ValidationException from a missing or unknown Mode,
			// is wrapped in SAXException; the Error thrown by setModeValue on a read-only object
			// is not an Exception and passes through.
			throw ( new SAXException( e ) );
		}
		catch ( Exception e )
		{
			throw ( new SAXException( e ) );
		}
	}

	@Override
	public void setReadonly()
	{
		super.setReadonly();

		// Extends read-only state to each obsolete item, not only to this object's own fields.
		for ( int i = 0; i < getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem( i );
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException
	{
	}

	@Override
	public void importFromElement( Element element ) throws ValidationException
	{
		// Rejects any element whose name is not LuFtpProxy before reading attributes.
		if ( !"LuFtpProxy".equals( element.getNodeName() ) )
			throw ( new ValidationException( "LuFtpProxy: can't import element("
					+ element.getNodeName() + ")!" ) );

		String value;

		value = XMLHelper.getAttribute( element, "Mode" );
		if ( value == null )
			throw ( new ValidationException( "LuFtpProxy/Mode: attribute is required!" ) );
		setModeValue( value );

		// optional attribute
		value = XMLHelper.getAttribute( element, "LockMode" );
		if ( value != null )
		{
			if ( "1".equals( value ) )
				lockMode = Boolean.TRUE;
			else
				lockMode = Boolean.FALSE;
		}
		value = XMLHelper.getAttribute( element, "Host" );
		if ( value != null )
			host = value;
		value = XMLHelper.getAttribute( element, "Port" );
		if ( value != null )
			port = value;
		value = XMLHelper.getAttribute( element, "RequireAuthentication" );
		if ( value != null )
		{
			if ( "1".equals( value ) )
				requireAuthentication = Boolean.TRUE;
			else
				requireAuthentication = Boolean.FALSE;
		}
		value = XMLHelper.getAttribute( element, "UserName" );
		if ( value != null )
			userName = value;
		value = XMLHelper.getAttribute( element, "Password" );
		if ( value != null )
			password = value;

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for ( int i = 0; i < obsoleteItems.size(); i++ )
		{
			Element e = obsoleteItems.get( i );

			// Each ObsoleteItem child needs DeletedI; DeletedT is optional and must parse as a
			// long, e.g. "abc" throws ValidationException with the parse message.
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			if ( deletedI == null )
				throw ( new ValidationException( "LuFtpProxy/ObsoleteItem/DeletedI: element is require!" ) );
			ObsoleteItem obItem = new ObsoleteItem( deletedI );
			String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
			if ( deletedT != null )
			{
				try
				{
					obItem.setDeletedT( Long.parseLong( deletedT ) );
				}
				catch ( Exception ex )
				{
					throw ( new ValidationException(
							"LuFtpProxy/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage() ) );
				}
			}

			addObsoleteItem( obItem );
		}
		readElement( element );
		// Marks the object as changed after import, the same flag placeSonObject sets for each
		// obsolete item it receives.
		setClean( false );
	}

	@Override
	public Element exportToElement( Document doc ) throws ValidationException
	{
		// Validation runs first so a null mode throws before any element is built; after it the
		// mode check below always passes.
		validate();

		Element element = doc.createElement( "LuFtpProxy" );

		if ( mode != null )
		{
			element.setAttribute( "Mode", getModeValue() );
		}
		if ( lockMode != null )
		{
			element.setAttribute( "LockMode", lockMode.booleanValue() ? "1" : "0" );
		}
		if ( host != null )
		{
			element.setAttribute( "Host", host );
		}
		if ( port != null )
		{
			element.setAttribute( "Port", port );
		}
		if ( requireAuthentication != null )
		{
			element.setAttribute( "RequireAuthentication", requireAuthentication.booleanValue() ? "1"
					: "0" );
		}
		if ( userName != null )
		{
			element.setAttribute( "UserName", userName );
		}
		if ( password != null )
		{
			element.setAttribute( "Password", password );
		}

		// Child objects are exported before obsolete items, and updateElement runs last on the
		// finished element.
		Vector<?> v = getChildren();
		for ( int i = 0; i < v.size(); i++ )
		{
			Transportable t = ( Transportable ) v.get( i );
			element.appendChild( t.exportToElement( doc ) );
		}

		for ( int i = 0; i < getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem( i );
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute( "DeletedI", o.getDeletedI() );
			// A DeletedT of -1 is written as no attribute at all.
			if ( o.getDeletedT() != -1 )
				e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() ) );
			element.appendChild( e );
		}

		updateElement( element );

		return element;
	}

	@Override
	public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException
	{
		// Delegates with appendMetadata false, so no Metadata element is written.
		doSerialize( os_for_xml_generating, false );
	}

	@Override
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata )
			throws ValidationException
	{
		try
		{
			validate();

			StringBuffer strAttrs = new StringBuffer( "<LuFtpProxy " );

			// Mode is one of three fixed words and booleans are written as "1" or "0", so only the
			// free-text fields pass through checkXMLContent.
			if ( mode != null )
				strAttrs.append( "Mode=\"" ).append( getModeValue() ).append( "\" " );
			if ( lockMode != null )
				strAttrs.append( "LockMode=" ).append(
						lockMode.booleanValue() ? "\"1\" " : "\"0\" " );
			if ( host != null )
				strAttrs.append( "Host=\"" ).append( checkXMLContent( host ) ).append( "\" " );
			if ( port != null )
				strAttrs.append( "Port=\"" ).append( checkXMLContent( port ) ).append( "\" " );
			if ( requireAuthentication != null )
				strAttrs.append( "RequireAuthentication=" ).append(
						requireAuthentication.booleanValue() ? "\"1\" " : "\"0\" " );
			if ( userName != null )
				strAttrs.append( "UserName=\"" ).append( checkXMLContent( userName ) ).append( "\" " );

			if ( password != null )
				strAttrs.append( "Password=\"" ).append( checkXMLContent( password ) ).append( "\" " );

			if ( nameSpace != null && nameSpace.trim().length() > 0 )
			{
				strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
			}

			strAttrs.append( "_i=\"" ).append( getI() ).append( "\" " );
			strAttrs.append( "_t=\"" ).append( getT() ).append( "\" " );
			strAttrs.append( "_d=\"" ).append( getD() ).append( "\" " );
			strAttrs.append( "_v=\"" ).append( getV() ).append( "\" " );

			// trim drops the trailing space left by the last attribute; the start tag stays open
			// here until children, metadata or the "/>" close it.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();

			int oNum = getObsoleteItemCount();
			// With no children, no obsolete items and no metadata written, nothing sets closed and
			// the element ends as a self-closing tag.
			if ( cNum > 0 || oNum > 0 )
			{
				os_for_xml_generating.write( '>' );
				closed = true;

				for ( int i = 0; i < v.size(); i++ )
				{
					Transportable t = ( Transportable ) v.get( i );
					t.doSerialize( os_for_xml_generating );
				}

				for ( int i = 0; i < getObsoleteItemCount(); i++ )
				{
					ObsoleteItem o = getObsoleteItem( i );
					o.doSerialize( os_for_xml_generating );
				}
			}

			if ( appendMetadata )
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if ( metadata != null )
				{
					// Metadata alone can also open the element, so the closed flag decides between
					// "/>" and an end tag below.
					if ( !closed )
					{
						os_for_xml_generating.write( '>' );
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
					metaStr.append( metadata.getChecksum() ).append( "\"" );
					if ( metadata.getOwner() != null )
					{
						metaStr.append( " Owner=\"" ).append( metadata.getOwner() ).append( "\"" );
					}
					metaStr.append( "/>" );

					os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
				}
			}

			if ( !closed )
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
			else
				os_for_xml_generating.write( "</LuFtpProxy>".getBytes( "UTF-8" ) );
		}
		catch ( IOException e )
		{
			// I/O failures surface as ValidationException carrying only the message; bytes already
			// written to the stream stay there.
			throw new ValidationException( e.getMessage() );
		}
	}
}
//End of LuFtpProxy.java
