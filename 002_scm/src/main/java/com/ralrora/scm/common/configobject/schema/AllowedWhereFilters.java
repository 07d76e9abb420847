/*
 * Keeps a list of FeedFilterDefinition entries in child group 792 together with obsolete items,
 * and converts them to and from XML. SAX parsing fills it in two steps: initByAttributes reads its
 * attributes, and placeSonObject receives each nested object. A DOM element can be loaded with
 * importFromElement instead. Output goes either to a DOM element or to an OutputStream. While the
 * object is readonly, adds and replacements throw Error, and setReadonly marks every child as
 * well.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AllowedWhereFilters extends ConfigObject
{

	private static final long serialVersionUID = 1L;

	public AllowedWhereFilters()
	{
		this(true);
	}
	
	/**
	 * With needInit false, init() is not called. Group 792 is created with the arguments 0 and
	 * Integer.MAX_VALUE either way, so every accessor below can look the group up directly.
	 */
	public AllowedWhereFilters(boolean needInit)
	{
		nameSpace = "schema";
		if(needInit)
			init();
		
		// Fill the "children" field.
		children.put(792, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName()
	{
		return "AllowedWhereFilters";
	}
	

	public void addFeedFilterDefinition(FeedFilterDefinition value)
	{
		// Error, being outside the Exception hierarchy, escapes callers that only catch Exception.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addFeedFilterDefinition(int index, FeedFilterDefinition value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	

	/**
	 * Returns a separate Vector, filled by casting each member of group 792. Changes made to it do
	 * not affect the stored children.
	 */
	public Vector<FeedFilterDefinition> getFeedFilterDefinition()
	{
		Vector<FeedFilterDefinition> v = new Vector<FeedFilterDefinition>();
		for(Transportable child : children.get(792))
		{
			v.add((FeedFilterDefinition)child);
		}
		return v;
	}	
	

	public int getFeedFilterDefinitionCount()
	{
	    ChildGroup childGroup = children.get(792);
		return childGroup.size();
	}

	
	public FeedFilterDefinition getFeedFilterDefinition(int index)
	{
		ChildGroup childGroup = children.get(792);
		return (FeedFilterDefinition)childGroup.get(index);
	}
	

	public void setFeedFilterDefinition(int index, FeedFilterDefinition value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	

	public void removeFeedFilterDefinition(FeedFilterDefinition value)
	{
		removeChild(value);
	}
	
	/**
	 * Type code 789 is this object's own and differs from the child group key 792.
	 * AllowedSortingFilters shares that key but reports 791.
	 */
	public int getObjectType() 
	{
		return 789;
	}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
	}
	
	/**
	 * Receives each nested object once the parser has built it. An ObsoleteItem is stored as is. A
	 * FeedFilterDefinition passes through the readonly check in addFeedFilterDefinition, and
	 * exceptions from that call are rethrown as SAXException. The readonly Error is not caught
	 * here. Objects of any other type are dropped without notice. Both accepted cases call
	 * setClean(false).
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		if (sonObject instanceof ObsoleteItem) 
		{
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else 
		{
			if (sonObject instanceof FeedFilterDefinition) 
			{
				try 
				{
					addFeedFilterDefinition((FeedFilterDefinition) sonObject);
					setClean(false);
				} catch (RuntimeException ex) 
				{
					throw new SAXException(ex);
				} catch (Exception e) 
				{
					throw new SAXException(e);
				}
				return;
			}
		}
	}
	
	public void putTextContent(String tContent) throws SAXException 
	{
	}
	
	/**
	 * readElement failures are rethrown as SAXException, keeping the original exception as the
	 * cause.
	 */
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try {
			readElement(attris);
		} catch (RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The parent class is made readonly first, then each filter child, then each obsolete item.
	 */
	public void setReadonly() 
	{
		super.setReadonly();
		
		// Set "readonly" to all it's child items.
		int objCnt = getFeedFilterDefinitionCount();
		for(int i=0; i<objCnt; i++)
		{
			getFeedFilterDefinition(i).setReadonly();
		}
		// Set "readonly" for all obsoleted items under this item.
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException 
	{
		// No business rule now.
	}

	/**
	 * The element's node name must equal the class name. Each FeedFilterDefinition element is
	 * turned into a new child, in the order the elements appear. For each ObsoleteItem, DeletedI
	 * is required and DeletedT, when present, must be a valid long. A value like "12x" fails to
	 * parse and is reported as a ValidationException. Children added before a failure remain. This
	 * element's own attributes are read at the end.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException 
	{
		if(!"AllowedWhereFilters".equals(element.getNodeName()))
			throw new ValidationException("AllowedWhereFilters: can't import element(" + element.getNodeName() + ")!");

		ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "FeedFilterDefinition");
		for(int i=0; i<v.size(); i++)
		{
			FeedFilterDefinition feedFilterDefinitionObj = new FeedFilterDefinition();
			feedFilterDefinitionObj.importFromElement(v.get(i));
			this.addFeedFilterDefinition(feedFilterDefinitionObj);
		}
		
		ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) throw new ValidationException("AllowedWhereFilters/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try { obItem.setDeletedT(Long.parseLong(deletedT)); } 
				catch(Exception ex) {throw new ValidationException("AllowedWhereFilters/ObsoleteItem/DeletedT: invalid attribute value! " +ex.getMessage());}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}
	

	/**
	 * Children are exported first, then the obsolete items. DeletedT is written only when it is
	 * not -1. updateElement finishes the element with this object's own attributes.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException
	{
		validate();
		
		org.w3c.dom.Element element = doc.createElement("AllowedWhereFilters");
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc)); 
		}
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e); 
		}
		updateElement(element);
		return element;
	}
	
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException 
	{
		this.doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes "<AllowedWhereFilters" followed by the optional NameSpace and the _i, _t, _d and _v
	 * attributes, trimmed so no space remains before the tag is closed. closed tracks whether '>'
	 * has been emitted. An object with no children, no obsolete items and no metadata is written
	 * as one self-closing tag. Otherwise the children, the obsolete items and then any Metadata
	 * element are written, followed by an end tag. Each child uses its one-argument doSerialize,
	 * so it never adds metadata. An IOException becomes a ValidationException that carries only
	 * the message text.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException 
	{
		try 
		{			
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<AllowedWhereFilters ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		    
			boolean closed = false;
		    
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
		    
			if(appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				// Metadata is written only when appendMetadata is true and getMetadataAttributes
				// returns a value. If nothing has opened the tag yet, '>' is written first so the
				// Metadata element lands inside this element.
				if(metadata != null)
				{
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}

					// Append metadata.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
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
				os_for_xml_generating.write("</AllowedWhereFilters>".getBytes("UTF-8"));
			}
		}
		catch(java.io.IOException e)
		{
			throw new ValidationException(e.getMessage());
		}
	}	
}
