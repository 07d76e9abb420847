package com.ralrora.scm.common.configobject.schema;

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

/**
 * Config object for the "AdditionalAllowedFile" element.
 */
public class AdditionalAllowedFile extends ConfigObject
{
	/**
	 * Values of the "Mode" attribute: NORMAL or TEST_FOR_REMOVE.
	 */
	final public static Integer NORMAL = Integer.valueOf(0);
	final public static Integer TEST_FOR_REMOVE = Integer.valueOf(1);

	private Integer mode;
	
	private static final long serialVersionUID = 1L;
	/**
	 * Constructor function with zero paramter.
	 */
	public AdditionalAllowedFile()
	{
		this(true);
	}

	/**
	 * Constructor function with one paramter.
	 */
	public AdditionalAllowedFile(boolean needInit)
	{
		super();
		this.nameSpace = "schema";
		// With needInit false, init() is skipped but the child group is still registered.
		if( needInit )
			this.init();
		// 425 is the type code of OpFileNameMatchEntity
		children.put(425, new ChildGroup(1,1));
	}

	/**
	 * Get the xml object's name.
	 * @return the object's name.
	 */
	public String getObjectTypeName()
	{
		return "AdditionalAllowedFile";
	}

	/**
	 * Get the default value of "Mode".
	 * @return the default value of "Mode"
	 */
	public Integer getDefMode() {
		return NORMAL;
	}
	
	/**
	 * Get the option value of "Mode".
	 * @return the option value of "Mode"
	 */
	public Integer getOptMode() {
		return this.mode;
	}
	
	/**
	 * Get the value of option "Mode".
	 * @return the option value of "Mode"
	 */
	public String getOptModeValue() throws ValidationException {
		if( mode == null ) return null;
		String s = null;
		switch(mode.intValue())
		{
			case 0:
				s =  "NORMAL";
				break;
			case 1:
				s =  "TEST_FOR_REMOVE";
				break;
			default:
				// Only 0 and 1 have names. Any other Integer stored through setOptMode ends up
				// here, e.g. 2 throws "invalid attribute value:2". Export and serialize both call
				// this whenever mode is non-null, so such a value blocks output.
				throw new ValidationException("AdditionalAllowedFile/Mode: invalid attribute value:"+mode.intValue()+"!");
		}
		return s;
	}
	
	/**
	 * Set the value of option "Mode".
	 * @param value , the option value of "Mode"
	 */
	public void setOptMode(Integer value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.mode = value;
	}
	
