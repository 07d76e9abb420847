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
 * Represents the AgentServiceProtection object.
 * 
 * <pre><!--
 * <!ELEMENT AgentServiceProtection (ObsoleteItem)* >
 * 
 * 		这一个ConfigObject类型代表启动AgentService保护功能
 * -->
 * <!ATTLIST AgentServiceProtection
 * 		NameSpace	CDATA		#IMPLIED
 * 		_i			CDATA		#REQUIRED
 * 		_t			CDATA		#IMPLIED
 * 		_d			(0|1)		#IMPLIED
 * 		_v			CDATA		#REQUIRED
 * 	
 * 		Enable		(0|1)	"1"
 *            是否开启AgentService保护功能
 * 
 * ></pre>
 */
public class AgentServiceProtection extends ConfigObject
{
	public AgentServiceProtection()
	{
		this( true);
	}
	
	public AgentServiceProtection( boolean needInit)
	{
		// The "schema" namespace is set whether or not init() runs, and doSerialize writes it as
		// the NameSpace attribute.
		nameSpace = "schema";
		
		if( needInit)
			init();
	}
	
	/**
	 * @return The object-type name of this ConfigObject.
	 */
	public String getObjectTypeName()
	{
		return "AgentServiceProtection";
	}
	
	/*
	 * attributes:
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Gets the Enable attribute. Possible values are:<br>
	 * 0<br>
	 * 1<br>
	 * The default value is "1"
	 * 
	 * @return The default value.
	 */
	public Boolean getDefEnable()
	{
		// The DTD default "1" is only reported here and never copied into the field, so an unset
		// Enable stays null and is not exported.
		return Boolean.TRUE;
	}
	
	/**
	 * A null value means unassigned; both export paths then omit the Enable attribute.
	 */
	private Boolean enable;
	
	/**
	 * Gets the Enable attribute. Possible values are:<br>
	 * 0<br>
	 * 1<br>
	 * 
	 * @return The value, or <code>null</code> if not assigned.
	 */
	public Boolean getOptEnable()
	{
		return enable;
	}
	
	/**
	 * Sets the Enable attribute. Possible values are:<br>
	 * 0<br>
	 * 1<br>
	 * 
	 * @param value
	 *        The new value.
	 */
	public void setOptEnable( Boolean value)
	{
		// An Error rather than an Exception is thrown, so callers that catch Exception do not
		// intercept it.
		if( isReadonly())
		{
			throw new Error( "The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
		enable = value;
	}
	
	public int getObjectType()
	{
		return 0x10d;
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
			// Adding an obsolete item marks the object as not clean.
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
			 * Enable:
			 */
			String value = attris.getValue( "Enable");
			
			// An absent attribute leaves the field unchanged. Any present value other than exactly
			// "1", including "true", yields false.
			if( value != null)
			{
				// Doesn't assigned schema versions:
				enable = "1".equals( value);
			}
			
			// Reads any known metadata attributes:
			readElement( attris);
		}
		catch( RuntimeException e)
		{
			// Any failure, including one from readElement, reaches the SAX parser as a
			// SAXException.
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
		// The node name must match exactly and is case-sensitive; any other element is rejected
		// before any field is touched.
		if( !"AgentServiceProtection".equals( element.getNodeName()))
		{
			throw new ValidationException( "AgentServiceProtection: can't import element("
											+ element.getNodeName()
											+ ")!");
		}
		
		// Attributes:
		String value;
		
		value = XMLHelper.getAttribute( element, "Enable");
		if( value != null)
		{
			// Same rule as in initByAttributes: only "1" means true, and a missing attribute keeps
			// the current value.
			this.enable = "1".equals( value);
		}
		
		// Child elements:
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem");
		
		for( int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get( i);
			
			// DeletedI is required. Items accepted before a failing one, and Enable, stay set
			// because nothing is rolled back.
			String deletedI = XMLHelper.getAttribute( e, "DeletedI");
			
			if( deletedI == null)
			{
				throw new ValidationException( "AgentServiceProtection/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem( deletedI);
			
			String deletedT = XMLHelper.getAttribute( e, "DeletedT");
			
			if( deletedT != null)
			{
				try
				{
					// Long.parseLong rejects non-numeric or out-of-range text, such as "12a"; that
					// failure is rethrown as ValidationException.
					obItem.setDeletedT( Long.parseLong( deletedT));
				}
				catch( Exception ex)
				{
					throw new ValidationException( "AgentServiceProtection/ObsoleteItem/DeletedT: invalid attribute value! "
													+ ex.getMessage());
				}
			}
			
			addObsoleteItem( obItem);
		}
		
		// Read metadata attributes:
		readElement( element);
		
		// An import always leaves the object marked not clean.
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
		// validate() is empty here, so export never fails on validation for this class.
		validate(); // Ensure it it in a valid state
		
		Element element = doc.createElement( "AgentServiceProtection");
		
		// Export attributes:
		if( this.enable != null)
		{
			element.setAttribute( "Enable", enable.booleanValue() ? "1" : "0");
		}
		
		// Export sub-objects:
		Vector<?> v = this.getChildren();
		
		for( int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get( i);
			element.appendChild( t.exportToElement( doc));
		}
		
		// Children are written before obsolete items; doSerialize keeps the same order.
		for( int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem( i);
			Element e = doc.createElement( "ObsoleteItem");
			e.setAttribute( "DeletedI", o.getDeletedI());
			
			// A DeletedT of -1 means unset, and the attribute is left out.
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
			StringBuffer strAttrs = new StringBuffer( "<AgentServiceProtection ");
			
			/*
			 * -- Export String attributes:
			 */
			if( this.enable != null)
			{
				strAttrs.append( "Enable=").append( enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			
			// -- Handle XML name-space:
			if( nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append( "NameSpace=\"").append( nameSpace).append( "\" ");
			}
			
			// The four metadata attributes are always written, whatever their values.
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
			
			// The start tag stays open until we know whether content follows. It becomes
			// self-closing only when there are no children, no obsolete items and no metadata.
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
					// Metadata is content too, so the start tag must be closed with '>' before it
					// is written.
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
				os_for_xml_generating.write( ( "</AgentServiceProtection>").getBytes( "UTF-8"));
			}
		}
		catch( IOException e)
		{
			// Bytes already written stay in the stream, so a failed call can leave a partial
			// element behind.
			throw new ValidationException( e.getMessage());
		}
	}
}
