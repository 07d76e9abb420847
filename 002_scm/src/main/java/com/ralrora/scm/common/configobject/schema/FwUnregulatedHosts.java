/*
 * Holds a config object with optional Enable and Locked flags, at most one FwHostContainer child,
 * any number of ObjReference children and a list of obsolete items. The constructor registers the
 * two child groups, and the typed accessors read those groups and change them through the base
 * class's setChild, addChild and removeChild. The same data moves through SAX parsing
 * (initByAttributes, then placeSonObject for each nested object), DOM import and export, and byte
 * streaming in doSerialize, with flags written as "1" or "0". setReadonly passes read-only on to
 * the container, each reference and each obsolete item.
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

public class FwUnregulatedHosts extends ConfigObject {

	private static final long serialVersionUID = 1L;

	// -- define private variables for optional non-text base attributes
	private Boolean enable;            // OptAttribute

	/**
	 * Null means unset, just as for enable. getDefLocked gives TRUE as the default, but the field
	 * itself stays null.
	 */
	private Boolean locked;            // OptAttribute

	// Constructor
	public FwUnregulatedHosts()
	  {
		   this(true);
	  }
	public FwUnregulatedHosts(boolean needInit)
	  {
		   // Assigned before init(). doSerialize emits it as NameSpace when it is non-blank.
		   nameSpace = "schema";
		   // init() runs before the groups are put. Anything init stores in children under these
		   // two keys is therefore replaced.
		   if (needInit)
			init();

		   // child groups keyed by object type: FwHostContainer (0..1), ObjReference (0..n)
		   	children.put(308, new ChildGroup(0, 1));
		   	// Integer.MAX_VALUE as the upper bound leaves the number of references effectively
		   	// unlimited.
		   	children.put(3, new ChildGroup(0, Integer.MAX_VALUE));

	  }

	@Override
	public String getObjectTypeName(){
	  return "FwUnregulatedHosts";
	}

	/***
	 * Definition for [[Enable]]
	 */

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	/***
	 * Definition for [[Enable]]
	 */

	public Boolean getOptEnable() {
		return enable;
	}

	/***
	 * Definition for [[Enable]]
	 */

	public void setOptEnable(Boolean value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		enable = value;
	}


	/***
	 * Definition for [[Locked]]
	 */

	public Boolean getDefLocked() {
		// A fixed default. getOptLocked returns null, not TRUE, until Locked is set.
		return Boolean.TRUE;
	}

	/***
	 * Definition for [[Locked]]
	 */

	public Boolean getOptLocked() {
		return locked;
	}

	/***
	 * Definition for [[Locked]]
	 */

	public void setOptLocked(Boolean value) {
		// Throws an Error when read-only. Otherwise it marks the object dirty, then assigns, even
		// if the value is unchanged.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		locked = value;
	}




     public FwHostContainer getOptFwHostContainer()
    {
    	// Returns the first member of the group, or null when it is empty. The cast assumes only
    	// FwHostContainer objects were placed there.
    	ChildGroup childGroup = children.get(308);
    	if (childGroup.size() > 0) return (FwHostContainer) childGroup.get(0);
    	return null;
    }

    public void setOptFwHostContainer(FwHostContainer value)
    {
        if (this.isReadonly())
          throw new Error("The schema object is got by readonly, can't be changed!");
        // Passing null removes the current container, if there is one. A non-null value is handed
        // to setChild.
        if (value == null)
        {
            FwHostContainer obj = this.getOptFwHostContainer();
            if (obj != null) this.removeChild(obj);
        }
        else
        {
       	    this.setChild(value);
        }
    }



   public void addObjReference( ObjReference value)
    {
        // The read-only check comes first, so a read-only object throws before addChild sees the
        // value.
        if (this.isReadonly())
          throw new Error("The schema object is got by readonly, can't be changed!");
    	this.addChild(value);
    }

   public void addObjReference(int index, ObjReference value)
    {
        if (this.isReadonly())
          throw new Error("The schema object is got by readonly, can't be changed!");
	    this.addChild(index, value);
    }

   public java.util.Vector<ObjReference> getObjReference()
    {
    	// Builds a new Vector on every call, so adding to or removing from the returned list
    	// leaves this object's children unchanged. The ObjReference objects inside are the same
    	// instances.
    	java.util.Vector<ObjReference> v = new java.util.Vector<ObjReference> ();
   	ChildGroup childGroup = children.get(3);
    	for(Transportable child : childGroup) {
    		v.add((ObjReference)child);
    	}
    	return v;
    }
    public int getObjReferenceCount(){
    	ChildGroup childGroup = children.get(3);
    	return childGroup.size();
    }
    public ObjReference getObjReference(int index){
    	// The index goes straight to ChildGroup.get, which decides how an out-of-range index is
    	// handled.
    	ChildGroup childGroup = children.get(3);
    	return (ObjReference)childGroup.get(index);
    }
    public ObjReference getObjReferenceByType(String type)
    {
    	// A null type returns null without scanning. Otherwise the scan returns the first
    	// reference whose target type matches, or null.
    	if (type == null) return null;
    	ChildGroup childGroup = children.get(3);
    	for (int i=0; i<childGroup.size(); i++)
    	{
			ObjReference reference = (ObjReference)childGroup.get(i);
	    	if (type.equals(reference.getTargetType())) return reference;
    	}
	return null;
    }
    public ObjReference getObjReferenceByTypeAndName(String type, String name)
    {
    	// Both type and name must match, and either argument being null gives null. For example,
    	// with references (A,x) and (A,y), asking for (A,y) skips the first and returns the
    	// second.
    	if (type == null || name == null) return null;
    	ChildGroup childGroup = children.get(3);
    	for (int i=0; i<childGroup.size(); i++)
    	{
			ObjReference reference = (ObjReference)childGroup.get(i);
	    	if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) return reference;
    	}
	return null;
    }
    public void setObjReference(int index, ObjReference value)
    {
        if (this.isReadonly())
          throw new Error("The schema object is got by readonly, can't be changed!");
    	// Replaces the entry at the index through the base class, after the read-only check.
    	this.setChild(index, value);
    }
   public void removeObjReference(ObjReference value)
    {
    	// Delegates to removeChild; this method does not check isReadonly itself.
    	this.removeChild(value);
    }


	@Override
	public int getObjectType() { return 370; }


	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Nested objects are routed by class: obsolete items go to the obsolete list, a
		// FwHostContainer goes to the single slot, and an ObjReference is appended. Objects of any
		// other class fall through and are dropped.
		if (sonObject instanceof ObsoleteItem) {
		    this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);

			return;
		}
		if (sonObject instanceof FwHostContainer) {
		    // The read-only Error is neither a RuntimeException nor an Exception, so neither catch
		    // handles it and it propagates unwrapped.
		    try {
				this.setOptFwHostContainer((FwHostContainer)sonObject);
			this.setClean(false);
			}
		    catch(RuntimeException e) {
		        throw new SAXException(e);
		    }
		    catch(Exception e) {
		        throw new SAXException(e);
		    }
		    return;
		}
		if (sonObject instanceof ObjReference) {
		    try {
				this.addObjReference((ObjReference)sonObject);
			this.setClean(false);
			}
		    catch(RuntimeException e) {
		        throw new SAXException(e);
		    }
		    catch(Exception e) {
		        throw new SAXException(e);
		    }
		    return;
		}
	}


    @Override
    public void putTextContent(String tContent) throws SAXException
    {
    }


    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
		try {
		   	String value;


			value = attris.getValue("Enable");
			if (value != null)
			{
			   	  // Only "1" is true. For example, Enable="true" reads as false.
			   	  enable = "1".equals(value);
			}

			value = attris.getValue("Locked");
			if (value != null)
			{
			   	  // The same rule applies: Locked="0" and Locked="yes" both give false.
			   	  locked = "1".equals(value);
			}

			// The base class reads the same attribute set after the two flags.
			readElement(attris);

		}
		catch(RuntimeException e) {
		    throw new SAXException(e);
		}
		catch(Exception e) {
		    throw new SAXException(e);
		}
	}




	@Override
	  public void setReadonly()
	  {
		  super.setReadonly();

		      // Read-only is passed on in order: the container, then each reference, then each
		      // obsolete item.
		      if (this.getOptFwHostContainer() != null) this.getOptFwHostContainer().setReadonly();
            int objCnt = this.getObjReferenceCount();
            for(int i = 0 ; i < objCnt ; i++ ) {
            	ObjReference obj = this.getObjReference(i);
            	obj.setReadonly();
            }

            for(int i=0; i< this.getObsoleteItemCount(); i++)
            {
            	ObsoleteItem o = this.getObsoleteItem(i);
            	o.setReadonly();
            }

	  }


	@Override
	public void checkIntegrity() throws SAXException {
	}

	//===For XML serialize====

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// Elements with any other name are rejected before any field changes.
		if (!"FwUnregulatedHosts".equals(element.getNodeName()))
			throw new ValidationException("FwUnregulatedHosts: can't import element(" + element.getNodeName() + ")!");

		String value;

        	value = XMLHelper.getAttribute(element, "Enable");
		// A missing attribute keeps the field's current value instead of resetting it to null.
		if (value != null)
		{
		   	  enable = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "Locked");
		if (value != null)
		{
		   	  locked = "1".equals(value);
		}

		java.util.ArrayList<Element>v;

		//import the optional FwHostContainer child

	    v = XMLHelper.getChildElementByName(element, "FwHostContainer");
		// Only the first FwHostContainer element is used, and any further ones are ignored. It is
		// fully imported before being attached, so a failing import leaves this object's container
		// unchanged.
		if(v.size() > 0)
		{
			FwHostContainer fwHostContainerObj = new FwHostContainer();
			fwHostContainerObj.importFromElement(v.get(0));
			this.setOptFwHostContainer(fwHostContainerObj);
		}

		//import all ObjReference children

	    v = XMLHelper.getChildElementByName(element, "ObjReference");
	    // References are appended in document order after any that are already held. Each one is
	    // imported before it is added.
	    for (int i = 0 ; i < v.size() ; i++) 
	    {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			this.addObjReference(objReferenceObj);
		}


		ArrayList<Element> obsoleteItems;
		obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size();i++)
		{
		    Element e = obsoleteItems.get(i);
		    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
		    // Every ObsoleteItem element needs DeletedI; one without it stops the whole import.
		    if (deletedI == null) throw new ValidationException("FwUnregulatedHosts/ObsoleteItem/DeletedI: element is require!");
		    ObsoleteItem obItem = new ObsoleteItem(deletedI);

		    String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		    if (deletedT != null)
		    {
		        try
		        {
		            // For example, DeletedT="12" gives 12, and a non-numeric value is rethrown as
		            // a ValidationException.
		            obItem.setDeletedT(Long.parseLong(deletedT));
		        }
		        catch(Exception ex)
		        {
		            throw new ValidationException("FwUnregulatedHosts/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
		        }
		    }
		    // Appended without clearing, so a repeated import duplicates obsolete items.
		    this.addObsoleteItem(obItem);

		}

		// Base-class attributes are read last, once all children are in place.
		this.readElement(element);

		this.setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("FwUnregulatedHosts");

		//get non text attributes
		if(enable != null)
			element.setAttribute("Enable", enable ? "1" : "0");

		// Written only when set, as "1" or "0".
		if(locked != null)
			element.setAttribute("Locked", locked ? "1" : "0");

		//get all children
	    Vector<?> v = this.getChildren();
		// The base-class children, including the container and the references, are exported before
		// the obsolete items.
		for (int i=0; i<v.size(); i++)
		{
		    Transportable t = (Transportable)v.get(i);
		    element.appendChild(t.exportToElement(doc));
		}
		for (int i=0; i<this.getObsoleteItemCount();i++)
		{
		    ObsoleteItem o = this.getObsoleteItem(i);
		    Element e = doc.createElement("ObsoleteItem");
		    e.setAttribute("DeletedI", o.getDeletedI());
		    // -1 marks an unset deletion time
		    if (o.getDeletedT() != -1L)
		        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		    element.appendChild(e);

		}

		// The base class receives the completed element as the last step.
		this.updateElement(element);
		return element;
	}


    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // Serializes without the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }

    @Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
		try {
			this.validate();

			// Attributes are gathered with a trailing space each, and trim removes the last one.
			// For example: <FwUnregulatedHosts Enable="1" Locked="0" NameSpace="schema" _i="…"
			// _t="…" _d="…" _v="…".
			StringBuffer strAttrs = new StringBuffer("<FwUnregulatedHosts ");
			if(enable != null)
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			if(locked != null)
				strAttrs.append("Locked=").append(locked ? "\"1\" " : "\"0\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0) 
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// The start tag stays open until the code knows whether any content follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			// A container, any reference or any obsolete item opens the tag. Each child serializes
			// itself, followed by the obsolete items.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
	
		        for (int i=0; i<v.size(); i++) 
		        {
		            Transportable t = (Transportable)v.get(i);
		            t.doSerialize(os_for_xml_generating);
		        }

				for (int i=0; i<this.getObsoleteItemCount();i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
            if (appendMetadata) 
            {
            	
            	MetadataAttributes metadata = this.getMetadataAttributes();
            	if (metadata != null)
            	{
            	
	    			// If no children opened the tag, metadata opens it here. Null metadata adds
	    			// nothing.
	    			if (!closed) 
	    			{
	    				os_for_xml_generating.write('>');
	    				closed = true;
	    			}
	    			
	                // The attribute name is written as ChechSum, spelled exactly that way, and
	                // Owner is added only when it is non-null.
	                StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	                
                    metaStr.append(metadata.getChecksum()).append("\"");
                    
	                if (metadata.getOwner() != null) 
	                	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");

	                metaStr.append("/>");
            		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            	}
            }	
		
		// With nothing written inside, the tag self-closes; otherwise a matching end tag is
		// written.
		if (!closed)
		{			
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		}
		else 	
            os_for_xml_generating.write("</FwUnregulatedHosts>".getBytes("UTF-8"));

		} catch (IOException e) {
		    // Only the IOException's message survives; the cause is not attached.
		    throw new ValidationException(e.getMessage());
		}
	}

	//===End for XML serialize====

}
