/*
 * Maps a FullFileInfo XML element onto six typed fields: a file name, an optional description,
 * three Long values (creation time, last-modified time and size) and a checksum string, plus any
 * ObsoleteItem children. An object is filled either from SAX attributes through initByAttributes
 * and placeSonObject, or from a DOM element through importFromElement. It is written back either
 * as a DOM element through exportToElement or as UTF-8 text on a stream through doSerialize. Both
 * output paths call validate first. The setters refuse changes once setReadonly has been called,
 * and they mark the object dirty before each change.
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
 <Element name="FileName" type="String" required="true" is_attribute="true">
 <Element name="Description" type="String" required="false" > 
 <Element name="CreationTime" type="Integer" required="true" is_attribute="true">
 <Element name="FileLastModifiedTime" type="Integer" required="true" is_attribute="true">
 <Element name="FileSize" type="Integer" required="true" is_attribute="true">
 <Element name="FileChecksum" type="String" required="true" is_attribute="true">
 */
public class FullFileInfo extends ConfigObject 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * fileName, creationTime, fileLastModifiedTime, fileSize and fileChecksum are required by
	 * validate and by both import paths. Only description may stay null.
	 */
	private String fileName;
	private String description;
	/**
	 * The numeric attributes are held as Long so that null can mean "absent". They are parsed with
	 * Long.valueOf and written with toString, so the text 1024 comes back as 1024.
	 */
	private Long creationTime;
	private Long fileLastModifiedTime;
	private Long fileSize;
	private String fileChecksum;
	
	/**
	 * 新建对象；
	 */
	public FullFileInfo()
	{
		// Delegates with needInit true, so init() runs for every object built this way.
		this(true);
	}
	
	/**
	 * 新建对象；
	 * @param needInit 是否调用init();
	 */
	public FullFileInfo(boolean needInit)
	{
		// nameSpace is inherited; doSerialize writes it as a NameSpace attribute whenever it is
		// not blank. With needInit false only this assignment happens, and every field stays null
		// until it is set or imported.
		nameSpace = "schema";
		if( needInit )
		{
			init();
		}
	}
	
	public String getObjectTypeName() 
	{
		return "FullFileInfo";
	}

	public String getFileName()
	{
		return this.fileName;
	}
	
	public void setFileName(String value)
	{
		// Every setter keeps the same rule. On a read-only object it throws an Error rather than a
		// checked exception. Otherwise it calls setDirty and then stores the value, and null is
		// accepted here and caught only later by validate.
		if( this.isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.fileName = value;
	}
	
	public String getOptDescription()
	{
		return this.description;
	}

	public void setOptDescription(String value)
	{
		if( this.isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.description = value;
	}
	
	public Long getCreationTime()
	{
		return this.creationTime;
	}
	
	public void setCreationTime(Long value)
	{
		if( this.isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.creationTime = value;
	}
	
	public Long getFileLastModifiedTime()
	{
		return this.fileLastModifiedTime;
	}
	
	public void setFileLastModifiedTime(Long value)
	{
		if( this.isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.fileLastModifiedTime = value;
	}
	
	public Long getFileSize()
	{
		return this.fileSize;
	}
	
	public void setFileSize(Long value)
	{
		if( this.isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.fileSize = value;
	}

	public String getFileChecksum()
	{
		return this.fileChecksum;
	}
	
	public void setFileChecksum(String value)
	{
		if( this.isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.fileChecksum = value;
	}
	
	public int getObjectType()
	{
		return 178;
	}

	public void validate() throws ValidationException 
	{
		// Checks the required fields in a fixed order and reports only the first null one. No
		// format or range check is made, so an empty file name or a negative size passes.
		if( this.fileName == null )
		{
			throw new ValidationException("FullFileInfo/FileName: attribute is required!");
		}
		if( this.creationTime == null )
		{
			throw new ValidationException("FullFileInfo/CreationTime: attribute is required!");
		}
		if( this.fileLastModifiedTime == null )
		{
			throw new ValidationException("FullFileInfo/FileLastModifiedTime: attribute is required!");
		}
		if( this.fileSize == null )
		{
			throw new ValidationException("FullFileInfo/FileSize: attribute is required!");
		}
		if( this.fileChecksum == null )
		{
			throw new ValidationException("FullFileInfo/FileChecksum: attribute is required!");
		}
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		// Only ObsoleteItem children are kept, and keeping one also calls setClean(false), the
		// same call importFromElement makes once it has finished.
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

	/**
	 * Any failure is wrapped in a SAXException, including a ValidationException for a missing or
	 * malformed attribute, so the SAX caller sees one exception type. Fields assigned before the
	 * failing attribute keep their new values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try
		{
			String value;
			
			value = attris.getValue("FileName");
			if( value == null )
			{
				throw new ValidationException("FullFileInfo/FileName: attribute is required!");
			}
			this.fileName = value;
			
			value = attris.getValue("Description");
			if( value != null )
			{
				this.description = value;
			}
			
			value = attris.getValue("CreationTime");
			if( value == null )
			{
				throw new ValidationException("FullFileInfo/CreationTime: attribute is required!");
			}
			try
			{
				// Long.valueOf accepts only an optional sign followed by decimal digits. For
				// example "1700" gives 1700, while "17.0" or " 1700" throws NumberFormatException,
				// which is turned into a ValidationException naming the attribute and its value.
				this.creationTime = Long.valueOf(value);
			}
			catch( RuntimeException e )
			{
				throw new ValidationException("FullFileInfo/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch( Exception e )
			{
				throw new ValidationException("FullFileInfo/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
			
			value = attris.getValue("FileLastModifiedTime");
			if( value == null )
			{
				throw new ValidationException("FullFileInfo/FileLastModifiedTime: attribute is required!");
			}
			try
			{
				this.fileLastModifiedTime = Long.valueOf(value);
			}
			catch( RuntimeException e )
			{
				throw new ValidationException("FullFileInfo/FileLastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch( Exception e )
			{
				throw new ValidationException("FullFileInfo/FileLastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
			
			value = attris.getValue("FileSize");
			if( value == null )
			{
				throw new ValidationException("FullFileInfo/FileSize: attribute is required!");
			}
			try
			{
				this.fileSize = Long.valueOf(value);
			}
			catch( RuntimeException e )
			{
				throw new ValidationException("FullFileInfo/FileSize: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch( Exception e )
			{
				throw new ValidationException("FullFileInfo/FileSize: invalid attribute value:" + value + "! " + e.getMessage());
			}
			
			value = attris.getValue("FileChecksum");
			if( value == null )
			{
				throw new ValidationException("FullFileInfo/FileChecksum: attribute is required!");
			}
			// The checksum is stored as given, with no check of its length or characters.
			this.fileChecksum = value;
			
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

	/**
	 * Rejects an element whose node name is not FullFileInfo before reading anything. Attributes
	 * then follow the same order and rules as initByAttributes, but errors surface as
	 * ValidationException instead of SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException 
	{
		if( !"FullFileInfo".equals( element.getNodeName()) )
		{
			throw new ValidationException("FullFileInfo: can't import element(" + element.getNodeName() + ")!");
		}
		
		String value = XMLHelper.getAttribute(element, "FileName");
		if( value == null )
		{
			throw new ValidationException("FullFileInfo/FileName: attribute is required!");
		}
		this.fileName = value;
		
		value = XMLHelper.getAttribute(element, "Description");
		if( value != null )
		{
			this.description = value;
		}
		
		value = XMLHelper.getAttribute(element, "CreationTime");
		if( value == null )
		{
			throw new ValidationException("FullFileInfo/CreationTime: attribute is required!");
		}
		try
		{
			this.creationTime = Long.valueOf(value);
		}
		catch( RuntimeException e )
		{
			throw new ValidationException("FullFileInfo/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch( Exception e )
		{
			throw new ValidationException("FullFileInfo/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
		}
		
		value = XMLHelper.getAttribute(element, "FileLastModifiedTime");
		if( value == null )
		{
			throw new ValidationException("FullFileInfo/FileLastModifiedTime: attribute is required!");
		}
		try
		{
			this.fileLastModifiedTime = Long.valueOf(value);
		}
		catch( RuntimeException e )
		{
			throw new ValidationException("FullFileInfo/FileLastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch( Exception e )
		{
			throw new ValidationException("FullFileInfo/FileLastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
		}
		
		value = XMLHelper.getAttribute(element, "FileSize");
		if( value == null )
		{
			throw new ValidationException("FullFileInfo/FileSize: attribute is required!");
		}
		try
		{
			this.fileSize = Long.valueOf(value);
		}
		catch( RuntimeException e )
		{
			throw new ValidationException("FullFileInfo/FileSize: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch( Exception e )
		{
			throw new ValidationException("FullFileInfo/FileSize: invalid attribute value:" + value + "! " + e.getMessage());
		}
		
		value = XMLHelper.getAttribute(element, "FileChecksum");
		if( value == null )
		{
			throw new ValidationException("FullFileInfo/FileChecksum: attribute is required!");
		}
		this.fileChecksum = value;
		
		// Each ObsoleteItem child must carry DeletedI. DeletedT is optional and parsed with
		// Long.parseLong, so DeletedT="42" sets 42, a missing DeletedT leaves it unset, and a
		// non-numeric value stops the whole import.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for( int i = 0; i < obsoleteItems.size(); i ++ )
		{
			Element e 		= obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if ( deletedI == null )
			{
				throw new ValidationException("FullFileInfo/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if ( deletedT != null ) 
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch( Exception ex )
				{
					throw new ValidationException("FullFileInfo/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// 保持XML文档中的属性信息，便于后续更新文档元素属性；
		// 注意：最后调用，以覆盖前面函数本处设置的属性！
		readElement(element);

		// Runs after readElement, once the element's attributes and obsolete items have all been
		// taken in.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException 
	{
		// Validating first means that a missing required field throws before any DOM node is
		// created.
		validate();
		
		Element element = doc.createElement("FullFileInfo");
		
		// Attributes are set only for non-null fields. Because validate has already passed, only
		// Description can actually be omitted here.
		if( this.fileName != null )
		{
			element.setAttribute("FileName", this.fileName);
		}
		if( this.description != null )
		{
			element.setAttribute("Description", this.description);
		}
		if( this.creationTime != null )
		{
			element.setAttribute("CreationTime", this.creationTime.toString());
		}
		if( this.fileLastModifiedTime != null )
		{
			element.setAttribute("FileLastModifiedTime", this.fileLastModifiedTime.toString());
		}
		if( this.fileSize != null )
		{
			element.setAttribute("FileSize", this.fileSize.toString());
		}
		if( this.fileChecksum != null )
		{
			element.setAttribute("FileChecksum", this.fileChecksum);
		}

		// Children from getChildren are exported first and the obsolete items after them, so that
		// order is what appears in the element.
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
			// A DeletedT of -1 is omitted, so such an item exports with only its DeletedI
			// attribute.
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
		// Writes the element as text directly to the stream instead of building DOM nodes. Since
		// validate runs before any write, nothing reaches the stream when a required field is
		// missing.
		try 
		{
			validate();
			
			// Each attribute is appended with a trailing space, and the trim before writing drops
			// the last one. The start tag therefore ends right after the closing quote of _v and
			// stays open for the code below.
			StringBuffer strAttrs = new StringBuffer("<FullFileInfo ");
			if( this.fileName != null )
			{
				// The three string fields pass through AbstractSchema.checkXMLContent before they
				// are quoted. The Long fields go out through toString.
				strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(this.fileName)).append("\" ");
			}
			if( this.description != null )
			{
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			if( this.creationTime != null )
			{
				strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
			}
			if( this.fileLastModifiedTime != null )
			{
				strAttrs.append("FileLastModifiedTime=\"").append(this.fileLastModifiedTime.toString()).append("\" ");
			}
			if( this.fileSize != null )
			{
				strAttrs.append("FileSize=\"").append(this.fileSize.toString()).append("\" ");
			}
			if( this.fileChecksum != null )
			{
				strAttrs.append("FileChecksum=\"").append(AbstractSchema.checkXMLContent(this.fileChecksum)).append("\" ");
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
			
			// closed records whether '>' has been written, and that decides between the short form
			// and a full closing tag. With no children, no obsolete items and no metadata the
			// output is <FullFileInfo .../>. One obsolete item gives <FullFileInfo ...>, then the
			// item, then </FullFileInfo>.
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
				// Metadata is written only when appendMetadata is true and metadata exists. If the
				// start tag is still open it is closed here first, so an object with metadata but
				// no children still ends with </FullFileInfo>.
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
				os_for_xml_generating.write("</FullFileInfo>".getBytes("UTF-8"));
		} catch (IOException e) {
			// An IOException from the stream is rethrown as a ValidationException carrying only
			// its message, which keeps the method to a single checked exception type.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
