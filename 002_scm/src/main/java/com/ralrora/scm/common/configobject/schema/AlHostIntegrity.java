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

/**
 * Represents the AlHostIntegrity object.
 * 
 * <pre><!--
 * <!ELEMENT AlHostIntegrity (ObsoleteItem)* >
 * 
 * 		通信过程的主机健康状态操作符: 参数 1: HostIntegrityStatus
 * -->
 * <!ATTLIST AlHostIntegrity
 * 		NameSpace	CDATA		#IMPLIED
 * 		_i			CDATA		#REQUIRED
 * 		_t			CDATA		#IMPLIED
 * 		_d			(0|1)		#IMPLIED
 * 		_v			CDATA		#REQUIRED
 * 	
 * 		Operator	( EQUAL | NOT_EQUAL )		#IMPLIED
 * 			操作符： 等于、不等于
 * 
 * 		HostIntegrityStatus	( HI_PASS | HI_FAILURE | HI_PENDING | HI_DISABLED )		#IMPLIED
 * 			主机健康状态： 通过、失败、扫描中、完整性检查未启用
 * 
 * ></pre>
 */
public class AlHostIntegrity extends ConfigObject
{
	/**
	 * Operator and status codes overlap numerically (EQUAL and HI_PASS are both 0). The switch
	 * cases in the Value getters must stay in step with these constants.
	 */
	public static final Integer EQUAL = Integer.valueOf( 0);
	
	public static final Integer NOT_EQUAL = Integer.valueOf( 1);
	
	public static final Integer HI_PASS = Integer.valueOf( 0);
	
	public static final Integer HI_FAILURE = Integer.valueOf( 1);
	
	public static final Integer HI_PENDING = Integer.valueOf( 2);
	
	public static final Integer HI_DISABLED = Integer.valueOf( 3);
	
	public AlHostIntegrity()
	{
		this( true);
	}
	
	public AlHostIntegrity( boolean needInit)
	{
		nameSpace = "schema";
		
		if( needInit)
			init();
	}
	
	/**
	 * @return The object-type name of this ConfigObject.
	 */
	public String getObjectTypeName()
	{
		return "AlHostIntegrity";
	}
	
	/*
	 * attributes:
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Gets the Operator attribute. Possible values are:<br>
	 * 0
	 * 1
	 * The default value is EQUAL
	 * 
	 * @return The default value.
	 */
	public Integer getDefOperator()
	{
		return EQUAL;
	}
	
	private Integer operator;
	
	/**
	 * Gets the Operator attribute. Possible values are:<br>
	 * 0
	 * 1
	 * 
	 * @return The value, or <code>null</code> if not assigned.
	 */
	public Integer getOptOperator()
	{
		return operator;
	}
	
	/**
	 * Gets the Operator attribute. Possible values are:<br>
	 * EQUAL/NOT_EQUAL
	 * 
	 * @return The value, or <code>null</code> if not assigned.
	 */
	public String getOptOperatorValue()
		throws ValidationException
	{
		if( operator == null)
		{
			return null;
		}
		
		String s = null;
		
		// Switching on the Integer unboxes it; the null check above prevents a
		// NullPointerException here.
		switch( operator)
		{
		case 0:
			s = "EQUAL";
			break;
		case 1:
			s = "NOT_EQUAL";
			break;
		default:
			// Values outside 0..1, for example one stored through setOptOperator(5), fail only
			// here, when read as text or exported.
			throw new ValidationException( "AlHostIntegrity/Operator: invalid attribute value:"
											+ operator.intValue()
											+ "!");
		}
		
		return s;
	}
	
