/*
 * Holds two optional on/off performance settings and converts them between in-memory form and XML,
 * like the other schema objects. SAX parsing uses initByAttributes and placeSonObject, DOM import
 * uses importFromElement, and output uses exportToElement or doSerialize. Each setting is a
 * Boolean that stays null until set, and a null setting is left out of every output form. In XML
 * the settings appear as "1" or "0". The setters refuse changes once setReadonly has been called,
 * and validate accepts any state because neither setting is required.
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

public class ServerPerformanceTuning extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	//attributes:
	private Boolean enableOutOfBandScanning;
	/**
	 * Null means not set. The getDef... methods supply FALSE as a fallback, but nothing in this
	 * class applies it automatically.
	 */
	private Boolean enableServerOptimizedSignatures;
	
	public ServerPerformanceTuning()
	{
		this(true);
	}
	
	public ServerPerformanceTuning(boolean needInit)
	{
		nameSpace = "schema";
		if ( needInit )
			init();
	}
	
	public String getObjectTypeName()
	{
		return "ServerPerformanceTuning";
	}
	
	/**
	 * This is the fixed default for the first setting. getOptEnableOutOfBandScanning can still
	 * return null, so getting an effective value needs both methods.
	 */
	public Boolean getDefEnableOutOfBandScanning()
	{
		return Boolean.FALSE;
	}
	
	public Boolean getOptEnableOutOfBandScanning()
	{
		return enableOutOfBandScanning;
	}
	
	/**
	 * Null is accepted and clears the setting, which then removes the attribute from exported XML.
	 */
	public void setOptEnableOutOfBandScanning( Boolean value )
	{
		if ( isReadonly() )
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		enableOutOfBandScanning = value;
	}

	public Boolean getDefEnableServerOptimizedSignatures()
	{
		return Boolean.FALSE;
	}
	
	public Boolean getOptEnableServerOptimizedSignatures()
	{
		return enableServerOptimizedSignatures;
	}
	
	public void setOptEnableServerOptimizedSignatures( Boolean value )
	{
		if ( isReadonly() )
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		enableServerOptimizedSignatures = value;
	}

	public int getObjectType()
	{
		return 782;
	}

	/**
	 * Empty because both settings are optional, though both writers still call it first.
	 */
	public void validate() throws ValidationException
	{
	}
	
	/**
	 * Keeps only ObsoleteItem children and ignores any other parsed child.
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
			//temp
			String value;
			
			//get attribute EnableOutOfBandScanning
			value = attris.getValue("EnableOutOfBandScanning");
			// Only the exact text "1" gives TRUE. Any other present value, such as "true" or "0",
			// gives FALSE. An absent attribute leaves the field as it was.
			if ( value != null )
				enableOutOfBandScanning = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			
			//get attribute EnableServerOptimizedSignatures
			value = attris.getValue("EnableServerOptimizedSignatures");
			if ( value != null )
				enableServerOptimizedSignatures = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			
			//get metadata attributes
			readElement( attris );
		}
		catch( RuntimeException e )
		{
			// Both catches wrap the cause in SAXException, so any failure, including one from
			// readElement, reaches the parser as a SAX error.
			throw new org.xml.sax.SAXException( e );
		}
		catch( Exception e )
		{
			throw new org.xml.sax.SAXException( e );
		}
	}

	/**
	 * Read-only state reaches only the ObsoleteItems attached at this moment.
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
		// The tag name must match exactly before any attribute is read.
		if ( !"ServerPerformanceTuning".equals(element.getNodeName()) )
			throw new ValidationException("ServerPerformanceTuning: can't import element(" + element.getNodeName() + ")!");
		
		String value;

		value = XMLHelper.getAttribute( element, "EnableOutOfBandScanning" );
		// This follows the same "1"-only rule as initByAttributes. The fields are set directly,
		// not through the setters, so no read-only check or setDirty happens here.
		if ( value != null )
			enableOutOfBandScanning = "1".equals( value ) ? Boolean.TRUE : Boolean.FALSE;
		
		value = XMLHelper.getAttribute( element, "EnableServerOptimizedSignatures" );
		if ( value != null )
			enableServerOptimizedSignatures = "1".equals( value ) ? Boolean.TRUE : Boolean.FALSE;
		
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for( int i = 0; i < obsoleteItems.size(); i++ )
		{
			Element e = obsoleteItems.get( i );
			// A missing DeletedI aborts the import, and earlier items have already been added by
			// then.
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			if ( deletedI == null )
				throw new ValidationException("ServerPerformanceTuning/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem( deletedI );
			
			//process DeletedT
			String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
			// An optional DeletedT must parse as a long. A value such as "abc" becomes a
			// ValidationException carrying the NumberFormatException message.
			if ( deletedT != null )
			{
				try
				{
					obItem.setDeletedT( Long.parseLong(deletedT) );
				}
				catch( Exception ex )
				{
					throw new ValidationException( "ServerPerformanceTuning/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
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
		// then updateElement's metadata.
		Element element = doc.createElement("ServerPerformanceTuning");
		// TRUE is written as "1" and FALSE as "0", which the readers accept back. A null field
		// produces no attribute.
		if ( enableOutOfBandScanning != null )
			element.setAttribute("EnableOutOfBandScanning", enableOutOfBandScanning.booleanValue() ? "1" : "0" );
		if ( enableServerOptimizedSignatures != null )
			element.setAttribute("EnableServerOptimizedSignatures", enableServerOptimizedSignatures.booleanValue() ? "1" : "0" );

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
			// Items whose DeletedT is -1 get no DeletedT attribute.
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
			
			// The attribute values are fixed "1" or "0" with their quotes, so no escaping is
			// needed. Each piece ends in a space that trim removes, for example
			// <ServerPerformanceTuning EnableOutOfBandScanning="1" NameSpace="schema" _i="..." ...
			// _v="...".
			java.lang.StringBuffer strAttrs = new java.lang.StringBuffer( "<ServerPerformanceTuning " );
			if ( enableOutOfBandScanning != null )
				strAttrs.append("EnableOutOfBandScanning=").append(enableOutOfBandScanning.booleanValue() ? "\"1\" " : "\"0\" ");
			if ( enableServerOptimizedSignatures != null )
				strAttrs.append("EnableServerOptimizedSignatures=").append(enableServerOptimizedSignatures.booleanValue() ? "\"1\" " : "\"0\" ");

			//add NameSpace
			if ( nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			//write attributes to stream
			strAttrs.append("_i=\"").append( getI() ).append("\" ");
			strAttrs.append("_t=\"").append( getT() ).append("\" ");
			strAttrs.append("_d=\"").append( getD() ).append("\" ");
			strAttrs.append("_v=\"").append( getV() ).append("\" ");
			
			// Written as an open start tag. Whether '>' follows depends on the children, obsolete
			// items or metadata handled below.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

			boolean closed = false;
			
			//list children of this object
			java.util.Vector<?> v = getChildren();
			
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// Children are streamed first, then obsolete items, all between '>' and the end tag.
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

			// Metadata is written only when requested and present. If nothing else has written '>'
			// yet, this writes it first.
			if ( appendMetadata )
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if ( metadata != null )
				{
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

			// With no content the element closes itself, as in <ServerPerformanceTuning
			// NameSpace="schema" _i="..." ... _v="..."/> when both settings are null.
			if ( !closed )
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			else
				os_for_xml_generating.write( "</ServerPerformanceTuning>".getBytes("UTF-8") );
		}
		catch( java.io.IOException e )
		{
			// An IOException is reported as ValidationException with only its message, and any
			// bytes already written stay in the stream.
			throw new ValidationException( e.getMessage() );
		}
	}
}
