/*
 * Holds one server health record, made of a required status code and a required reasons string,
 * and converts it between in-memory form and XML. A SAX parse fills it through initByAttributes,
 * which reads the attributes, and placeSonObject, which takes ObsoleteItem children. A DOM element
 * fills it through importFromElement. Output goes to a DOM element through exportToElement or
 * straight to a byte stream through doSerialize, and both call validate first, so a record missing
 * either attribute is never written. The status is stored as an Integer code and converted to and
 * from its text name by the ...Value methods, and the setters refuse changes once setReadonly has
 * been called.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServerHealth extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * These are the status codes kept in healthStatus. The text names GOOD, POOR and CRITICAL map
	 * to 0, 1 and 2 in both directions.
	 */
	public static final Integer GOOD = 0;
	public static final Integer POOR = 1;
	public static final Integer CRITICAL = 2;

	//attributes:
	private Integer healthStatus;
	/**
	 * This is free text that validate and both readers require. It is stored as given, and
	 * doSerialize escapes it through checkXMLContent only when writing.
	 */
	private String healthReasons;
	
	public ServerHealth()
	{
		this(true);
	}
	
	/**
	 * Passing false skips init() and leaves that set-up to the caller. The no-argument constructor
	 * always passes true.
	 */
	public ServerHealth(boolean needInit)
	{
		nameSpace = "schema";
		if ( needInit )
			init();
	}
	
	public String getObjectTypeName()
	{
		return "ServerHealth";
	}
	
	public Integer getHealthStatus()
	{
		return healthStatus;
	}
	
	/**
	 * Converts the stored code back to its text name, so 1 gives "POOR". A null status gives null
	 * rather than an error. A code outside 0..2, such as 5 set through setHealthStatus, throws
	 * here, which makes exportToElement and doSerialize fail as well.
	 */
	public String getHealthStatusValue() throws ValidationException
	{
		if ( healthStatus == null )
			return null;
		
		String s = null;
		switch( healthStatus )
		{
		case 0:
		{
			s = "GOOD";
			break;
		}
		case 1:
		{
			s = "POOR";
			break;
		}
		case 2:
		{
			s = "CRITICAL";
			break;
		}
		default:
			throw new ValidationException("ServerHealth/HealthStatus: invalid attribute value:" + healthStatus.intValue() + "!");
		}
		
		return s;	
	}
	
	public void setHealthStatus( Integer value )
	{
		// A read-only object reports a change attempt with java.lang.Error, not
		// ValidationException, so callers that catch only the checked exception will not see it.
		if ( isReadonly() )
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		healthStatus = value;
	}
	
	public void setHealthStatusValue( String value ) throws ValidationException
	{
		if ( isReadonly() )
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		// Matching is exact and case-sensitive, so "good" or " GOOD" is rejected. A null value
		// also reaches the else branch and throws.
		if ( "GOOD".equals(value) )
			healthStatus = GOOD;
		else if ( "POOR".equals(value) )
			healthStatus = POOR;
		else if ( "CRITICAL".equals(value) )
			healthStatus = CRITICAL;
		else
			throw new ValidationException("ServerHealth/HealthStatus: invalid attribute value:" + value + "!");
	}
	
	public String getHealthReasons()
	{
		return healthReasons;
	}
	
	public void setHealthReasons( String value )
	{
		if ( isReadonly() )
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		healthReasons = value;
	}

	public int getObjectType()
	{
		return 190;
	}

	/**
	 * Both writers call this before any output, so a record missing either attribute is never
	 * exported or serialized.
	 */
	public void validate() throws ValidationException
	{
		//validate attribute
		if ( healthStatus == null )
			throw new ValidationException("ServerHealth/HealthStatus: attribute is required!");
		//validate attribute
		if ( healthReasons == null )
			throw new ValidationException("ServerHealth/HealthReasons: attribute is required!");
	}
	
	/**
	 * Only ObsoleteItem children are kept. Any other child object handed over by the parser is
	 * dropped without error.
	 */
	public void placeSonObject( AbstractSchema sonObject ) throws org.xml.sax.SAXException
	{
		if ( sonObject instanceof ObsoleteItem )
		{
			this.addObsoleteItem( (ObsoleteItem)sonObject );
			setClean( false );
			return;
		}
	}
	
	public void putTextContent( String tContent ) throws org.xml.sax.SAXException
	{
	}
	
	public void initByAttributes( org.xml.sax.Attributes attris ) throws org.xml.sax.SAXException
	{
		//read
		try
		{
			String value = null;
			
			//get attribute HealthStatus
			value = attris.getValue("HealthStatus");
			// A missing attribute raises ValidationException inside the try, and the caller
			// receives it wrapped in a SAXException. An unknown status name from
			// setHealthStatusValue is handled the same way.
			if ( value == null )
				throw new ValidationException("ServerHealth/HealthStatus: attribute is required!");
			setHealthStatusValue( value );
			
			//get attribute HealthReasons
			value = attris.getValue("HealthReasons");
			if ( value == null )
				throw new ValidationException("ServerHealth/HealthReasons: attribute is required!");
			// Assigned directly instead of through setHealthReasons, so parsing bypasses the
			// read-only check and setDirty.
			healthReasons = value;
			
			//get metadata attributes
			readElement( attris );
		}
		catch( RuntimeException e )
		{
			throw new org.xml.sax.SAXException( e );
		}
		catch( Exception e )
		{
			throw new org.xml.sax.SAXException( e );
		}
	}

	/**
	 * Read-only state is pushed down to each ObsoleteItem already attached when this runs, so
	 * items added afterwards are not covered.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		
		//set readonly for all obsolete items
		for( int i = 0; i < getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem( i );
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}
	
	public void importFromElement( Element element ) throws ValidationException
	{
		// Rejects an element whose tag name is not exactly ServerHealth before reading anything,
		// so a wrong element leaves this object untouched.
		if ( !"ServerHealth".equals(element.getNodeName()) )
			throw new ValidationException("ServerHealth: can't import element(" + element.getNodeName() + ")!");
		
		String value;
		
		value = XMLHelper.getAttribute( element, "HealthStatus" );
		if ( value == null )
			throw new ValidationException("ServerHealth/HealthStatus: attribute is required!");
		setHealthStatusValue( value );
		
		value = XMLHelper.getAttribute( element, "HealthReasons" );
		if ( value == null )
			throw new ValidationException("ServerHealth/HealthReasons: attribute is required!");
		healthReasons = value;

		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for( int i = 0; i < obsoleteItems.size(); i++ )
		{
			Element e = obsoleteItems.get( i );
			// Every item needs DeletedI. One item without it aborts the import, but items before
			// it have already been added.
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			if ( deletedI == null )
				throw new ValidationException("ServerHealth/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem( deletedI );
			
			//process DeletedT
			String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
			// DeletedT is optional. A value such as "12x" fails Long.parseLong and is reported as
			// ValidationException with the parser's message appended.
			if ( deletedT != null )
			{
				try
				{
					obItem.setDeletedT( Long.parseLong(deletedT) );
				}
				catch( Exception ex )
				{
					throw new ValidationException( "ServerHealth/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}
			
			this.addObsoleteItem( obItem );
		}

		//read metadata attributes
		readElement( element );
		
		setClean( false );
	}
	
	public Element exportToElement( Document doc ) throws ValidationException
	{
		//validate self for both export and serialize
		validate();
		
		// The element is built in this order: attributes, child Transportables, ObsoleteItems,
		// then metadata from updateElement. So children always come before obsolete items.
		Element element = doc.createElement("ServerHealth");
		if ( healthStatus != null )
			element.setAttribute("HealthStatus", getHealthStatusValue() );
		if ( healthReasons != null )
			element.setAttribute("HealthReasons", healthReasons);

		//export all exist transportables
		java.util.Vector<?> v = getChildren();
		for( int i = 0; i < v.size(); i++ )
		{
			Transportable t = (Transportable)v.get( i );
			element.appendChild( t.exportToElement(doc) );
		}

		//create 0 or more ObsoleteItems
		for( int i = 0; i < getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem( i );
			Element e = doc.createElement("ObsoleteItem");
			
			//must attribute
			e.setAttribute("DeletedI", o.getDeletedI() );
			// A DeletedT of -1 is left out of the exported item.
			if ( o.getDeletedT() != -1 )
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()) );
			
			element.appendChild( e );
		}
		
		//update self metadata attributes
		updateElement( element );

		return element;
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating ) throws ValidationException
	{
		doSerialize( os_for_xml_generating, false );
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException
	{
		try
		{
			//validate self for both export and serialize
			validate();
			
			// Each attribute is appended with a trailing space and the tag is left open, for
			// example <ServerHealth HealthStatus="GOOD" HealthReasons="ok" NameSpace="schema"
			// _i="..." ... _v="...". The trim below removes the final space.
			java.lang.StringBuffer strAttrs = new java.lang.StringBuffer( "<ServerHealth " );
			if ( healthStatus != null )
				strAttrs.append("HealthStatus=\"").append(getHealthStatusValue()).append("\" ");
			if ( healthReasons != null )
				strAttrs.append("HealthReasons=\"").append(AbstractSchema.checkXMLContent(healthReasons)).append("\" ");
			
			//add NameSpace
			if ( nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			//write attributes to stream
			strAttrs.append("_i=\"").append( getI() ).append("\" ");
			strAttrs.append("_t=\"").append( getT() ).append("\" ");
			strAttrs.append("_d=\"").append( getD() ).append("\" ");
			strAttrs.append("_v=\"").append( getV() ).append("\" ");
			
			// The start tag is written before children are examined so they can be streamed right
			// after it. The flag below records whether '>' has been written yet.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

			boolean closed = false;
			
			//list children of this object
			java.util.Vector<?> v = getChildren();
			
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// With no children and no obsolete items the tag stays open here, so it can still end
			// as an empty element.
			if ( cNum > 0 || oNum > 0 )
			{
				os_for_xml_generating.write( (byte)'>' );
				closed = true;

				//serialize all exist transportables
				for( int i = 0; i < v.size(); i++ )
				{
					Transportable t = (Transportable)v.get( i );
					t.doSerialize( os_for_xml_generating );
				}
				
				//create 0 or more ObsoleteItems
				for( int i = 0; i < getObsoleteItemCount(); i++ )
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
					// Metadata also needs the start tag closed with '>', so this writes it if the
					// child branch did not.
					if ( !closed )
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					
					java.lang.StringBuffer metaStr = new java.lang.StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if ( metadata.getOwner() != null )
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
				}
			}
			
			// When nothing was written inside, the element ends as a self-closing tag, as in
			// ..._v="..."/>. Otherwise it gets a matching end tag.
			if ( !closed )
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			else
				os_for_xml_generating.write( "</ServerHealth>".getBytes("UTF-8") );
		}
		catch( java.io.IOException e )
		{
			// A stream failure surfaces as ValidationException carrying only the IOException
			// message. Bytes already written stay in the stream.
			throw new ValidationException( e.getMessage() );
		}
	}
}
