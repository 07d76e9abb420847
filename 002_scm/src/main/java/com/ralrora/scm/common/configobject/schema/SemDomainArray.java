/*
 * Models a schema object that holds an ordered, unbounded list of ObjReference children plus
 * obsolete items, and has no attributes of its own beyond what the inherited readElement handles.
 * It is filled through SAX callbacks (initByAttributes, then placeSonObject for each child) or
 * through importFromElement. It is written out through exportToElement or doSerialize, in the same
 * way as the other schema objects. Lookup helpers scan the children in insertion order and return
 * the first match. validate has no checks, so an empty list is valid and output never fails on
 * content.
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

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SemDomainArray extends ConfigObject 
{
	private static final long serialVersionUID = 1L;
	

	public SemDomainArray()
	{
		this(true);
	}
	
	/**
	 * Passing false skips init(); the ObjReference slot keyed 3 is registered in both cases, with
	 * a lower bound of zero and no practical upper bound.
	 */
	public SemDomainArray(boolean needInit)
	{
		super();
		nameSpace="schema";
		if(needInit)
			init();
		// any number of ObjReference children
		children.put(3, 
			new ChildGroup(0,
				Integer.MAX_VALUE));
	
	}
	
	public String getObjectTypeName()
	{
		return "SemDomainArray";
	}
	
  	
	/**
	 * Appends to the end of the slot and throws an Error if the object is read-only.
	 */
	public void addObjReference(ObjReference value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild((AbstractSchema)value);
	}	
	
	/**
	 * Inserts at the given position; how an out-of-range index is handled is left to the inherited
	 * addChild.
	 */
	public void addObjReference(int index, ObjReference value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, (AbstractSchema)value);
	}	
	
	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * the children group, although the ObjReference objects themselves are shared.
	 */
	public Vector<ObjReference> getObjReference()
	{
		Vector<ObjReference> v = new Vector<>();
		ObjReference obj = null;
		ChildGroup childGroup =  children.get(3);
		Iterator it = childGroup.iterator();
		while(it.hasNext()){
			obj = (ObjReference)it.next();
			v.add(obj);
		}
		return v;
	}  
	public int getObjReferenceCount()
	{
		ChildGroup childGroup =  children.get(3);
		return childGroup.size();
	}
	
	public ObjReference getObjReference(int index)
	{
		ChildGroup childGroup =  children.get(3);
		return (ObjReference)childGroup.get(index);
	}
	
	/**
	 * A null type gives null; otherwise the scan returns the lowest-index match, so with two
	 * references of type "X" at positions 0 and 2, position 0 wins.
	 */
	public ObjReference getObjReferenceByType(String type)
	{
		if (type == null) return null;
		ChildGroup childGroup =  children.get(3);
		for(int i=0; i<childGroup.size(); i++){
			ObjReference reference = (ObjReference)childGroup.get(i);
			if (type.equals(reference.getTargetType()))
				return reference;
		}
		return null;
	}
	
	/**
	 * Both target type and name must be equal, and a null for either argument returns null without
	 * scanning.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name)
	{
		if (type == null || name == null) return null;
		ChildGroup childGroup =  children.get(3);
		for(int i=0; i<childGroup.size(); i++){
			ObjReference reference = (ObjReference)childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName()))
				return reference;
		}
		return null;
	}
	
	/**
	 * Replaces the entry at the index through the inherited setChild, after the read-only check.
	 */
	public void setObjReference(int index, ObjReference value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setChild(index, (AbstractSchema)value);
		
	}  
	
	public void removeObjReference(ObjReference value)
	{		
		removeChild((AbstractSchema)value);
	}  
	
	public int getObjectType()
	{
		 return 11;
	}	

	/**
	 * Has no checks, because the slot allows zero references and there are no attributes to
	 * require.
	 */
	public void validate() throws ValidationException  
	{    
	}  

	/**
	 * References are appended in parse order, and children of any type other than ObjReference or
	 * ObsoleteItem are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{	
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		if(sonObject instanceof ObjReference)
		{
			try
			{
				addObjReference((ObjReference)sonObject);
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
	  
	public void putTextContent(String tContent) throws SAXException
	{
	}  

	/**
	 * Has no attributes of its own, so everything goes to the inherited readElement.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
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
	 * The count is read once before the loop and each reference is marked, then each obsolete
	 * item.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for(int i=0;i<objCnt;i++)
		{
			ObjReference sub=getObjReference(i);
			sub.setReadonly();
		}
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	
	/**
	 * Has nothing to check, since the slot accepts any number of children.
	 */
	public void checkIntegrity() throws SAXException
	{

		return;		
	}	
	
	/**
	 * Every ObjReference child element is imported in document order, and an element with none of
	 * them is accepted.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"SemDomainArray".equals(element.getNodeName()))
			throw new  ValidationException("SemDomainArray: can't import element("+element.getNodeName()+")!");

		ArrayList<Element>	v;
		
		v = XMLHelper.getChildElementByName(element,"ObjReference");
		
		for(int i=0;i<v.size();i++)
		{
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
	
		// DeletedI is required and DeletedT must parse as a long, matching the rules used by the
		// other schema objects.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("SemDomainArray/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT( Long.parseLong(deletedT) );
				} catch (Exception ex) {
					throw new ValidationException("SemDomainArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}	
	public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException
	{
		// validate is empty, so the export can fail only in a child's own export.
		validate();
		Element element = doc.createElement("SemDomainArray");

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
			// A DeletedT of -1 means unset and is left out of the element.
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
	 * With no references, no obsolete items and no metadata, the output is a single self-closing
	 * tag: "<SemDomainArray", then the NameSpace and the _i, _t, _d and _v attributes, then "/>".
	 * Otherwise '>' is written, then each child's serialization, then "</SemDomainArray>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
	{
		try
		{			
			validate();	
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("SemDomainArray");
			strAttrs.append(" ");
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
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
					// The Metadata element needs an open start tag, so '>' is written here if no
					// child has written it already.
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
				os_for_xml_generating.write("SemDomainArray".getBytes("UTF-8"));
				os_for_xml_generating.write('>');
			}
		}
		catch(IOException e)
		{
			throw new ValidationException(e.getMessage());
		}
	}	  
}
