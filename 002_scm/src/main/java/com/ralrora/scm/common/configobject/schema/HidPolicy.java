/*
 * Holds one HidPolicy record: a top-level, named object with an enable flag, optional scalar
 * attributes, an optional HidConfiguration child, any number of SourceInfo children and
 * ObsoleteItem records. The constructor registers child groups under keys 317 and 818, and the
 * HidConfiguration and SourceInfo accessors read exactly those keys. SAX parsing fills the object
 * through initByAttributes and then placeSonObject; DOM import uses importFromElement, and both
 * require Id and Name. exportToElement and doSerialize call validate before writing, then emit
 * attributes, children and obsolete items in a fixed order.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.SAXException;

public class HidPolicy extends TopLevelObject implements NamedObject, EnabledObject {
	private static final long serialVersionUID = 1;
	
	public HidPolicy()
	{
		this(true);
	}
	
	/**
	 * The groups are registered whether or not needInit is true, and every child accessor assumes
	 * both keys are present.
	 */
	public HidPolicy(boolean needInit)
	{
		nameSpace="schema";
		if (needInit) init();
		
		children.put(317, new ChildGroup(0,1));
		children.put(818, new ChildGroup(0,Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() { return "HidPolicy"; }
	
	/**
	 * The defaults from getDefEnable and getDefObjAttributes are only reported: parsing leaves an
	 * absent attribute null, and export then writes nothing for it.
	 */
	public Boolean getDefEnable() { return java.lang.Boolean.FALSE;}
	private java.lang.Boolean enable;
	public Boolean getOptEnable() { return enable; }
	/**
	 * Each setter throws an Error once the object is read-only, and calls setDirty before storing
	 * the value.
	 */
	public void setOptEnable(java.lang.Boolean value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable=value; 
	}
	
	private java.lang.String id;
	public java.lang.String getId() { return id; }
	public void setId(java.lang.String value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		id=value; 
	}
	
	private java.lang.String name;
	public java.lang.String getName() { return name; }
	public void setName(java.lang.String value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		name=value; 
	}
	
	private java.lang.String description;
	public java.lang.String getOptDescription() { return description; }
	public void setOptDescription(java.lang.String value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		description=value; 
	}
	
	private java.lang.String refId;
	public java.lang.String getOptRefId() { return refId; }
	public void setOptRefId(java.lang.String value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		refId=value; 
	}
	
	public Long getDefObjAttributes() { return java.lang.Long.valueOf(0); }
	private java.lang.Long objAttributes;
	public Long getOptObjAttributes() { return objAttributes; }
	public void setOptObjAttributes(java.lang.Long value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		objAttributes=value; 
	}
	
	private java.lang.String creator;
	public java.lang.String getOptCreator() { return creator; }
	public void setOptCreator(java.lang.String value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		creator=value; 
	}

	public HidConfiguration getOptHidConfiguration()
	{
		// Returns only the first entry of group 317, or null when that group is empty.
		ChildGroup childGroup=children.get(317);
		if (childGroup.size()>0)
			return (HidConfiguration)childGroup.get(0);
		else
			return null;
	}

	/**
	 * A null value removes the current configuration if there is one; a non-null value is handed
	 * to setChild.
	 */
	public void setOptHidConfiguration(HidConfiguration value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null){
			HidConfiguration obj=getOptHidConfiguration();
			if (obj!=null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public void addSourceInfo(SourceInfo value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value); 
	}
	
	public void addSourceInfo(int index, SourceInfo value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value); 
	}
	
	public Vector<SourceInfo> getSourceInfo()
	{
		// A new Vector is built on each call, so adding to or removing from the result leaves the
		// stored children unchanged.
		Vector<SourceInfo> v=new Vector<SourceInfo>();
		for (Transportable child : children.get(818))
		{
			v.add((SourceInfo)child);
		}
		return v;
	}
	
	public int getSourceInfoCount()
	{
		ChildGroup childGroup=children.get(818);
		return childGroup.size();
	}
	
	public SourceInfo getSourceInfo(int index)
	{
		ChildGroup childGroup=children.get(818);
		return (SourceInfo)childGroup.get(index);
	}
	
	public void setSourceInfo(int index, SourceInfo value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeSourceInfo(SourceInfo value) 
	{ 
		removeChild(value); 
	}
	

	public int getObjectType() { return 318; }

	
	public void validate() throws ValidationException
	{
		// Only Id and Name are checked; every other attribute may stay null.
		if (id==null)
			throw new ValidationException("HidPolicy/Id: attribute is required!");
		if (name==null)
			throw new ValidationException("HidPolicy/Name: attribute is required!");
	}

	
	/**
	 * Son objects of an unrecognised type are ignored without error. Exceptions from the setters
	 * are wrapped in SAXException, but the read-only Error is not an Exception and propagates
	 * unchanged.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.HidConfiguration)
		{
			try {
				setOptHidConfiguration((com.ralrora.scm.common.configobject.schema.HidConfiguration)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException e)
			{
				throw new org.xml.sax.SAXException(e);
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if (sonObject instanceof com.ralrora.scm.common.configobject.schema.SourceInfo)
		{
			try {
				addSourceInfo((com.ralrora.scm.common.configobject.schema.SourceInfo)sonObject);
				setClean(false);
				return;
			}
			catch (RuntimeException e)
			{
				throw new org.xml.sax.SAXException(e);
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}

	}
	
	public void putTextContent(String tContent) throws SAXException
	{
	}
	
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException
	{
		String value;
		try
		{
			value = attris.getValue("Enable");
			if (value!=null){
				// Enable is true only for the exact string "1", so "true" and "0" both give FALSE.
				enable=java.lang.Boolean.valueOf("1".equals(value));
			}
			
			value = attris.getValue("Id");
			// A missing Id or Name throws ValidationException here, which the outer catch turns
			// into a SAXException.
			if (value==null)
				throw new ValidationException("HidPolicy/Id: attribute is required!");
			id=value;
			
			
			value = attris.getValue("Name");
			if (value==null)
				throw new ValidationException("HidPolicy/Name: attribute is required!");
			name=value;
			
			value = attris.getValue("Description");
			if (value!=null){
				description=value;
			}
			
			value = attris.getValue("RefId");
			if (value!=null){
				refId=value;
			}
			
			value = attris.getValue("ObjAttributes");
			if (value!=null){
				try {
					// A non-numeric value such as "7a" makes Long.valueOf throw
					// NumberFormatException. The first handler catches it and reports the
					// offending value.
					objAttributes=java.lang.Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("HidPolicy/ObjAttributes: invalid attribute value:"+value+"! "+e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("HidPolicy/ObjAttributes: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			
			value = attris.getValue("Creator");
			if (value!=null){
				creator=value;
			}
			
			// readElement receives the same attribute list after the typed fields are set.
			readElement(attris);
		}
		catch (RuntimeException e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		catch (Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	public void setReadonly()
	{
		// Read-only state spreads from this object to the configuration, each SourceInfo and each
		// obsolete item, after its own flag is set.
		super.setReadonly();
		if (getOptHidConfiguration()!=null)
			getOptHidConfiguration().setReadonly();
		int objCnt=getSourceInfoCount();
		for (int i=0; i<objCnt; i++)
			getSourceInfo(i).setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		String value;
		ArrayList<org.w3c.dom.Element> childrenObsoleteItems;
		
		// An element with any other node name is rejected before any field is touched.
		if (!"HidPolicy".equals(element.getNodeName()))
			throw new ValidationException("HidPolicy: can't import element("+element.getNodeName()+")!");
		
		// Fields are assigned directly, which bypasses the setters' read-only check and setDirty.
		// An absent optional attribute keeps the field's previous value instead of clearing it.
		value = XMLHelper.getAttribute(element, "Enable");
		if (value!=null){
			enable=java.lang.Boolean.valueOf("1".equals(value));
		}
		
		value = XMLHelper.getAttribute(element, "Id");
		if (value==null)
			throw new ValidationException("HidPolicy/Id: attribute is required!");
		id=value;
		
		
		value = XMLHelper.getAttribute(element, "Name");
		if (value==null)
			throw new ValidationException("HidPolicy/Name: attribute is required!");
		name=value;
		
		value = XMLHelper.getAttribute(element, "Description");
		if (value!=null){
			description=value;
		}
		
		value = XMLHelper.getAttribute(element, "RefId");
		if (value!=null){
			refId=value;
		}
		
		value = XMLHelper.getAttribute(element, "ObjAttributes");
		if (value!=null){
			try {
				objAttributes=java.lang.Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("HidPolicy/ObjAttributes: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		
		value = XMLHelper.getAttribute(element, "Creator");
		if (value!=null){
			creator=value;
		}
		
		// Only the first HidConfiguration child element is imported; any later ones are ignored.
		ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "HidConfiguration");
		if (v.size()>0)
		{
			org.w3c.dom.Element e=v.get(0);
			HidConfiguration hidConfigurationObj=new HidConfiguration();
			hidConfigurationObj.importFromElement(e);
			setOptHidConfiguration(hidConfigurationObj);
		}
		
		//nodeName: "SourceInfo"
		v = XMLHelper.getChildElementByName(element, "SourceInfo");
		// Each SourceInfo element is imported through its own importFromElement and appended in
		// document order.
		for (int i=0;i<v.size();i++)
		{
			org.w3c.dom.Element e=v.get(i);
			SourceInfo sourceInfoObj=new SourceInfo();
			sourceInfoObj.importFromElement(e);
			addSourceInfo(sourceInfoObj);
		}
		
		//nodeName: "ObsoleteItem"
		childrenObsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Obsolete items follow the same rules as in HiTRUE: DeletedI is required, and DeletedT is
		// an optional long.
		for(int i = 0; i<childrenObsoleteItems.size(); i++) {
			org.w3c.dom.Element e = childrenObsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI==null)
				throw new ValidationException("HidPolicy/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("HidPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		// validate runs first, so a missing Id or Name fails before any element is created.
		validate();
		org.w3c.dom.Element element = doc.createElement("HidPolicy");
		if (enable!=null)
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		if (id!=null)
			element.setAttribute("Id", id);
		if (name!=null)
			element.setAttribute("Name", name);
		if (description!=null)
			element.setAttribute("Description", description);
		if (refId!=null)
			element.setAttribute("RefId", refId);
		if (objAttributes!=null)
			element.setAttribute("ObjAttributes", objAttributes.toString());
		if (creator!=null)
			element.setAttribute("Creator", creator);

		// Children from getChildren are exported in vector order, ahead of the obsolete items.
		Vector v=getChildren();
		for (int i=0; i<v.size(); i++)
		{
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		//nodeName: "ObsoleteItem"
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o=getObsoleteItem(i);
			org.w3c.dom.Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is omitted from the exported obsolete item.
			if (o.getDeletedT()!=-1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
	{
		 doSerialize(os_for_xml_generating, false);
	}

		
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			
			// Attributes are written in a fixed order. Text values pass through
			// AbstractSchema.checkXMLContent before quoting, while Enable and ObjAttributes are
			// written directly.
			StringBuffer strAttrs=new StringBuffer("<HidPolicy ");
			if (enable!=null){
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if (id!=null){
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if (name!=null){
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			if (description!=null){
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if (refId!=null){
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			}
			if (objAttributes!=null){
				strAttrs.append("ObjAttributes=\"").append(objAttributes.toString()).append("\" ");
			}
			if (creator!=null){
				strAttrs.append("Creator=\"").append(AbstractSchema.checkXMLContent(creator)).append("\" ");
			}
			
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			 
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" "); 
			strAttrs.append("_v=\"").append(getV()).append("\" ");
	 			
			// trim() removes the space after the last attribute so ">" or "/>" follows it
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed=false;
			
			Vector v=getChildren();
			
			int cNum=v.size(); 
			int oNum=getObsoleteItemCount();
			// With no children, obsolete items or metadata, the element ends self-closed, for
			// example <HidPolicy Id="..." Name="..." NameSpace="schema" _i="..." _t="..." _d="..."
			// _v="..."/>.
			if (cNum>0 || oNum>0)
			{
				os_for_xml_generating.write(">".getBytes("UTF-8"));
				closed=true;
				for (int i=0; i<v.size(); i++)
				{
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for (int i=0; i<getObsoleteItemCount(); i++)
				{
					ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Requested metadata opens the tag if nothing else did, so closing writes </HidPolicy>
			// instead of />.
			if (appendMetadata) {
				MetadataAttributes metadata=getMetadataAttributes();
				if (metadata!=null) {
					if (!closed){
						os_for_xml_generating.write(">".getBytes("UTF-8"));
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed){ 
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</HidPolicy>".getBytes("UTF-8"));
			}

		}
		catch (IOException e)
		{
			// An IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
