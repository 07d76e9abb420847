/*
 * Models a configuration node with an optional Enable flag and two unbounded lists of child nodes,
 * FwHostContainer and ObjReference, kept in ConfigObject's children map under keys 308 and 3. The
 * node is filled in one of two ways. A SAX parse calls initByAttributes and then placeSonObject
 * for each nested object, or importFromElement reads a DOM element. It is written back either as a
 * DOM element by exportToElement or as UTF-8 text by doSerialize. Setters and add methods refuse
 * to run once setReadonly has been called, and setReadonly passes the flag on to each
 * FwHostContainer, ObjReference and obsolete item.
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

public class SourceHostTrigger extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Tri-state: null means Enable was never read or set, and both export methods then leave the
	 * attribute out. getDefEnable reports TRUE as the default, but getOptEnable returns the raw
	 * field, null included.
	 */
	private Boolean enable;
	public SourceHostTrigger () {
		this(true);
	}

	public SourceHostTrigger(boolean needInit)
	{
		super();
		nameSpace = "schema";
		if (needInit)
			init();
		// Key 308 holds FwHostContainer children and key 3 holds ObjReference children. The typed
		// getters, finders and setReadonly look up these same keys, so a changed key must change
		// everywhere. The groups are put after init() has run, whatever needInit is.
		children.put(308, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "SourceHostTrigger";
	}
	    	    		public Boolean getDefEnable()
		{
			return Boolean.TRUE;
		}
	public Boolean getOptEnable()
	{
		return enable;
	}
	
	/**
	 * A readonly object raises java.lang.Error, which a catch (Exception) block does not catch;
	 * the same check guards every add and set method below.
	 */
	public void setOptEnable(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		setDirty();
		this.enable = value;
	}

	    		public void addFwHostContainer(FwHostContainer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		super.addChild(value);
	}

	public void addFwHostContainer (int index, FwHostContainer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		super.addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the result leaves group 308
	 * unchanged. Each child is cast to FwHostContainer, so any other type in the group would raise
	 * ClassCastException.
	 */
	public Vector<FwHostContainer> getFwHostContainer()
	{
		Vector<FwHostContainer> v = new Vector<FwHostContainer>();
		for (Transportable child : children.get(308))
		{
			v.add((FwHostContainer)child);
		}
		
		return v;
	}
	
	/**
	 * Reads the size straight from group 308 without copying, unlike getFwHostContainer().
	 */
	public int getFwHostContainerCount()
	{
		ChildGroup childGroup = children.get(308);
		return childGroup.size();
	}

	public FwHostContainer getFwHostContainer (int index)
	{
		ChildGroup childGroup = children.get(308);
		return (FwHostContainer)childGroup.get(index);
	}
	    		public void setFwHostContainer(int index, FwHostContainer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		super.setChild(index, value);
	}

	public void removeFwHostContainer(FwHostContainer value)
	{
		super.removeChild(value);
	}
	    		public void addObjReference(ObjReference value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		super.addChild(value);
	}

	public void addObjReference (int index, ObjReference value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		super.addChild(index, value);
	}

	public Vector<ObjReference> getObjReference()
	{
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable child : children.get(3))
		{
			v.add((ObjReference)child);
		}
		
		return v;
	}
	
	public int getObjReferenceCount()
	{
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	public ObjReference getObjReference (int index)
	{
		ChildGroup childGroup = children.get(3);
		return (ObjReference)childGroup.get(index);
	}
	
	/**
	 * Linear scan that returns the first ObjReference whose target type equals type, or null when
	 * none match or type is null. A reference with a null target type never matches because the
	 * comparison is called on type.
	 */
	public ObjReference getObjReferenceByType (String type)
	{
		if (type==null)
		{
			return null;
		}
		
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i ++)
		{
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType()))
			{
				return reference;
			}
		}
		
		return null;
		
	}
	
	/**
	 * Both type and name must match. For example, with references (A, x) and (A, y), asking for
	 * (A, y) skips the first and returns the second, while asking for (B, x) returns null.
	 */
	public ObjReference getObjReferenceByTypeAndName (String type, String name)
	{
		if (type==null || name==null)
		{
			return null;
		}
		
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i ++)
		{
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName()))
			{
				return reference;
			}
		}
		
		return null;
		
	}
	public void setObjReference(int index, ObjReference value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
			
		super.setChild(index, value);
	}

	public void removeObjReference(ObjReference value)
	{
		super.removeChild(value);
	}
		
	public int getObjectType()
	{
		return 334;
	}
	public void validate()
		    throws ValidationException
	{
	}

	/**
	 * Attaches a parsed nested object. Obsolete items, FwHostContainer and ObjReference are stored
	 * and setClean(false) is called. Any other type falls through all three checks and is ignored
	 * without error.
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
				    	    		if(sonObject instanceof FwHostContainer)
		{
			// Exceptions from adding are wrapped in SAXException so the parse fails. The readonly
			// Error is not an Exception and passes through unwrapped.
			try
			{             
				addFwHostContainer((FwHostContainer)sonObject);
				setClean(false);
				return;
			}catch (RuntimeException e)
			{
				throw new SAXException(e); 
			} catch (Exception e)
			{
			throw new SAXException(e);
			}
		}			    	    		if(sonObject instanceof ObjReference)
		{
			try
			{             
				addObjReference((ObjReference)sonObject);
				setClean(false);
				return;
			}catch (RuntimeException e)
			{
				throw new SAXException(e); 
			} catch (Exception e)
			{
			throw new SAXException(e);
			}
		}			}

	// put the text content into object
	public void putTextContent (String tContent)
			throws SAXException 
	{
	}

	/**
	 * Enable becomes true only for "1"; any other present value, such as "true" or "0", gives
	 * false. A missing attribute leaves the field as it was. The full attribute set is then handed
	 * to readElement.
	 */
	public void initByAttributes (Attributes attris)
			throws SAXException 
	{
		try
		    {
		    	String value = null;
		    	    		    	    		    		    			value = attris.getValue("Enable");
			if (value!=null)
			{
		    	enable = "1".equals(value);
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
	 * Flags this object first, then each FwHostContainer, each ObjReference and each obsolete
	 * item. Counts are taken before each loop, and no setter runs in between to change them.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = getFwHostContainerCount();
		for (int i = 0; i < objCnt; i ++)
		{
			getFwHostContainer(i).setReadonly();			
		}
		objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i ++)
		{
			getObjReference(i).setReadonly();			
		}
		
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o=getObsoleteItem(i);			
			o.setReadonly();
		}
	}
	
	public void checkIntegrity()
			throws SAXException 
	{
	}
	
	/**
	 * Rejects any element not named SourceHostTrigger, then reads Enable with the same "1" rule as
	 * initByAttributes. Each FwHostContainer and ObjReference child element is imported into a
	 * fresh object and appended through the public add methods. Because of that, importing into a
	 * readonly object raises Error.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"SourceHostTrigger".equals(element.getNodeName()))
			throw new ValidationException("SourceHostTrigger: can't import element(" + element.getNodeName() + ")!"); 
    	String value = null;
		    	value = XMLHelper.getAttribute(element, "Enable");
    	if (value!=null)
    	{
    		enable = "1".equals(value);
    	}
    	    	    	ArrayList<Element> v = XMLHelper.getChildElementByName(element,"FwHostContainer");
    	for (int i=0; i<v.size(); i++)
    	{
    		FwHostContainer fwHostContainerObj = new FwHostContainer();
    		fwHostContainerObj.importFromElement(v.get(i));
    		this.addFwHostContainer(fwHostContainerObj);
    	}
    	    	    	    	ArrayList<Element> v1 = XMLHelper.getChildElementByName(element,"ObjReference");
    	for (int i=0; i<v1.size(); i++)
    	{
    		ObjReference objReferenceObj = new ObjReference();
    		objReferenceObj.importFromElement(v1.get(i));
    		this.addObjReference(objReferenceObj);
    	}
    	    	// Each ObsoleteItem needs DeletedI or the import fails, and children already added
    	    	// stay in place. DeletedT is optional but must parse as a long; for example, "12x"
    	    	// makes Long.parseLong throw, which is reported as ValidationException.
    	    	ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
    	for (int i=0; i<obsoleteItems.size(); i++)
    	{
			Element e=obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
    		if (deletedI==null)
    		{
    			throw new ValidationException("SourceHostTrigger/ObsoleteItem/DeletedI: element is require!");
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
    				throw new ValidationException("SourceHostTrigger/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    			}
    		}
    		this.addObsoleteItem(obItem);
    	}
    	
    	readElement(element);
		setClean(false);
	}

			
	/**
	 * validate() runs first and is empty here, so it never fails for this class. Enable is written
	 * as "1" or "0", then each child from getChildren is appended, and then one ObsoleteItem
	 * element per obsolete item.
	 */
	public Element exportToElement (Document doc) throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("SourceHostTrigger");
    	    	    	    	if (enable !=null)
    	{
    	    		element.setAttribute("Enable", enable?"1":"0");	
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
			// A DeletedT of -1 is not written. On import, a missing DeletedT attribute means
			// setDeletedT is not called.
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
	 * Builds the start tag in a StringBuffer and trims its trailing space, then writes it as UTF-8
	 * and leaves it open. Enable appears only when set and NameSpace only when non-blank, but _i,
	 * _t, _d and _v are always written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("SourceHostTrigger ");    				
			
			if (enable!=null)
			{
				strAttrs.append("Enable=")
				.append(enable?"\"1\" ":"\"0\" ");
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
			// '>' is written only when there is something to nest. For example, with no children,
			// no obsolete items and no metadata, the output is <SourceHostTrigger Enable="1"
			// NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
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
			// Metadata is nested as a child element, so the start tag is closed here if nothing
			// closed it yet. The closed flag then chooses between the self-closing form and the
			// end tag.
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
				os_for_xml_generating.write("</SourceHostTrigger>".getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			// Only the IOException's message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
    
}
