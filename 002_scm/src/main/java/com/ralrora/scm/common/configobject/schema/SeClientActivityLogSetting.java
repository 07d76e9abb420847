/*
 * Holds one configuration object of six optional settings: an enable flag, a log size limit, a day
 * count, two damper timings and an upload flag. Values come in either from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. They go out either as a DOM
 * element through exportToElement or as UTF-8 XML bytes through doSerialize. Every path encodes
 * booleans as "1"/"0" and skips fields that are null. Setters refuse changes once setReadonly has
 * run, and obsolete-item records travel with the object through all four paths.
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

public class SeClientActivityLogSetting extends ConfigObject 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * A null field means the attribute was never given; the export and serialize paths leave it
	 * out rather than writing the getDef value.
	 */
	private Boolean enable;
	private Long maxLogSize;
	/**
	 * Unlike the other five settings, this one has no getDef method.
	 */
	private Integer maxLogDays;
	private Integer maxLogDamperIdleTime;
	private Integer maxLogDamperPeriod;
	private Boolean uploadIt ;
	
	public SeClientActivityLogSetting()
	{
		// Delegates with true, so init() always runs for the no-argument constructor.
		this(true);	
	}
	public SeClientActivityLogSetting( boolean needInit )
	{
		// Set before init(); doSerialize writes it as a NameSpace attribute only when it is
		// non-blank.
		nameSpace = "schema";
		// Passing false leaves init() uncalled.
		if ( needInit )	this.init();
	}
	
	// for ConfigObject
	public String getObjectTypeName()
	{
		return "SeClientActivityLogSetting";
	}
	
	// Basic Attributes
	// Enable
	public Boolean getDefEnable()
	{
		return Boolean.TRUE;
	}
	public Boolean getOptEnable()
	{
		return enable;
	}
	public void setOptEnable( Boolean v )
	{
		// The readonly check comes before setDirty(), so a rejected change throws an Error without
		// marking the object dirty; every setter below follows the same order.
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();

		enable = v;
	}
	
	// MaxLogSize
	public Long getDefMaxLogSize()
	{
		// Computed in long arithmetic: 512 * 1024 = 524288.
		return 512L*1024L;
	}
	public Long getOptMaxLogSize()
	{
		return maxLogSize;
	}
	public void setOptMaxLogSize( Long v )
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();

		maxLogSize = v;
	}
	
	// MaxLogDays
	public Integer getOptMaxLogDays()
	{
		return maxLogDays;
	}
	public void setOptMaxLogDays( Integer v )
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();

		maxLogDays = v;
	}
	
	// MaxLogDamperIdleTime
	public Integer getDefMaxLogDamperIdleTime()
	{
		return 60;
	}
	public Integer getOptMaxLogDamperIdleTime()
	{
		return maxLogDamperIdleTime;
	}
	public void setOptMaxLogDamperIdleTime( Integer v )
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();

		maxLogDamperIdleTime = v;
	}
	
	// MaxLogDamperPeriod
	public Integer getDefMaxLogDamperPeriod()
	{
		// 2 * 60 * 60 = 7200.
		return 2*60*60;
	}
	public Integer getOptMaxLogDamperPeriod()
	{
		return maxLogDamperPeriod;
	}
	public void setOptMaxLogDamperPeriod( Integer v )
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();

		maxLogDamperPeriod = v;
	}
	
	// UploadIt
	public Boolean getDefUploadIt()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptUploadIt()
	{
		return uploadIt;
	}
	public void setOptUploadIt( Boolean v )
	{
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();

		uploadIt = v;
	}
	
	public int getObjectType()
	{
		// Fixed type code for this object type.
		return 504;
	}
	/**
	 * Has no checks, so the validate() calls in exportToElement and doSerialize never fail here.
	 */
	public void validate() throws ValidationException
	{
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem children are kept, and they mark the object as not clean; any other
		// child object passed in is silently ignored.
		if ( sonObject instanceof ObsoleteItem )
		{
			this.addObsoleteItem((ObsoleteItem)sonObject );
			this.setClean( false );
		}
	}
		
	public void putTextContent(String tContent) throws SAXException
	{
	}
	
	public void initByAttributes( Attributes attris ) throws SAXException
	{
		try
		{
			// Enable
			String value = attris.getValue("Enable");
			if ( value != null )
			{
				// Only the exact string "1" gives TRUE; "true", "yes" or "0" all become FALSE.
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			
			// MaxLogSize
			value = attris.getValue("MaxLogSize");
			if ( value != null )
			{
				try
				{
					// Long.valueOf throws NumberFormatException for text such as "abc" or for
					// values past the long range; this is rethrown as a ValidationException that
					// names the attribute.
					maxLogSize = Long.valueOf( value );
				}catch( RuntimeException re )
				{
					throw new ValidationException( "SeClientActivityLogSetting/MaxLogSize: invalid attribute value:"+ value + "! " + re.getMessage() );
				}catch( Exception e )
				{
					throw new ValidationException( "SeClientActivityLogSetting/MaxLogSize: invalid attribute value:"+ value + "! " + e.getMessage() );
				}
			}
			
			// max log days
			value = attris.getValue("MaxLogDays");
			if ( value != null )
			{
				try
				{
					// Integer range applies here, so a value like "3000000000" fails even though
					// MaxLogSize would accept it.
					maxLogDays = Integer.valueOf( value );
				}catch( RuntimeException re )
				{
					throw new ValidationException( "SeClientActivityLogSetting/MaxLogDays: invalid attribute value:"+ value + "! " + re.getMessage() );
				}catch( Exception e )
				{
					throw new ValidationException( "SeClientActivityLogSetting/MaxLogDays: invalid attribute value:"+ value + "! " + e.getMessage() );
				}
			}
			
			// max log damper idle time
			value = attris.getValue("MaxLogDamperIdleTime");
			if ( value != null )
			{
				try
				{
					maxLogDamperIdleTime = Integer.valueOf( value );
				}catch( RuntimeException re )
				{
					throw new ValidationException( "SeClientActivityLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+ value + "! " + re.getMessage() );
				}catch( Exception e )
				{
					throw new ValidationException( "SeClientActivityLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+ value + "! " + e.getMessage() );
				}
			}
			
			// max log damper period
			value = attris.getValue("MaxLogDamperPeriod");
			if ( value != null )
			{
				try
				{
					maxLogDamperPeriod = Integer.valueOf( value );
				}catch( RuntimeException re )
				{
					throw new ValidationException( "SeClientActivityLogSetting/MaxLogDamperPeriod: invalid attribute value:"+ value + "! " + re.getMessage() );
				}catch( Exception e )
				{
					throw new ValidationException( "SeClientActivityLogSetting/MaxLogDamperPeriod: invalid attribute value:"+ value + "! " + e.getMessage() );
				}
			}
			
			// upload it flag
			value = attris.getValue("UploadIt");
			if ( value != null )
			{
				uploadIt = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			
			// The inherited readElement gets the same attributes once the six fields have been
			// parsed.
			readElement( attris);
		}catch( RuntimeException re )
		{
			// Every failure, including the ValidationExceptions above, is wrapped in a
			// SAXException with the cause kept, so the SAX parser reports it.
			throw new SAXException(re);
		}catch( Exception e )
		{
			throw new SAXException(e);
		}
	}
	
	public void setReadonly()
	{
		super.setReadonly();
		// Readonly is pushed down to each obsolete item so they are locked together with this
		// object.
		for(int i=0;i<this.getObsoleteItemCount();i++ )
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException 
	{		
	}
	
	public void importFromElement( Element element ) throws ValidationException
	{
		// The element name must match exactly; otherwise nothing is read and no field changes.
		if ( !"SeClientActivityLogSetting".equals( element.getNodeName()) )	throw new ValidationException( "SeClientActivityLogSetting: can't import element("+ element.getNodeName() +")!" );

		String value = XMLHelper.getAttribute(element, "Enable");
		if ( value != null  )
		{
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "MaxLogSize");
		if ( value != null )
		{
			// Here a single catch covers any parse failure, and it throws ValidationException
			// directly instead of wrapping it in SAXException.
			try
			{
				maxLogSize = Long.valueOf( value );
			}catch( Exception e )
			{
				throw new ValidationException( "SeClientActivityLogSetting/MaxLogSize: invalid attribute value:"+ value + "! " + e.getMessage() );
			}
		}
		value = XMLHelper.getAttribute(element, "MaxLogDays");
		if ( value != null )
		{
			try
			{
				maxLogDays = Integer.valueOf( value );
			}catch( Exception e )
			{
				throw new ValidationException( "SeClientActivityLogSetting/MaxLogDays: invalid attribute value:"+ value + "! " + e.getMessage() );
			}
		}
		value = XMLHelper.getAttribute(element, "MaxLogDamperIdleTime");
		if ( value != null )
		{
			try
			{
				maxLogDamperIdleTime = Integer.valueOf( value );
			}catch( Exception e )
			{
				throw new ValidationException( "SeClientActivityLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+ value + "! " + e.getMessage() );
			}
		}
		value = XMLHelper.getAttribute(element, "MaxLogDamperPeriod");
		if ( value != null )
		{
			try
			{
				maxLogDamperPeriod = Integer.valueOf( value );
			}catch( Exception e )
			{
				throw new ValidationException( "SeClientActivityLogSetting/MaxLogDamperPeriod: invalid attribute value:"+ value + "! " + e.getMessage() );
			}
		}
		value = XMLHelper.getAttribute(element, "UploadIt");
		if ( value != null  )
		{
			uploadIt = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		
		// Obsolete items are appended to whatever the object already holds; the list is not
		// cleared first.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0; i<obsoleteItems.size();i++ )
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			// A missing DeletedI stops the import partway, after the six fields above have already
			// been assigned.
			if ( deletedI == null ) throw new ValidationException("SeClientActivityLogSetting/ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem( deletedI );
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if ( deletedT != null )
			{
				try
				{
					// DeletedT is optional, but when present it must parse as a long.
					obItem.setDeletedT( Long.parseLong(deletedT) );
				}catch( Exception ex )
				{
					throw new ValidationException("SeClientActivityLogSetting/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}
			this.addObsoleteItem(obItem);
		}
	
		readElement( element );
		// Marks the imported object as changed, just as placeSonObject does.
		this.setClean( false );
	}
	
	public org.w3c.dom.Element exportToElement( Document doc ) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement( "SeClientActivityLogSetting" );
		
		if ( enable != null ) element.setAttribute("Enable", enable.booleanValue() ? "1" : "0" );
		if ( maxLogSize != null ) element.setAttribute("MaxLogSize", maxLogSize.toString() );
		if ( maxLogDays != null ) element.setAttribute("MaxLogDays", maxLogDays.toString() );
		if ( maxLogDamperIdleTime != null ) element.setAttribute("MaxLogDamperIdleTime", maxLogDamperIdleTime.toString() );
		if ( maxLogDamperPeriod != null ) element.setAttribute("MaxLogDamperPeriod", maxLogDamperPeriod.toString() );
		if ( uploadIt != null ) element.setAttribute("UploadIt", uploadIt.booleanValue() ? "1" : "0" );
	
		// Child objects are appended first and obsolete items after them; doSerialize uses the
		// same order.
		Vector<?> v = this.getChildren();
		for( int i=0; i<v.size();i++ )
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}
		for( int i=0;i<this.getObsoleteItemCount();i++ )
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement( "ObsoleteItem" );
			e.setAttribute("DeletedI", o.getDeletedI() );
			// A DeletedT of -1 is treated as unset, and the attribute is then left out.
			if ( o.getDeletedT() != -1 ) e.setAttribute("DeletedT",  String.valueOf( o.getDeletedT() ) );
			element.appendChild( e );
		}
			
		// The inherited updateElement runs last, on the fully built element.
		this.updateElement(element);
		return element;		
	}
	
	public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException
	{
		// The metadata element is not written by default.
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException
	{
		try
		{
			this.validate();
				
			// Each attribute ends with a trailing space; trim() removes the last one before the
			// tag is ended with '>' or "/>".
			StringBuffer strAttrs = new StringBuffer( "<SeClientActivityLogSetting ");		
			if ( enable != null ) strAttrs.append("Enable=").append( enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if ( maxLogSize != null ) strAttrs.append("MaxLogSize=\"").append(maxLogSize.toString()).append( "\" ");
			if ( maxLogDays != null ) strAttrs.append("MaxLogDays=\"").append(maxLogDays.toString()).append( "\" ");
			if ( maxLogDamperIdleTime != null ) strAttrs.append("MaxLogDamperIdleTime=\"").append(maxLogDamperIdleTime.toString()).append( "\" ");
			if ( maxLogDamperPeriod != null ) strAttrs.append("MaxLogDamperPeriod=\"").append(maxLogDamperPeriod.toString()).append( "\" ");
			if ( uploadIt != null ) strAttrs.append("UploadIt=").append( uploadIt.booleanValue() ? "\"1\" " : "\"0\" ");
		
			if ( nameSpace != null && nameSpace.trim().length() > 0 ) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// These four inherited values are always written, even when all six settings are null.
			strAttrs.append("_i=\"").append(this.getI() ).append("\" ");
			strAttrs.append("_t=\"").append(this.getT() ).append("\" ");
			strAttrs.append("_d=\"").append(this.getD() ).append("\" ");
			strAttrs.append("_v=\"").append(this.getV() ).append("\" ");	
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
				
			// Tracks whether the start tag has been ended with '>', which decides between "/>" and
			// an explicit closing tag. Example: no children, no obsolete items and no metadata
			// leaves it false, so the output is a single "<SeClientActivityLogSetting ...
			// _v=\"...\"/>".
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if ( cNum > 0 || oNum > 0 )
			{
				os_for_xml_generating.write('>');
				closed =true;
					
				for( int i=0; i<v.size();i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
				for( int i=0;i<this.getObsoleteItemCount();i++ )
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize( os_for_xml_generating );
				}
			}
			
			// Metadata is written only when it is requested and present; it can open the start tag
			// even if there are no children.
			if ( appendMetadata )
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if ( metadata != null )
				{
					if ( ! closed )
					{
						os_for_xml_generating.write('>');
						closed =true;
					}
					
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is optional; the checksum attribute is always written.
					if ( metadata.getOwner() != null ) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if ( ! closed )
				os_for_xml_generating.write("/>".getBytes("UTF-8")); 
			else
				os_for_xml_generating.write("</SeClientActivityLogSetting>".getBytes("UTF-8")); 
		}catch( IOException e )
		{
			// Only the message of the IOException is kept; the exception itself is not carried as
			// a cause.
			throw new ValidationException( e.getMessage() );
		}
	}
}