	/**
	 * Sets the Operator attribute. Possible values are:<br>
	 * EQUAL
	 * NOT_EQUAL
	 * 
	 * @param value
	 *        The new value.
	 */
	public void setOptOperator( Integer value)
	{
		// This setter accepts any Integer without a range check; a bad value only surfaces when
		// getOptOperatorValue or an export runs.
		if( isReadonly())
		{
			throw new Error( "The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		this.operator = value;
	}
	
	/**
	 * Sets the Operator attribute. Possible values are:<br>
	 * EQUAL/NOT_EQUAL
	 * 
	 * @param value
	 *        The new value.
	 */
	public void setOptOperatorValue( String value)
		throws ValidationException
	{
		if( isReadonly())
		{
			throw new Error( "The schema object is got by readonly, can't be changed!");
		}
		
		// Null clears the field. Other names must match exactly and case-sensitively, so "equal"
		// is rejected with ValidationException.
		if( value == null)
		{
			this.operator = null;
		}
		else if( "EQUAL".equals( value))
		{
			this.operator = EQUAL;
		}
		else if( "NOT_EQUAL".equals( value))
		{
			this.operator = NOT_EQUAL;
		}
		else
		{
			throw new ValidationException( "AlHostIntegrity/Operator: invalid attribute value:"
											+ value
											+ "!");
		}
	}
	
	private Integer hostIntegrityStatus;
	
	/**
	 * Gets the HostIntegrityStatus attribute. Possible values are:<br>
	 * 0
	 * 1
	 * 2
	 * 3
	 * 
	 * @return The value, or <code>null</code> if not assigned.
	 */
	public Integer getOptHostIntegrityStatus()
	{
		return hostIntegrityStatus;
	}
	
	/**
	 * Gets the HostIntegrityStatus attribute. Possible values are:<br>
	 * HI_PASS
	 * HI_FAILURE
	 * HI_PENDING
	 * HI_DISABLED
	 * 
	 * @return The value, or <code>null</code> if not assigned.
	 */
	public String getOptHostIntegrityStatusValue()
		throws ValidationException
	{
		if( hostIntegrityStatus == null)
		{
			return null;
		}
		
		String s = null;
		
		switch( hostIntegrityStatus)
		{
		case 0:
			s = "HI_PASS";
			break;
		case 1:
			s = "HI_FAILURE";
			break;
		case 2:
			s = "HI_PENDING";
			break;
		case 3:
			s = "HI_DISABLED";
			break;
		default:
			// For example, a stored 4 is rejected because only 0 to 3 have names.
			throw new ValidationException( "AlHostIntegrity/HostIntegrityStatus: invalid attribute value:"
											+ hostIntegrityStatus.intValue()
											+ "!");
		}
		
		return s;
	}
	
	/**
	 * Sets the HostIntegrityStatus attribute. Possible values are:<br>
	 * 0
	 * 1
	 * 2
	 * 3
	 * 
	 * @param value
	 *        The new value.
	 */
	public void setOptHostIntegrityStatus( Integer value)
	{
		// There is no range check here either; the check is made by
		// getOptHostIntegrityStatusValue.
		if( isReadonly())
		{
			throw new Error( "The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		this.hostIntegrityStatus = value;
	}
	
	/**
	 * Sets the HostIntegrityStatus attribute. Possible values are:<br>
	 * HI_PASS
	 * HI_FAILURE
	 * HI_PENDING
	 * HI_DISABLED
	 * 
	 * @param value
	 *        The new value.
	 */
	public void setOptHostIntegrityStatusValue( String value)
		throws ValidationException
	{
		if( isReadonly())
		{
			throw new Error( "The schema object is got by readonly, can't be changed!");
		}
		
		// Null clears the status; the names are case-sensitive.
		if( value == null)
		{
			this.hostIntegrityStatus = null;
		}
		else if( "HI_PASS".equals( value))
		{
			this.hostIntegrityStatus = HI_PASS;
		}
		else if( "HI_FAILURE".equals( value))
		{
			this.hostIntegrityStatus = HI_FAILURE;
		}
		else if( "HI_PENDING".equals( value))
		{
			this.hostIntegrityStatus = HI_PENDING;
		}
		else if( "HI_DISABLED".equals( value))
		{
			this.hostIntegrityStatus = HI_DISABLED;
		}
		else
		{
			throw new ValidationException( "AlHostIntegrity/HostIntegrityStatus: invalid attribute value:"
											+ value
											+ "!");
		}
	}
	
	public int getObjectType()
	{
		return 0xff;
	}
	
	/**
	 * Check if the object in a valid state, That is to say, it is ready to be
	 * written.
	 * 
	 * @throws ValidationException
	 */
	public void validate()
		throws ValidationException
	{
	}
	
	/**
	 * Put a son-object into this object.
	 */
	public void placeSonObject( AbstractSchema sonObject)
		throws SAXException
	{
		// It's a sub-objects of this object!
		if( sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem( (ObsoleteItem) sonObject);
			setClean( false);
			return;
		}
	}
	
	/**
	 * Put the text-content of the current-node to the object. This method is
	 * invoked when corresponding ending-node is reached.<br>
	 * 
	 * This content is the text-wrapped between current-node's start-tag and
	 * end-tag, not including any XML tags.
	 * 
	 * @param tContent
	 *        Text content contained by the node.
	 * 
	 * @throws SAXException
	 */
	public void putTextContent( String tContent)
		throws SAXException
	{
	}
	
	/**
	 * Set object's properties from attributes.
	 * 
	 * @throws SAXException
	 */
	public void initByAttributes( Attributes attris)
		throws SAXException
	{
		try
		{
			/*
			 * Operator:
			 */
			String value = attris.getValue( "Operator");
			
			// Parsing goes through the value setter, so names are checked here. On a readonly
			// object the setter throws an Error, which neither catch clause below wraps.
			if( value != null)
			{
				// Doesn't assigned schema versions:
				setOptOperatorValue( value);
			}
			
			/*
			 * HostIntegrityStatus:
			 */
			value = attris.getValue( "HostIntegrityStatus");
			
			if( value != null)
			{
				// Doesn't assigned schema versions:
				setOptHostIntegrityStatusValue( value);
			}
			
			// Reads any known metadata attributes:
			readElement( attris);
		}
		catch( RuntimeException e)
		{
			// An unknown name's ValidationException arrives here and is wrapped as a SAXException.
			throw new SAXException( e);
		}
		catch( Exception e)
		{
			throw new SAXException( e);
		}
	}
	
	/**
	 * Set not only myself, but also sub-objects as readonly.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		
		for( int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem( i);
			o.setReadonly();
		}
	}
	
	/**
	 * Sub-Elements: <br>
	 * SubElem-Names: <ul>ObsoleteItem</ul> Lowest-Level objects:
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity()
		throws SAXException
	{
	}
	
	/**
	 * Import configuration data from it'self.
	 * 
	 * @throws ValidationException
	 */
	public void importFromElement( Element element)
		throws ValidationException
	{
		if( !"AlHostIntegrity".equals( element.getNodeName()))
		{
			throw new ValidationException( "AlHostIntegrity: can't import element("
											+ element.getNodeName()
											+ ")!");
		}
		
		// Attributes:
		String value;
		
		value = XMLHelper.getAttribute( element, "Operator");
		if( value != null)
		{
			// Unlike initByAttributes, an invalid name propagates directly as ValidationException,
			// and attributes applied earlier stay set.
			setOptOperatorValue( value);
		}
		
		value = XMLHelper.getAttribute( element, "HostIntegrityStatus");
		if( value != null)
		{
			setOptHostIntegrityStatusValue( value);
		}
		
		// Child elements:
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem");
		
		for( int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get( i);
			
			String deletedI = XMLHelper.getAttribute( e, "DeletedI");
			
			if( deletedI == null)
			{
				// A missing DeletedI aborts the import. Items and attributes set before it remain
				// on the object.
				throw new ValidationException( "AlHostIntegrity/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem( deletedI);
			
			String deletedT = XMLHelper.getAttribute( e, "DeletedT");
			
			if( deletedT != null)
			{
				try
				{
					// Non-numeric text, such as "x1", becomes a ValidationException.
					obItem.setDeletedT( Long.parseLong( deletedT));
				}
				catch( Exception ex)
				{
					throw new ValidationException( "AlHostIntegrity/ObsoleteItem/DeletedT: invalid attribute value! "
													+ ex.getMessage());
				}
			}
			
			addObsoleteItem( obItem);
		}
		
		// Read metadata attributes:
		readElement( element);
		
		setClean( false);
	}
	
	/**
	 * Exports configuration data to it'self.
	 * 
	 * @throws ValidationException
	 */
	public Element exportToElement( Document doc)
		throws ValidationException
	{
		validate(); // Ensure it it in a valid state
		
		Element element = doc.createElement( "AlHostIntegrity");
		
		// Export attributes:
		if( this.operator != null)
		{
			// The name is exported, not the number. An out-of-range stored code makes the export
			// throw instead of writing a digit.
			element.setAttribute( "Operator", getOptOperatorValue());
		}
		
		if( this.hostIntegrityStatus != null)
		{
			element.setAttribute( "HostIntegrityStatus", getOptHostIntegrityStatusValue());
		}
		
		// Export sub-objects:
		Vector<?> v = this.getChildren();
		
		for( int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get( i);
			element.appendChild( t.exportToElement( doc));
		}
		
		for( int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem( i);
			Element e = doc.createElement( "ObsoleteItem");
			e.setAttribute( "DeletedI", o.getDeletedI());
			
			// A value of -1 means DeletedT was never set, so the attribute is omitted.
			if( o.getDeletedT() != -1)
			{
				e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT()));
			}
			
			element.appendChild( e);
		}
		
		// Export metadata attributes:
		updateElement( element);
		
		return element;
	}
	
	/**
	 * Serialize object to a XML representation, including sub-objects.
	 * 
	 * @throws ValidationException
	 */
	public void doSerialize( OutputStream os_for_xml_generating)
		throws ValidationException
	{
		doSerialize( os_for_xml_generating, false);
	}
	
	/**
	 * Serialize object to a XML representation, including sub-objects.
	 * 
	 * @throws ValidationException
	 */
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException
	{
		try
		{
			validate(); // Ensure it it in a valid state
			StringBuffer strAttrs = new StringBuffer( "<AlHostIntegrity ");
			
			/*
			 * -- Export String attributes:
			 */
			if( this.operator != null)
			{
				// A bad stored code throws here, before the write below, so nothing has been
				// written to the stream when that happens.
				strAttrs.append( "Operator=\"").append( getOptOperatorValue()).append( "\" ");
			}
			
			if( this.hostIntegrityStatus != null)
			{
				strAttrs.append( "HostIntegrityStatus=\"").append( getOptHostIntegrityStatusValue()).append( "\" ");
			}
			
			// -- Handle XML name-space:
			if( nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append( "NameSpace=\"").append( nameSpace).append( "\" ");
			}
			
			strAttrs.append( "_i=\"").append( getI()).append( "\" ");
			strAttrs.append( "_t=\"").append( getT()).append( "\" ");
			strAttrs.append( "_d=\"").append( getD()).append( "\" ");
			strAttrs.append( "_v=\"").append( getV()).append( "\" ");
			
			// -- Write out attribute-string:
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8"));
			
			// Has sub-objects?
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// The start tag is self-closing only when there are no children, no obsolete items and
			// no metadata.
			if( cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write( '>');
				closed = true;
				
				// Serialize sub-objects:
				for( int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get( i);
					t.doSerialize( os_for_xml_generating);
				}
				
				for( int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem( i);
					o.doSerialize( os_for_xml_generating);
				}
			}
			
			if( appendMetadata)
			{
				// Append the metadata element if it won't be optimized out:
				MetadataAttributes metadata = getMetadataAttributes();
				
				if( metadata != null)
				{
					// Metadata is content, so an open start tag must be closed with '>' first.
					if( !closed)
					{
						os_for_xml_generating.write( '>');
						closed = true;
					}
					
					StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"");
					metaStr.append( metadata.getChecksum()).append( "\"");
					if( metadata.getOwner() != null)
					{
						metaStr.append( " Owner=\"").append( metadata.getOwner()).append( "\"");
					}
					metaStr.append( "/>");
					
					os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8"));
				}
			}
			
			if( !closed)
			{
				os_for_xml_generating.write( "/>".getBytes( "UTF-8"));
			}
			else
			{
				os_for_xml_generating.write( ( "</AlHostIntegrity>").getBytes( "UTF-8"));
			}
		}
		catch( IOException e)
		{
			// Output already written stays in the stream on failure.
			throw new ValidationException( e.getMessage());
		}
	}
}
