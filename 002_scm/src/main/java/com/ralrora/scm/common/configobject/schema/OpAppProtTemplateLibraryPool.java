/*
 * Holds a single optional ObjReference child (object type 158, namespace "schema") together with a
 * list of obsolete items, and moves it between XML and memory. A SAX parse fills it through
 * initByAttributes and placeSonObject, while a DOM element fills it through importFromElement.
 * exportToElement builds a DOM element and doSerialize streams raw UTF-8 XML; both emit children
 * first, then obsolete items. setReadonly passes the flag down to the reference and the obsolete
 * items, after which the setter throws Error.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OpAppProtTemplateLibraryPool extends ConfigObject
{
    private static final long serialVersionUID = 1L;
	
	public OpAppProtTemplateLibraryPool()
	{
		this(true);
	}
    
	public OpAppProtTemplateLibraryPool(boolean needInit)
	{
		nameSpace = "schema";
		if (needInit) init();
		
		// Group key 3 admits 0 to 1 children, and getOptObjReference reads index 0 of it. The
		// group is registered whether or not needInit is set.
		children.put(3,new ChildGroup(0, 1)); //(OptObjReference)
	}
	
	public String getObjectTypeName()
	{
		return "OpAppProtTemplateLibraryPool";
	};
	
	public ObjReference getOptObjReference()
	{
		ChildGroup childGroup = children.get(3);
		
		// An empty group yields null rather than an exception, so callers must null-check.
		if ( childGroup.size() > 0 )
		{
			return (ObjReference)childGroup.get(0);
		}
		else
			return null;
	};
	public void setOptObjReference(ObjReference value)
	{
		// An Error is not caught by the catch (Exception) blocks in placeSonObject, so a readonly
		// object propagates it unwrapped instead of as a SAXException.
		if ( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		
		// Passing null removes the current reference if one exists. A non-null value goes to
		// setChild.
		if ( value == null )
		{	
			ObjReference obj = getOptObjReference();
			if ( obj != null ) this.removeChild(obj);
		}
		else this.setChild(value);
	};
	
	public int getObjectType()
	{
		return 158;
	};
	
	public void validate() 
	throws ValidationException
	{
		
	};
		
	public void placeSonObject(AbstractSchema sonObject) 
	throws SAXException
	{
		// Any son that is neither an ObsoleteItem nor an ObjReference falls through and is ignored
		// without error.
		if ( sonObject instanceof ObsoleteItem )
		{
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		
		if ( sonObject instanceof ObjReference )
	    {
		    try {
		    	
				setOptObjReference((ObjReference) sonObject);
				this.setClean(false);
				return;
				
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
	    }
	};
	
	public void putTextContent(String tContent) 
	throws SAXException
	{
		
	};
	
	public void initByAttributes(Attributes attris) 
	throws SAXException
	{
		try {
			
			// This type has no attributes of its own, so only the attributes handled by
			// readElement are read.
			readElement(attris);
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e){
			throw new SAXException(e);
		}
	};
	
	public void setReadonly()
	{
		super.setReadonly();
	
		if ( getOptObjReference() != null )
		{
			getOptObjReference().setReadonly();
		}
		
		for ( int i=0; i< getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	};
	
	public void checkIntegrity()
	throws SAXException
	{
		
	};
	
	public void importFromElement(Element element) 
	throws ValidationException
	{
		// The node name must match the simple class name exactly, so a namespaced or differently
		// cased tag is rejected.
		if ( !OpAppProtTemplateLibraryPool.class.getSimpleName().equals(element.getNodeName()) ) 
			throw new ValidationException(OpAppProtTemplateLibraryPool.class.getSimpleName()+": can't import element("+element.getNodeName()+")!");
		
		ArrayList<Element> v;
		Element e;
		
		v = XMLHelper.getChildElementByName(element,"ObjReference");
		// Only the first ObjReference element is used. Any further ones are ignored, which keeps
		// the 0..1 limit.
		if ( v.size() > 0 )
		{
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(0));
			setOptObjReference(objReferenceObj);
		}
		
		final ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for ( int i=0; i<obsoleteItems.size(); i++ )
		{
			e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			// DeletedI is mandatory, but DeletedT is optional and must parse as a long. For
			// example, "abc" raises NumberFormatException, which is rethrown as a
			// ValidationException.
			if ( deletedI == null )
				throw new ValidationException(OpAppProtTemplateLibraryPool.class.getSimpleName()+"/ObsoleteItem/DeletedI: element is require!");
			
	        ObsoleteItem obItem = new ObsoleteItem(deletedI);
	        String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if ( deletedT != null )
			{
		    	try {
		    		obItem.setDeletedT(Long.parseLong(deletedT));
					
				} catch (Exception ex) {
					throw new ValidationException(OpAppProtTemplateLibraryPool.class.getSimpleName()+"/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage()); 
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// The base attributes are read after the children, and then the object is marked not
		// clean.
		readElement(element);
		this.setClean(false);
	};
	
	public Element exportToElement(Document doc) 
	throws ValidationException
	{	
		validate();
		
		Element element = doc.createElement(OpAppProtTemplateLibraryPool.class.getSimpleName());
		
		Vector<?> v = getChildren();
		for ( int i=0; i<v.size(); i++ )
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for ( int i=0; i< getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 counts as unset, so the attribute is omitted.
			if ( o.getDeletedT() != -1 ) e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		updateElement(element);
		
		return element;
	};
	
	public void doSerialize(OutputStream os_for_xml_generating) 
	throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) 
	throws ValidationException
	{
		try {
			
			validate();
			
			// Builds the opening tag with a trailing space after each attribute. The trim below
			// removes the last space, giving e.g. <OpAppProtTemplateLibraryPool NameSpace="schema"
			// _i="…" _t="…" _d="…" _v="…">.
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append(OpAppProtTemplateLibraryPool.class.getSimpleName()).append(" ");
			
			if ( nameSpace != null && nameSpace.trim().length() > 0 ) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// This tracks whether '>' has been written. If no child, obsolete item or metadata
			// follows, the tag is closed with "/>" instead of an end tag.
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			if ( (cNum > 0) || (oNum > 0) )
			{
				os_for_xml_generating.write('>');
				closed = true;
				
				for ( int i=0; i<v.size(); i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for ( int i=0; i< getObsoleteItemCount(); i++ )
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if ( appendMetadata )
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if ( metadata != null )
				{
					if( !closed )
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					
					// The attribute name is written as "ChechSum", and any reader of this output
					// must expect that spelling.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if ( metadata.getOwner() != null ) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if( !closed ) 
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write((new StringBuffer("</").append(OpAppProtTemplateLibraryPool.class.getSimpleName()).append(">").toString().getBytes("UTF-8")));
			
		} catch(IOException e)
		{
			// Only the message of the IOException is kept; the cause is not attached.
			throw new ValidationException(e.getMessage());
		}
	}
	
};
