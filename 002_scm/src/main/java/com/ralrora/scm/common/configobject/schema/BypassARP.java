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
 * The schema object for "BypassARP".
 */
public class BypassARP extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	//Attribute: "Enable"
	private Boolean enable;

	/**
	 * Initialize an empty object.
	 */
	public BypassARP()
	{
		// The no-argument form always runs init().
		this(true);
	}

	/**
	 * Creates a new instance of BypassARP
	 */
	public BypassARP(boolean initCDS)
	{
		nameSpace = "schema";

		// init() is skipped when initCDS is false. No child groups are registered for this type.
		if (initCDS) {
			init();
		}

	}

	/**
	 * Returns the name of this configuration object(Local Name Without NameSpace).
	 * @return the name of this configuration object.
	 */
	@Override
	public String getObjectTypeName()
	{
		return "BypassARP";
	}

	/**
	 * Returns the default value of the attribute(MUST only be "Enable").
	 *  <p>Declaration:<br>
	 *     Default: <b>true</b><br>
	 *     if enable bypass arp.
	 * @return the default value of the attribute(MUST only be "Enable").
	 */
	public Boolean getDefEnable()
	{
		// This only reports the default. It is never stored in enable.
		return Boolean.TRUE;
	}

	/**
	 * Returns the attribute whose name is "Enable".
	 * <p>Declaration:<br>
	 *    Default: <b>true</b><br>
	 *    if enable bypass arp.
	 * @return the attribute whose name is "Enable".
	 */
	public Boolean getOptEnable()
	{
		// Null when Enable was never set or read; export then leaves the Enable attribute out.
		return enable;
	}

	/**
	 * Sets the attribute "Enable" value.
	 * @param value the attribute "Enable" value.
	 */
	public void setOptEnable(Boolean value)
	{	
		//Throws new Error instance when called by readonly instance
		if( isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enable = value;
	}

	/**
	 * Returns the type id of this object.
	 * @return the type id of this object.
	 */
	@Override
	public int getObjectType()
	{
		return 511;
	}

	/**
	 * Validate object after user changed it's internal data manually.
	 * @throws ValidationException when validate failed
	 */
	@Override
	public void validate() throws ValidationException
	{
	}

	/**
	 * Put child(java schema object) into this container(memory complex tree).
	 * @param sonObject Son schema intance.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only obsolete items are accepted. Any other object is dropped without error.
		if( sonObject instanceof ObsoleteItem )
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Ignores text content; this element carries none.
	 * @throws SAXException Transfer to SAX exception.
	 */
	@Override
	public void putTextContent(String textContent) throws SAXException
	{
	}

	/**
	 * Call back method, which is invoked from the instance's parse logic 
	 * of sax event handler.
	 * @exception SAXException Transfer to SAX exception.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("Enable");
			if( value!= null )
			{
				// Only "1" reads as true; "0", "true" or any other text reads as false. The field
				// is assigned directly, with no read-only check and no dirty mark.
				this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}

			readElement(attris);
		}
		catch(RuntimeException e)
		{
			throw new SAXException( e );
		}
		catch(Exception e)
		{
			throw new SAXException( e );
		}
	}

	/**
	 * Marks this object and its obsolete items as read-only.
	 */
	@Override
	public void setReadonly()
	{
		// Obsolete items are marked as well, so they cannot be changed through a read-only parent.
		super.setReadonly();

		for( int i=0; i< getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Throws SAXException if encounter exception when checkIntegrity.
	 * @exception SAXException Transfer to SAX exception.
	 */
	@Override
	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * Import this java schema object from w3c element.
	 * @param element the w3c element.
	 * @exception ValidationException when validate failed.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		if ( !"BypassARP".equals(element.getNodeName()) )
		{
			throw new ValidationException("BypassARP: can't import element("+element.getNodeName()+")!");
		}

		// Enable is assigned before the obsolete items are read, so a failed import can still
		// leave it changed.
		String value = XMLHelper.getAttribute(element, "Enable");
		if( value != null )
		{
			this.enable = ( "1".equals(value)?Boolean.TRUE:Boolean.FALSE );
		}

		ArrayList obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for(int i=0; i< obsoleteItems.size(); i++)
		{
			Element e = (Element)obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import after earlier items have already been added.
			if( deletedI == null )
			{
				throw new ValidationException("BypassARP/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null)
			{
				try
				{
					// Text that is not a long, such as "12a", is reported as ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("BypassARP/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		readElement( element );
		setClean(false);
	}

	/**
	 * Export this java schema object to w3c element.
	 * @param doc the w3c Document.
	 * @return exported element.
	 * @exception ValidationException when validate failed.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate() checks nothing for this type, so export never fails at this step.
		validate();

		Element element = doc.createElement("BypassARP");
		if ( enable != null )
		{
			element.setAttribute( "Enable", enable.booleanValue()?"1":"0" );
		}

		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) 
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for( int i=0; i< getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute( "DeletedI", o.getDeletedI() );
			// -1 stands for no DeletedT, so that value is never written.
			if(o.getDeletedT()!=-1L)
			{
				e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()) );
			}
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	/**
	 * Serialize java schema object serially to stream.
	 * @param os_for_xml_generating a stream to accept created XML text.
	 * @exception ValidationException when validate failed.
	 */
	@Override
	public void doSerialize (OutputStream os_for_xml_generating)
			throws ValidationException
	{
		doSerialize( os_for_xml_generating, false );
	}

	/**
	 * Override default method in ConfigObject.
	 * @see com.ralrora.scm.common.configobject.ConfigObject#doSerialize(java.io.OutputStream, boolean)
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer( "<BypassARP " );
			if ( enable != null )
			{
				strAttrs.append("Enable=").append( (enable.booleanValue()?"\"1\" ":"\"0\" ") );
			}

			if( nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append( nameSpace ).append("\" ");
			}
			strAttrs.append("_i=\"").append( getI() ).append( "\" ");
			strAttrs.append("_t=\"").append( getT() ).append( "\" ");
			strAttrs.append("_d=\"").append( getD() ).append( "\" ");
			strAttrs.append("_v=\"").append( getV() ).append( "\" ");

			// The opening tag is written without '>' so the closing form can still be chosen. With
			// no children, no obsolete items and no metadata, the element self-closes.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if( cNum > 0 || oNum >0 )
			{
				os_for_xml_generating.write( '>' );
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for( int i=0; i< getObsoleteItemCount(); i++ )
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if( appendMetadata )
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if( metadata != null )
				{
					// Metadata alone also needs an open element, so '>' is written here if nothing
					// else wrote it.
					if( !closed )
					{
				        os_for_xml_generating.write('>');
				        closed  = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if( metadata.getOwner() != null )
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
				}
			}

			//Close the object
			if( !closed )
			{
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			}
			else
			{
				os_for_xml_generating.write( "</BypassARP>".getBytes("UTF-8") );
			}
		}
		catch(IOException e)
		{
			// Only the message of the IOException is kept.
			throw new ValidationException( e.getMessage() );
		}
	}
}
