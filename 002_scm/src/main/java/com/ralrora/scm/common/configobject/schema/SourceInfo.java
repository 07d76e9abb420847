/*
 * Models a configuration node with four optional attributes, Id, Version, Name and exclusiveEdit,
 * and registers no child group of its own, so only obsolete items are nested. It is filled from
 * SAX attributes by initByAttributes or from a DOM element by importFromElement. It is written
 * back as a DOM element by exportToElement or as UTF-8 text by doSerialize. Each setter refuses
 * changes after setReadonly, which also flags every obsolete item.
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

public class SourceInfo extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Each field stays null until read or set, and both export methods leave null fields out.
	 */
	private String	id;
	  private String	version;
	  private String	name;
	  /**
	   * Tri-state like the string fields: getDefexclusiveEdit reports FALSE as the default, but
	   * getOptexclusiveEdit returns null when the flag is unset. Its XML attribute name keeps the
	   * lower-case first letter, unlike Id, Version and Name.
	   */
	  private Boolean	exclusiveEdit;

	public SourceInfo () {
		this(true);
	}

	public SourceInfo(boolean needInit)
	{
		super();
		nameSpace = "schema";
		if (needInit)
			init();
	}
	
	public String getObjectTypeName() {
		return "SourceInfo";
	}
	   public String getOptId()
	  {
	    return this.id;
	  }
	  /**
	   * A readonly object raises java.lang.Error rather than an exception, and the same check
	   * guards all four setters.
	   */
	  public void setOptId(String value)
	  {
	    if (isReadonly()) {
	      throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    setDirty();
	    this.id = value;
	  }
	  public String getOptVersion()
	  {
	    return this.version;
	  }
	  public void setOptVersion(String value)
	  {
	    if (isReadonly()) {
	      throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    setDirty();
	    this.version = value;
	  }
	  public String getOptName()
	  {
	    return this.name;
	  }
	  public void setOptName(String value)
	  {
	    if (isReadonly()) {
	      throw new Error("The schema object is got by readonly, can't be changed!");
	    }
	    setDirty();
	    this.name = value;
	  }
	    		public Boolean getDefexclusiveEdit()
		{
			return Boolean.FALSE;
		}
	public Boolean getOptexclusiveEdit()
	{
		return exclusiveEdit;
	}
	
	public void setOptexclusiveEdit(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		setDirty();
		this.exclusiveEdit = value;
	}

		
	public int getObjectType()
	{
		return 818;
	}
	public void validate()
		    throws ValidationException
	{
	}

	/**
	 * Only obsolete items are accepted; any other nested object is dropped without error.
	 */
	public void placeSonObject (AbstractSchema sonObject)
			throws SAXException 
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
				}

	// put the text content into object
	public void putTextContent (String tContent)
			throws SAXException 
	{
	}

	/**
	 * A present attribute overwrites its field as given, while an absent one leaves the field as
	 * it was, so calling this on a filled object merges values. exclusiveEdit becomes true only
	 * for "1"; for example, "true" gives false.
	 */
	public void initByAttributes (Attributes attris)
			throws SAXException 
	{
		try
		    {
		    	String value = null;
		    	    		    	    		    		    			value = attris.getValue("Id");
			if (value!=null)
			{
		    	id = value;
			}
			 		    	    		    	    		    		    			value = attris.getValue("Version");
			if (value!=null)
			{
		    	version = value;
			}
			 		    	    		    	    		    		    			value = attris.getValue("Name");
			if (value!=null)
			{
		    	name = value;
			}
			 		    	    		    	    		    		    			value = attris.getValue("exclusiveEdit");
			if (value!=null)
			{
		    	exclusiveEdit = "1".equals(value);
			}
			    		    	readElement(attris);
		    }
		    catch (RuntimeException e)
		    {
		    	throw new SAXException(e); 
		    } catch (Exception e)
		    {
		    	throw new SAXException(e);
		    }
	}

	 /**
	  * Beyond this object, only obsolete items are flagged, as no typed child group is registered
	  * here.
	  */
	 public void setReadonly()
	 {
	     super.setReadonly();
	         for (int i = 0; i < getObsoleteItemCount(); i++)
	         {
	             ObsoleteItem o = getObsoleteItem(i);
	             o.setReadonly();
	         }
	 }
	
	public void checkIntegrity()
			throws SAXException 
	{
	}
	
	/**
	 * Follows the same attribute rules as initByAttributes but reads through XMLHelper. A wrong
	 * element name fails before any field is touched.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"SourceInfo".equals(element.getNodeName()))
			throw new ValidationException("SourceInfo: can't import element(" + element.getNodeName() + ")!"); 
    	String value = null;
		    	value = XMLHelper.getAttribute(element, "Id");
    	if (value!=null)
    	{
    		id = value;
    	}
    	    	value = XMLHelper.getAttribute(element, "Version");
    	if (value!=null)
    	{
    		version = value;
    	}
    	    	value = XMLHelper.getAttribute(element, "Name");
    	if (value!=null)
    	{
    		name = value;
    	}
    	    	value = XMLHelper.getAttribute(element, "exclusiveEdit");
    	if (value!=null)
    	{
    		exclusiveEdit = "1".equals(value);
    	}
    	    	    	    	    	// An ObsoleteItem without DeletedI aborts the import, but
    	    	    	    	    	// the attribute fields read above keep their new values. A
    	    	    	    	    	// DeletedT that is not a long is reported the same way.
    	    	    	    	    	ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
    	for (int i=0; i<obsoleteItems.size(); i++)
    	{
			Element e=obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
    		if (deletedI==null)
    		{
    			throw new ValidationException("SourceInfo/ObsoleteItem/DeletedI: element is require!");
    		}
    		
    		ObsoleteItem obItem=new ObsoleteItem(deletedI);

			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
    		if (deletedT!=null)
    		{
    			try
    			{
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}
    			catch (Exception ex)
    			{
    				throw new ValidationException("SourceInfo/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    			}
    		}
    		this.addObsoleteItem(obItem);
    	}
    	
    	readElement(element);
		setClean(false);
	}

			
	/**
	 * Values go to setAttribute as they are. doSerialize, which writes the text itself, runs them
	 * through AbstractSchema.checkXMLContent instead.
	 */
	public Element exportToElement (Document doc) throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("SourceInfo");
    	    	    	    	if (id!=null)
    	{
    	    		element.setAttribute("Id", id);
    	}
    	    	    	if (version!=null)
    	{
    	    		element.setAttribute("Version", version);
    	}
    	    	    	if (name!=null)
    	{
    	    		element.setAttribute("Name", name);
    	}
    	    	    	if (exclusiveEdit !=null)
    	{
    	    		element.setAttribute("exclusiveEdit", exclusiveEdit?"1":"0");	
    	}
    	    	    	    			Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
	
		for(int i=0;i<this.getObsoleteItemCount();i++)
		{
			ObsoleteItem o=this.getObsoleteItem(i);			
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1)
			{
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			
			element.appendChild(e);
		}
	
		updateElement(element);
	
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Writes the same content as exportToElement straight to the stream. Id, Version and Name pass
	 * through checkXMLContent before quoting, exclusiveEdit becomes "1" or "0", and the trailing
	 * space is trimmed before the start tag is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("SourceInfo ");    				
			
			if (id!=null)
			{
				strAttrs.append("Id=")
				.append("\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if (version!=null)
			{
				strAttrs.append("Version=")
				.append("\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
			}
			if (name!=null)
			{
				strAttrs.append("Name=")
				.append("\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			if (exclusiveEdit!=null)
			{
				strAttrs.append("exclusiveEdit=")
				.append(exclusiveEdit?"\"1\" ":"\"0\" ");
			}			
			
			if (nameSpace!=null && nameSpace.trim().length()>0)
			{
				strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=").append("\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=").append("\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=").append("\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=").append("\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			Vector<?> v = this.getChildren();
			boolean closed=false;
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			// The start tag stays open only for nested content. For example, with only Name set
			// and nothing nested, the output is <SourceInfo Name="…" NameSpace="schema" _i="…"
			// _t="…" _d="…" _v="…"/>.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');							
				closed=true;
			
				for (int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
		
				for(int i=0;i<this.getObsoleteItemCount();i++)
				{
					ObsoleteItem o=this.getObsoleteItem(i);			
					o.doSerialize(os_for_xml_generating);
				}
			}	
			// Metadata forces the start tag closed if it is still open, so the final check then
			// writes </SourceInfo> rather than "/>".
			if (appendMetadata)
			{
				MetadataAttributes metadata=this.getMetadataAttributes();
				if (metadata!=null)
				{			
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed=true;
					}
					
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					
					metaStr.append("/>");
							
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</SourceInfo>".getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			// Only the IOException's message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
    
}