	/**
	 * Set the value of option "Mode".
	 * @param value , the option value of "Mode"
	 */
	public void setOptModeValue(String value) throws ValidationException
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the mode, so it is left out of export and serialization. An unknown string
		// throws and leaves the current mode unchanged.
		if( value == null )
		{
			mode = null;
			return;
		}
		if( "NORMAL".equals(value))
			mode = NORMAL;
		else if( "TEST_FOR_REMOVE".equals(value))
			mode = TEST_FOR_REMOVE;
		else
			throw new ValidationException("AdditionalAllowedFile/Mode: invalid attribute value:"+value+"!");
	}
	
	/**
	 * Get child object, it's really correspond  object of  <OpFileNameMatchEntity> element.
	 * @return the child object of the tag
	 */
	public OpFileNameMatchEntity getOpFileNameMatchEntity()
	{
		ChildGroup childGroup = children.get(425);
		if( childGroup.size()>0 )
			return (OpFileNameMatchEntity)childGroup.get(0);
		return null;
	}
	
	/**
	 * Set the child object, it's really correspond  object of  <OpFileNameMatchEntity> tag.
	 * @param value the new child; null removes the current one
	 */
	public void setOpFileNameMatchEntity(OpFileNameMatchEntity value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if( value==null )
		{
			OpFileNameMatchEntity obj = getOpFileNameMatchEntity();
			if( obj != null ) removeChild(obj);
		}
		else
			setChild(value);
	}

	/**
	 * Get Object Type code.
	 * @return the object's Type code.
	 */
	public int getObjectType()
	{
		return 287;
	}
	
	//The Method is override.
	public void validate() throws ValidationException {
		// Export and serialization both run this first, so an object without its
		// OpFileNameMatchEntity never produces output.
		if( this.getOpFileNameMatchEntity() == null )
			throw new ValidationException("AdditionalAllowedFile/OpFileNameMatchEntity: attribute is required!");
	}
	
	/**
	 * The method is called if this object has an child object,
	 * it's a internal method, shuldn't called by user application.
	 * @param sonObject the child object
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if( sonObject instanceof ObsoleteItem )
		{
			ObsoleteItem oi = (ObsoleteItem)sonObject;
			addObsoleteItem(oi);
			super.setClean(false);
			return;
		}
		if( sonObject instanceof OpFileNameMatchEntity )
		{
			try
			{
				setOpFileNameMatchEntity((OpFileNameMatchEntity)sonObject);
				super.setClean(false);
			}
			catch(RuntimeException ex)
			{
				throw new SAXException(ex);
			}
			catch(Exception ex)
			{
				throw new SAXException(ex);
			}
			return;
		}
	}
	
	/**
	 * Text content of the element is ignored.
	 * @param tContent the element's text content
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		return;
	}

	/**
	 * Init the object's properties by attributes.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		String value;
		try
		{
			value = attris.getValue("Mode");
			if( value != null)
				setOptModeValue(value);
			readElement(attris);
		}
		catch(RuntimeException ex)
		{
			throw new SAXException(ex);
		}
		catch(Exception ex)
		{
			throw new SAXException(ex);
		}
		return;
	}

	/**
	 * Set object's current state to readonly. 
	 * Once an object is readonly, it's also immutable and indelible.
	 */
	public void setReadonly()
	{
		// The flag is set on this object first, then passed on to the child and every obsolete
		// item.
		super.setReadonly();
		if( getOpFileNameMatchEntity() !=null )
			getOpFileNameMatchEntity().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Check Integrity of Other elements.
	 */
	public void checkIntegrity() throws SAXException 
	{
		try
		{
			// Fails only if the 425 group was never registered, which the constructor always does.
			// Any Throwable from the lookup is reported as a SAXException.
			children.get(425).size();
		}
		catch(Throwable t)
		{
			throw new SAXException("AdditionalAllowedFile: can't import element == OpFileNameMatchEntity!");
		}
	}
	
	/**
	 * Import a element into current object.
	 * @param element to import
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		String value;
		if( !"AdditionalAllowedFile".equals(element.getNodeName()) )
			throw new ValidationException("AdditionalAllowedFile: can't import element("+element.getNodeName()+")!");

		// Mode is set only when the attribute is present, so an import without it keeps any mode
		// already held. On a readonly object the setters throw Error, which is not wrapped.
		value = XMLHelper.getAttribute(element, "Mode");
		if( value !=null )
			setOptModeValue(value);
		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "OpFileNameMatchEntity");
		// Exactly one OpFileNameMatchEntity child is accepted; zero or two both throw. The child
		// is imported in full before it replaces the current one.
		if( v.size() != 1)
			throw new ValidationException("AdditionalAllowedFile/OpFileNameMatchEntity: element is require!");
		OpFileNameMatchEntity opFileNameMatchEntityObj = new OpFileNameMatchEntity();
		opFileNameMatchEntityObj.importFromElement( v.get(0));
		setOpFileNameMatchEntity(opFileNameMatchEntityObj);

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI == null)
				throw new ValidationException("AdditionalAllowedFile/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// A DeletedT that does not parse as a long, e.g. "abc", becomes a ValidationException.
			// Parsed items are appended to any obsolete items already held.
			if(deletedT !=null)
			try
			{obItem.setDeletedT(Long.parseLong(deletedT));}
			catch(Exception ex)
			{throw new ValidationException("AdditionalAllowedFile/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage()); }
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		super.setClean(false);
	}
	
	/**
	 * Export the object to a new element, includes all child objects.
	 * @param doc root document
	 * @return the element that contains object's all informations.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("AdditionalAllowedFile");
		if( this.mode != null)
			element.setAttribute("Mode", this.getOptModeValue());
		Vector v = this.getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI() );
			// -1 is treated as unset, so DeletedT is then written as no attribute at all.
			if( o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()) );
			element.appendChild(e);
		}
		
		super.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException
	{
		doSerialize( os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
			throws ValidationException
	{
		try
		{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<AdditionalAllowedFile ");
			if( mode != null)
				strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
			if( nameSpace!=null && nameSpace.trim().length()>0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The trim drops the trailing space, so the tag stays open here; it is ended below by
			// either '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' has been written. This decides between a self-closing tag and a
			// separate end tag.
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if( cNum >0 || oNum>0 )
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i=0;i<this.getObsoleteItemCount();i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata is written after children and obsolete items. If neither exists, it alone
			// forces the start tag to be closed with '>'.
			if( appendMetadata )
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null)
				{
					if( !closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if( metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With no children, no obsolete items and no metadata, the output is a single
			// self-closing element, e.g. <AdditionalAllowedFile ... _v="..."/>.
			if( !closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AdditionalAllowedFile>".getBytes("UTF-8"));
		}
		catch(IOException e)
		{
			// Only the message of the IOException is kept. Bytes already written to the stream
			// stay written.
			throw new ValidationException(e.getMessage());
		}
	}
}
