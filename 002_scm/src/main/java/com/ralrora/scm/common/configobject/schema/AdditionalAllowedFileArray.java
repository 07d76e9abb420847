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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Config object for the "AdditionalAllowedFileArray" element,
 * a list of AdditionalAllowedFile children.
 */
public class AdditionalAllowedFileArray extends ConfigObject
{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Constructor function with zero paramter.
	 */
	public AdditionalAllowedFileArray()
	{
		this(true);
	}

	/**
	 * Constructor function with one paramter.
	 */
	public AdditionalAllowedFileArray(boolean needInit)
	{
		super();
		this.nameSpace = "schema";
		if( needInit )
			this.init();
		// 287 is the type code of AdditionalAllowedFile
		children.put(287, new ChildGroup(0, Integer.MAX_VALUE));
	}

	/**
	 * Get the xml object's name.
	 * @return the object's name.
	 */
	public String getObjectTypeName()
	{
		return "AdditionalAllowedFileArray";
	}
	
	/**
	 * Add child object, it's really correspond  object of  <AdditionalAllowedFile> element.
	 * @param value the object to add
	 */
	public void addAdditionalAllowedFile(AdditionalAllowedFile value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	/**
	 * Add child object at indexed location, it's really correspond object of  <AdditionalAllowedFile> element.
	 * @param index , between 0 to count(<AdditionalAllowedFile>)
	 * @param value the object to add
	 */
	public void addAdditionalAllowedFile(int index,AdditionalAllowedFile value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}
	
	/**
	 * Get all running time child objects, it's really correspond objects of  <AdditionalAllowedFile> element.
	 * @return all of the child objects of the AdditionalAllowedFile tags,
	 * the return is a clone of current children's pointer vector. 
	 * for example, if the vector be modify, that never comes to affect
	 * AdditionalAllowedFileArray object. 
	 */
	@SuppressWarnings("unchecked")
	public Vector<AdditionalAllowedFile> getAdditionalAllowedFile()
	{
		// A new Vector is filled on each call. Adding to or removing from it leaves this array
		// unchanged, but its elements are the same child objects, so changing one changes the
		// array.
		Vector<AdditionalAllowedFile> v = new Vector<AdditionalAllowedFile>();
		for(Iterator<Transportable> iter = children.get(287).iterator();iter.hasNext();)
			v.add((AdditionalAllowedFile)iter.next());
		return v;
	}

	/**
	 * Get count of <AdditionalAllowedFile> element.
	 * @return count of all element 
	 */
	public int getAdditionalAllowedFileCount()
	{
		ChildGroup childGroup = children.get(287);
		return childGroup.size();
	}

	/**
	 * Get a running time child objects at indexed location, it's really correspond  object of  <AdditionalAllowedFile> element.
	 * @param index , between 0 to count(<AdditionalAllowedFile>)
	 * @return the child object at indexed
	 */
	public AdditionalAllowedFile getAdditionalAllowedFile(int index)
	{
		ChildGroup childGroup = children.get(287);
		return (AdditionalAllowedFile)childGroup.get(index);
	}
	
	/**
	 * Set a running time child objects at indexed location, it's really correspond  object of  <AdditionalAllowedFile> element.
	 * @param index , between 0 to count(<AdditionalAllowedFile>)
	 * @param value the new object for replace.
	 */
	public void setAdditionalAllowedFile(int index,AdditionalAllowedFile value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}
	
	/**
	 * remove a running time child objects,  it's really correspond  object of  <AdditionalAllowedFile> element.
	 * @param value the object to be removed.
	 */
	public void removeAdditionalAllowedFile(AdditionalAllowedFile value)
	{
		removeChild(value);
	}

	/**
	 * Get Object Type code.
	 * @return the object's Type code.
	 */
	public int getObjectType()
	{
		return 286;
	}

	//The Method is override.
	public void validate() throws ValidationException {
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
		if( sonObject instanceof AdditionalAllowedFile )
		{
			try
			{
				// On a readonly array this throws Error, which is not a RuntimeException and so is
				// not wrapped. Other child types are ignored.
				addAdditionalAllowedFile((AdditionalAllowedFile)sonObject);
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
		try
		{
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
		super.setReadonly();
		// The count is read once; setting a child readonly does not change the number of children.
		int objCnt = getAdditionalAllowedFileCount();
		for(int i=0;i<objCnt;i++)
			getAdditionalAllowedFile(i).setReadonly();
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
	}
	
	/**
	 * Import a element into current object.
	 * @param element to import
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if( !"AdditionalAllowedFileArray".equals(element.getNodeName()) )
			throw new ValidationException("AdditionalAllowedFileArray: can't import element("+element.getNodeName()+")!");

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element, "AdditionalAllowedFile");
		// Each child is imported fully before it is added. If a later child fails, the children
		// added before it stay in this array.
		for(int i=0;i<v.size();i++)
		{
			AdditionalAllowedFile additionalAllowedFileObj = new AdditionalAllowedFile();
			additionalAllowedFileObj.importFromElement( v.get(i));
			addAdditionalAllowedFile(additionalAllowedFileObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI == null)
				throw new ValidationException("AdditionalAllowedFileArray/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// A DeletedT that does not parse as a long, e.g. "12x", becomes a ValidationException.
			// Parsed items are appended after any existing obsolete items.
			if(deletedT !=null)
			try
			{obItem.setDeletedT(Long.parseLong(deletedT));}
			catch(Exception ex)
			{throw new ValidationException("AdditionalAllowedFileArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage()); }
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
		Element element = doc.createElement("AdditionalAllowedFileArray");
		Vector v = this.getChildren();
		// Children are exported in the order getChildren returns them. Each child validates
		// itself, so one AdditionalAllowedFile without its entity aborts the whole export.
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
			// -1 is treated as unset, and DeletedT is then written as no attribute.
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
			StringBuffer strAttrs = new StringBuffer("<AdditionalAllowedFileArray ");
			if( nameSpace!=null && nameSpace.trim().length()>0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The trim drops the trailing space, so the start tag is still open here; it is
			// finished below by '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// An array with no children and no obsolete items writes nothing between the tags.
			// Without metadata it is written as a single self-closing element.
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
			
			// Metadata follows all children. When there are none, it alone makes the start tag
			// close with '>' and adds a separate end tag.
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

			if( !closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AdditionalAllowedFileArray>".getBytes("UTF-8"));
		}
		catch(IOException e)
		{
			// Only the IOException message is kept. Output already written to the stream is not
			// undone.
			throw new ValidationException(e.getMessage());
		}
	}
}
