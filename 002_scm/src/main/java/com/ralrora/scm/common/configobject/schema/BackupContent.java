/*
 * Holds the single required Content string of a backup record, plus obsolete-item markers. It is
 * built from SAX-style callbacks or a DOM element, and written out as a DOM element or UTF-8 XML
 * text. It follows the same rules as Backup, but registers no child groups. Content is mandatory
 * on every path: both import routes reject its absence, and both export routes call validate
 * first.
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

public class BackupContent extends ConfigObject
{
	
	private static final long serialVersionUID = 1L;

	// Attribute(s)
	private String content;
	
	public BackupContent()
	{
		this(true);
	}

	/**
	 * No child groups are registered here, which is why checkIntegrity has nothing to verify.
	 */
	public BackupContent(boolean needInit)
	{
		nameSpace = "schema";
		//attribute init
		if (needInit)
			init();
	}

	// Access method
	public String getObjectTypeName()
	{
		return "BackupContent";
	}

	public String getContent()
	{
		return content;
	}

	/**
	 * Null is accepted here, but it makes validate fail, so the object cannot be exported until
	 * content is set again.
	 */
	public void setContent(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		content = value;
	}

	// Hook method
	public int getObjectType()
	{
		return 84;
	}

	public void validate() throws ValidationException
	{
		{
			if (content == null)
			{
				throw new ValidationException("BackupContent" + "/" + "Content" + ": attribute is required!");
			}
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only obsolete items are accepted as nested objects. Any other parsed child is dropped
		// without error.
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;	
		} 
	}

	/**
	 * Text inside the element is ignored, because the content travels only in the Content
	 * attribute.
	 */
	public void putTextContent(String tContent) throws SAXException
	{ }

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			String value = null;

			value = attris.getValue("Content");
			if (value != null)
			{
				// Only a missing attribute is an error. It reaches the parser wrapped in a
				// SAXException by the handlers below.
				content = value;
			} else {
				throw new ValidationException("BackupContent" + "/" + "Content" + ": attribute is required!");
			}
			
			readElement(attris);			
			return;
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	public void setReadonly()
	{
		// Locks this object, then each obsolete item, which are the only nested objects this class
		// accepts.
		super.setReadonly();

		//set readonly for the under objects
		
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		
	}
	
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"BackupContent".equals(element.getNodeName()))
		{
			throw new ValidationException("BackupContent: can't import element(" + element.getNodeName() + ")!");
		}

		String value;
		// Same rule as initByAttributes, but a missing Content raises a ValidationException
		// directly.
		value = XMLHelper.getAttribute(element, "Content");
		if (value != null)
		{
			content =  value;
		} else {
			throw new ValidationException("BackupContent" + "/" + "Content" + ": attribute is required!");
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		// Handled as in Backup: DeletedI is required, and DeletedT is optional but must parse as a
		// long. "42" becomes 42, while "4x" aborts the whole import.
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
			{
				throw new ValidationException("BackupContent" + "/ObsoleteItem/" + "DeletedI: element is require!");
			}	
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex)
				{
					throw new ValidationException("BackupContent" + "/ObsoleteItem/" + "DeletedT" + ": invalid attribute value! " + ex.getMessage());
				}
			}			
			
			addObsoleteItem(obItem);
		}
		
		readElement(element);	// read user defined attributes
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// A null content throws here, before any element is created in the document.
		validate();

		Element element = doc.createElement("BackupContent");
		if (content != null)
		{
			element.setAttribute("Content", content.toString());
		}
		
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			
			// A DeletedT of -1 is left out of the exported item.
			if(o.getDeletedT() != -1 )
			{			
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}	
		
		updateElement(element);		// update the user defined attributes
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
			validate();

			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("BackupContent ");

			// Content is escaped with checkXMLContent before quoting. The later trim removes the
			// trailing space left by the last attribute.
			if (content != null)
				strAttrs.append("Content=\"").append(AbstractSchema.checkXMLContent(this.content.toString())).append("\" ");

			if(nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean  closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// With no children, no obsolete items and no metadata, the result is one self-closed
			// tag, such as <BackupContent Content="x" NameSpace="schema" _i="..." ... />.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>'); 
				closed = true;
				
				for (int i = 0 ; i < v.size() ; i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0 ; i < getObsoleteItemCount() ; i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			//Append Metadata Attributes
			if (appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed) 
					{
						os_for_xml_generating.write('>');
						closed = true;
					}	
					
					// The checksum is always written. Owner is added only when it is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
						
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}	
			
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8")); // self closed
			} else {
				os_for_xml_generating.write("</BackupContent>".getBytes("UTF-8")); // full closed
			}		
		} catch (IOException e) {
			// Only the message of the IOException is kept. The stream may already hold part of the
			// tag.
			throw new ValidationException(e.getMessage());
		}
	}			

}
