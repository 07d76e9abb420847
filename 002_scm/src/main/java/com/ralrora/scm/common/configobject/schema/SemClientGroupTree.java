/*
 * Models a schema object that has a required Id, an optional Description and DefaultGroupId, and a
 * single nested SemClientGroup held in the inherited children map. It can be filled from SAX
 * parsing (initByAttributes for the attributes, then placeSonObject for each finished child) or
 * from a DOM element (importFromElement). It writes itself back out either as a DOM element or as
 * UTF-8 XML text through doSerialize. Setters refuse changes once setReadonly has run, and
 * setReadonly passes the flag down to the child group and obsolete items. Both output paths call
 * validate first, so an object missing its Id or its child is never written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class SemClientGroupTree extends TopLevelObject 
{
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Required: validate, initByAttributes and importFromElement all reject a null Id, while the
	 * other two strings may stay null and are then left out of the output.
	 */
	private String id;
	private String description;
	private String defaultGroupId;
	
	public SemClientGroupTree()
	{
		this(true);
	}
	
	/**
	 * Passing false skips init(), but the slot keyed 170 is registered either way, and
	 * getSemClientGroup and checkIntegrity depend on that slot being present.
	 */
	public SemClientGroupTree(boolean needInit)
	{
		super();
		nameSpace="schema";
		if(needInit)
			init();
		// exactly one SemClientGroup child
		children.put(170, 
                    new ChildGroup(1, 1));
	
	}
	
	public String getObjectTypeName()
	{
		return "SemClientGroupTree";
	}
	
	public  String getId()
	{
  		return id;
	}  
	  
	/**
	 * Each setter throws an Error rather than an exception on a read-only object, and it marks the
	 * object dirty before storing the new value.
	 */
	public void setId(String value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
      
		setDirty();
		this.id=value;
	}  
	  
	public String getOptDescription()
	{
  		return description;
	}  
	  
	public void setOptDescription(String value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
      
		setDirty();
		this.description=value;
	}  
	  
	public String getOptDefaultGroupId()
	{
  		return defaultGroupId;
	}  
	  
	public void setOptDefaultGroupId(String value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
      
		setDirty();
		this.defaultGroupId=value;
	}

    /**
     * Returns null until a child has been placed, and validate reports that null as a missing
     * SemClientGroup.
     */
    public SemClientGroup getSemClientGroup()
	{
	  ChildGroup childGroup = children.get(170);
	  if(childGroup.size()>0)
	      return (SemClientGroup)childGroup.get(0);
	  else
	      return null;
	}

    /**
     * A null value removes the current child, or does nothing if there is none; a non-null value
     * is handed to the inherited setChild.
     */
    public void setSemClientGroup(SemClientGroup value)
	{
	  if(isReadonly())
	      throw new Error("The schema object is got by readonly, can't be changed!");
	  if(value==null)
	  {
	      SemClientGroup obj = getSemClientGroup();
	      if(obj!=null)
		  removeChild(obj);
	  }
	  else
	      setChild((AbstractSchema)value);
	}
	
	public int getObjectType()
	{
		 return 169;
	}	

	/**
	 * Checks only the Id and the child group, so Description and DefaultGroupId are never
	 * required.
	 */
	public void validate() throws ValidationException  
	{    
		if(id==null)
			throw new ValidationException("SemClientGroupTree/Id: attribute is required!");
	
		SemClientGroup semClientGroup = getSemClientGroup();
		if(semClientGroup==null)
			throw new ValidationException("SemClientGroupTree/SemClientGroup: attribute is required!");
		
	}  

	/**
	 * Called once for each parsed child: obsolete items go to the obsolete list, a SemClientGroup
	 * goes through the setter, and any other type is silently ignored. The read-only Error is
	 * neither a RuntimeException nor an Exception, so it passes through both catch clauses
	 * unchanged.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{	
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		if(sonObject instanceof SemClientGroup)
		{
			try
			{
				setSemClientGroup((SemClientGroup)sonObject);
				setClean(false);
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}
	}  
	  
	/**
	 * This element carries no text, so any character data is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
	}  

	/**
	 * A missing Id raises a ValidationException that is rewrapped as a SAXException; the same
	 * attributes are then passed to the inherited readElement.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value;
			value=attris.getValue("Id");
			if(value==null)
				throw new ValidationException("SemClientGroupTree/Id: attribute is required!");
			id = value;
			value=attris.getValue("Description");
			if(value!=null)
				description = value;
			value=attris.getValue("DefaultGroupId");
			if(value!=null)
				defaultGroupId = value;
			readElement(attris);
			
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}  
  
	/**
	 * The parent is marked first, then the child group if one is set, then each obsolete item.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		if(getSemClientGroup()!=null)
			getSemClientGroup().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	
	/**
	 * Only checks that the slot lookup succeeds, since a missing group makes size() throw; the
	 * number of children is not checked here.
	 */
	public void checkIntegrity() throws SAXException
	{
		try
		{
			children.get(170).size(); 
		}
		catch(Throwable t)
		{
			throw new SAXException("SemClientGroupTree: can't import element == SemClientGroup!");
		}
		return;		
	}	
	
	/**
	 * The child element count must be exactly one: zero or two SemClientGroup elements both fail.
	 * For obsolete items DeletedI is required, and DeletedT is parsed as a long, so "12" is stored
	 * while "abc" fails parsing and comes back as a ValidationException carrying the parser's
	 * message.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"SemClientGroupTree".equals(element.getNodeName()))
			throw new  ValidationException("SemClientGroupTree: can't import element("+element.getNodeName()+")!");

		String value;
		value = XMLHelper.getAttribute(element,"Id");
		if(value==null)
			throw new ValidationException("SemClientGroupTree/Id: attribute is required!");
		id = value;
		value = XMLHelper.getAttribute(element,"Description");
		if(value!=null)
			description = value;
		value = XMLHelper.getAttribute(element,"DefaultGroupId");
		if(value!=null)
			defaultGroupId = value;

        ArrayList<Element>  v;
        v = XMLHelper.getChildElementByName(element,"SemClientGroup");
	if (v.size()!=1)
			throw new ValidationException("SemClientGroupTree/SemClientGroup: element is require!");
	SemClientGroup semClientGroupObj = new SemClientGroup();
        semClientGroupObj.importFromElement(v.get(0));
        // Goes through the setter, so importing into a read-only object throws an Error at this
        // point.
        setSemClientGroup(semClientGroupObj);
	
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("SemClientGroupTree/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT( Long.parseLong(deletedT) );
				} catch (Exception ex) {
					throw new ValidationException("SemClientGroupTree/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// Marks the object as not clean after import, in the same way as the SAX path.
		setClean(false);
	}	
	/**
	 * Children are appended in getChildren order, followed by one ObsoleteItem element per
	 * obsolete entry.
	 */
	public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("SemClientGroupTree");
		if(id!=null)
			element.setAttribute("Id",id);
		if(description!=null)
			element.setAttribute("Description",description);
		if(defaultGroupId!=null)
			element.setAttribute("DefaultGroupId",defaultGroupId);

		Vector v = getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset, so the attribute is omitted.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}	  

	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The start tag is built by hand with a trailing space after each attribute, and trim()
	 * removes the last one before '>' or "/>" is written. The Id, Description and DefaultGroupId
	 * values pass through checkXMLContent first.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
	{
		try
		{			
			validate();	
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("SemClientGroupTree");
			strAttrs.append(" ");
			if (id != null) {
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if (defaultGroupId != null) {
				strAttrs.append("DefaultGroupId=\"").append(AbstractSchema.checkXMLContent(defaultGroupId)).append("\" ");
			}
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");

			strAttrs.append("_t=\"").append(getT()).append("\" ");

			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has been written, which decides between a self-closing "/>" and
			// a full end tag.
			boolean closed=false;
			Vector v = getChildren();
			int cNum=v.size();

			int oNum=getObsoleteItemCount();
			if(cNum>0||oNum>0)
			{
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) 
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) 
				{
					// Metadata is a child element, so the start tag must be closed before it is
					// written.
					if (!closed) {
						os_for_xml_generating.write('>'); 
						closed=true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata");
					metaStr.append(" ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
			{
				os_for_xml_generating.write("</".getBytes("UTF-8"));
				os_for_xml_generating.write("SemClientGroupTree".getBytes("UTF-8"));
				os_for_xml_generating.write('>');
			}
		}
		catch(IOException e)
		{
			throw new ValidationException(e.getMessage());
		}
	}	 

}
