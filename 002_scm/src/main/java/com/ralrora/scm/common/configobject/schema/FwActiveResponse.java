/*
 * Maps a FwActiveResponse XML element onto two optional Boolean flags and one optional Long
 * period, plus any ObsoleteItem children. The life cycle matches its sibling schema classes: it is
 * filled from SAX attributes or a DOM element, then written as a DOM element or as UTF-8 text.
 * Booleans travel as "1" or "0". The getDef methods return fixed defaults (true, true and 600)
 * without reading or changing the fields, so a field that is never set stays null and is left out
 * of every output.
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

/*
 <Element name="Enable" type="Bool" required="false" is_attribute="true" default="true">
 <Element name="Locked" type="Bool" required="false" is_attribute="true" default="true">
 <Element name="DefaultAbusePeriod" type="Integer" required="false" is_attribute="true" default="600">
 */
public class FwActiveResponse extends ConfigObject 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * All three fields may be null, and null means the attribute is omitted on output, not that
	 * its default is written.
	 */
	private Boolean enable;
	private Boolean locked;
	private Long defaultAbusePeriod;
	
	
	/**
	 * 新建对象；
	 */
	public FwActiveResponse()
	{
		// Delegates with needInit true, so init() runs.
		this(true);
	}
	
	/**
	 * 新建对象；
	 * @param needInit 是否调用init();
	 */
	public FwActiveResponse(boolean needInit)
	{
		// With needInit false only nameSpace is set, and each field stays null.
		nameSpace = "schema";
		if( needInit )
		{
			init();
		}
	}
	
	public String getObjectTypeName() 
	{
		return "FwActiveResponse";
	}

	public Boolean getDefEnable()
	{
		// Builds the default on every call and never reads enable. A caller wanting the effective
		// value has to fall back to this one when getOptEnable returns null.
		return Boolean.valueOf(true);
	}
	
	public Boolean getOptEnable()
	{
		return this.enable;
	}
	
	public void setOptEnable(Boolean value)
	{
		// The setters share one rule: on a read-only object they throw an Error, and otherwise
		// they call setDirty before storing. Storing null clears the value.
		if( this.isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.enable = value;
	}

	public Boolean getDefLocked()
	{
		return Boolean.valueOf(true);
	}
	
	public Boolean getOptLocked()
	{
		return this.locked;
	}
	
	public void setOptLocked(Boolean value)
	{
		if( this.isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.locked = value;
	}
	
	public Long getDefDefaultAbusePeriod()
	{
		// The default period is 600, returned as a new Long on each call and never written into
		// defaultAbusePeriod.
		return Long.valueOf(600L);
	}
	
	public Long getOptDefaultAbusePeriod()
	{
		return this.defaultAbusePeriod;
	}
	
	public void setOptDefaultAbusePeriod(Long value)
	{
		if( this.isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.defaultAbusePeriod = value;
	}
	
	public int getObjectType()
	{
		return 368;
	}

	/**
	 * Nothing is required, so validate never throws. The output paths then run even when every
	 * field is null.
	 */
	public void validate() throws ValidationException 
	{
		// nothing required
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		// Only ObsoleteItem children are kept, and each one kept also calls setClean(false).
		if( sonObject instanceof ObsoleteItem )
		{
			addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		// 其他子对象忽略；
	}
	
	public void putTextContent(String tContent) throws SAXException 
	{
		// 忽略文本内容；
	}

	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try
		{
			String value;
			
			value = attris.getValue("Enable");
			if( value != null )
			{
				// Only the exact text "1" counts as true. Enable="1" gives true, while "0", "true"
				// and "yes" all give false.
				this.enable = "1".equals(value);
			}
			
			value = attris.getValue("Locked");
			if( value != null )
			{
				this.locked = "1".equals(value);
			}
			
			value = attris.getValue("DefaultAbusePeriod");
			if( value != null )
			{
				try
				{
					// A non-numeric value such as "10m" becomes a ValidationException, which the
					// outer catch wraps in a SAXException like any other failure.
					this.defaultAbusePeriod = Long.valueOf(value);
				}
				catch( RuntimeException e )
				{
					throw new ValidationException("FwActiveResponse/DefaultAbusePeriod: invalid attribute value:" + value + "! " + e.getMessage());
				}
				catch( Exception e )
				{
					throw new ValidationException("FwActiveResponse/DefaultAbusePeriod: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			// 保持XML文档中的属性信息，便于后续更新文档元素属性；
			// 注意：最后调用，以覆盖前面函数本处设置的属性！
			readElement(attris);
		}
		catch( RuntimeException e )
		{
			throw new SAXException(e);
		}
		catch( Exception e )
		{
			throw new SAXException(e);
		}
	}
	
	public void setReadonly()
	{
		super.setReadonly();

		for( int i = 0; i < this.getObsoleteItemCount(); i ++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException
	{
		// 无需额外检测；
	}

	public void importFromElement(Element element) throws ValidationException 
	{
		// Rejects a wrongly named element before reading it. Attributes then follow the same
		// "1"-is-true and Long.valueOf rules as initByAttributes, but errors stay
		// ValidationException.
		if( !"FwActiveResponse".equals( element.getNodeName()) )
		{
			throw new ValidationException("FwActiveResponse: can't import element(" + element.getNodeName() + ")!");
		}
		
		String value = XMLHelper.getAttribute(element, "Enable");
		if( value != null )
		{
			this.enable = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "Locked");
		if( value != null )
		{
			this.locked = "1".equals(value);
		}
		
		value = XMLHelper.getAttribute(element, "DefaultAbusePeriod");
		if( value != null )
		{
			try
			{
				this.defaultAbusePeriod = Long.valueOf(value);
			}
			catch( Exception e )
			{
				throw new ValidationException("FwActiveResponse/DefaultAbusePeriod: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		
		// Each ObsoleteItem child must carry DeletedI, and an optional DeletedT must parse as a
		// long. One bad item stops the import after earlier items have already been added.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"FwActiveResponse/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"FwActiveResponse/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// 保持XML文档中的属性信息，便于后续更新文档元素属性；
		// 注意：最后调用，以覆盖前面函数本处设置的属性！
		readElement(element);

		// Called last, after readElement has taken in the element.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException 
	{
		validate();
		
		Element element = doc.createElement("FwActiveResponse");
		
		if( this.enable != null )
		{
			// true is written as "1" and false as "0", which the import paths read back as the
			// same value.
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		if( this.locked != null )
		{
			element.setAttribute("Locked", this.locked.booleanValue() ? "1" : "0");
		}
		if( this.defaultAbusePeriod != null )
		{
			element.setAttribute("DefaultAbusePeriod", this.defaultAbusePeriod.toString());
		}

		// Children from getChildren go out first and the obsolete items after them. An item whose
		// DeletedT is -1 is exported with DeletedI only.
		Vector<?> v = this.getChildren();
		for( int i = 0; i < v.size(); i ++ )
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// export obsoleting items for this object;
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		// 使用XML文档中以前的属性更新元素；
		// 注意：最后调用，以覆盖前面函数本处设置的属性！
		updateElement(element);
			
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try 
		{
			// The stream layout matches exportToElement. Each appended attribute ends in a space,
			// and the trim removes the last one before the open start tag is written.
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<FwActiveResponse ");
			if( this.enable != null )
			{
				// For booleans the quotes are part of the chosen literal, so true gives Enable="1"
				// followed by a space.
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if( this.locked != null )
			{
				strAttrs.append("Locked=").append(this.locked.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if( this.defaultAbusePeriod != null )
			{
				strAttrs.append("DefaultAbusePeriod=\"").append(this.defaultAbusePeriod.toString()).append("\" ");
			}
			if( this.nameSpace != null && this.nameSpace.trim().length() > 0 )
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed picks the ending. With no children, obsolete items or metadata the output is
			// <FwActiveResponse .../>. Otherwise '>' is written first and </FwActiveResponse>
			// closes the element.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			if (cNum > 0 || oNum > 0) 
			{
				os_for_xml_generating.write('>');
				closed = true;
				for( int i = 0; i < v.size(); i ++ ){
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			//Metadata info
			if (appendMetadata)
			{
				// Metadata is written only when requested and present. If the start tag is still
				// open, it is closed before the Metadata element is added.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (null != metadata.getOwner()){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</FwActiveResponse>".getBytes("UTF-8"));
		} catch (IOException e) {
			// A stream failure is reported as a ValidationException carrying the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
