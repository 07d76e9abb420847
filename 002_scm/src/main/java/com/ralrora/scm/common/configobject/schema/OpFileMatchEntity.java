/*
 * Holds a configuration object with two optional yes/no flags and three optional child match
 * entities (name, size and checksum), and moves it to and from XML. Data arrives either through
 * SAX-style callbacks, with initByAttributes for the attributes and then placeSonObject once per
 * nested object, or through importFromElement from a DOM element. It leaves through
 * exportToElement or the streaming doSerialize. Setters refuse changes once setReadonly has run,
 * and setReadonly passes that state on to each present child and obsolete item. Flags are written
 * as "1" or "0", and a null flag means the attribute is left out.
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

/**
 * This is a schema class both for DB and Object Model
 * 
 */
public class OpFileMatchEntity extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null means unset; getOptEnable returns that null rather than the TRUE from getDefEnable,
	 * because the default is never copied into the field.
	 */
	private Boolean enable;
	/**
	 * Null means unset; getDefIncludeAllAttributes supplies FALSE only as a separate default
	 * value.
	 */
	private Boolean includeAllAttributes;
	
	public OpFileMatchEntity()
	{
		this(true);
	}
	
	public OpFileMatchEntity(boolean need_init)
	{
		nameSpace = "schema";
		// The child groups are registered whether or not init runs, so the child getters find
		// their group in either case.
		if(need_init)
			init();
		
		// Keys 425, 427 and 426 are the group keys that the name, size and checksum getters below
		// read, in that order.
		children.put(425,new ChildGroup(0,1));
		children.put(427,new ChildGroup(0,1));
		children.put(426,new ChildGroup(0,1));
	}

	/* Module Implement	begin: */
	public String getObjectTypeName() 
	{
		return "OpFileMatchEntity";
	}
	/* Module Implement	end */
	
	/* Field Implement begin: */
	public Boolean getDefEnable() 
	{
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable()
	{
		return enable;
	}
	
	public void setOptEnable(Boolean toValue) 
	{
		// An Error is thrown rather than an exception, so callers that catch Exception will not
		// intercept it.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = toValue;
	}
	  	
	public Boolean getDefIncludeAllAttributes() 
	{
		return Boolean.FALSE;
	}
	
	public Boolean getOptIncludeAllAttributes()
	{
		return includeAllAttributes;
	}
	  	
	public void setOptIncludeAllAttributes(Boolean toValue) 
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		includeAllAttributes = toValue;
	}
	/* Field Implement end */	
	
	/* Children Implement begin: */
	public OpFileNameMatchEntity getOptOpFileNameMatchEntity()
	{
		// Returns the first entry of the group, or null when the group is empty.
		ChildGroup cg = children.get(425);
		if(cg.size() > 0)
			return (OpFileNameMatchEntity)cg.get(0);
		else
			return null;
	}
	
	public void setOptOpFileNameMatchEntity(OpFileNameMatchEntity toValue)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// A null argument removes the current child if one exists and otherwise does nothing; a
		// non-null value is handed to setChild.
		if(toValue == null)
		{
			OpFileNameMatchEntity obj = getOptOpFileNameMatchEntity();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(toValue);
	}
	
	public OpFileSizeMatchEntity getOptOpFileSizeMatchEntity()
	{
		ChildGroup cg = children.get(427);
		if(cg.size() > 0)
			return (OpFileSizeMatchEntity)cg.get(0);
		else
			return null;
	}
	
	public void setOptOpFileSizeMatchEntity(OpFileSizeMatchEntity toValue)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(toValue == null)
		{
			OpFileSizeMatchEntity obj = getOptOpFileSizeMatchEntity();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(toValue);
	}
	
	public OpFileChecksumMatchEntity getOptOpFileChecksumMatchEntity()
	{
		ChildGroup cg = children.get(426);
		if(cg.size() > 0)
			return (OpFileChecksumMatchEntity)cg.get(0);
		else
			return null;
	}
	
	public void setOptOpFileChecksumMatchEntity(OpFileChecksumMatchEntity toValue)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(toValue == null)
		{
			OpFileChecksumMatchEntity obj = getOptOpFileChecksumMatchEntity();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(toValue);
	}
	/* Children Implement end */
	
	public int getObjectType()
	{
		return 435;
	}

	/**
	 * With nothing to check, validation never fails here, so exportToElement and doSerialize
	 * cannot fail for that reason.
	 */
	public void validate()throws ValidationException 
	{
		//No fields required,end
	}  	
	
	/* Event Handler implement start */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
		// Obsolete items are kept apart from the child groups, and adding one marks the object as
		// not clean.
		if(sonObject instanceof ObsoleteItem)//ObsoleteItem is handled before the son objects
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
    	
    	if(sonObject instanceof OpFileNameMatchEntity)
    	{
    		try
    		{
		    	this.setOptOpFileNameMatchEntity((OpFileNameMatchEntity)sonObject);
				this.setClean(false);
				return;
    		}
    		catch(RuntimeException e)
    		{
    			// The readonly Error from the setter is neither a RuntimeException nor an
    			// Exception, so it passes through these handlers unwrapped.
    			throw new SAXException(e);
    		}
    		catch(Exception e)
    		{
    			throw new SAXException(e);
    		}
    	}

    	if(sonObject instanceof OpFileSizeMatchEntity)
    	{
    		try
    		{
		    	this.setOptOpFileSizeMatchEntity((OpFileSizeMatchEntity)sonObject);
				this.setClean(false);
				return;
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

    	if(sonObject instanceof OpFileChecksumMatchEntity)
    	{
    		try
    		{
		    	this.setOptOpFileChecksumMatchEntity((OpFileChecksumMatchEntity)sonObject);
				this.setClean(false);
				return;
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
    } 

    /**
     * Text content between the tags is ignored for this element.
     */
    public void putTextContent(String tContent) throws SAXException
    {
    	//No this function need to implement.
    	//Do this just for the compatible with the Descriptor.
    }
    
    public void initByAttributes(Attributes attris) throws SAXException
    {
    	try
    	{
			// The fields are assigned directly here, which skips the readonly check and setDirty
			// that the public setters apply.
			String strValue = attris.getValue("Enable");
		    if(strValue!=null)
		      this.enable = "1".equals(strValue)?true:false;
		    strValue = attris.getValue("IncludeAllAttributes");
		    if(strValue!=null)
		      this.includeAllAttributes = "1".equals(strValue)?true:false;
		    // Attributes are handed to readElement after the flags are parsed.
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
    
    public void setReadonly()
    {
    	// The readonly state is passed down so that children cannot be changed through their own
    	// setters.
    	super.setReadonly();
		if(getOptOpFileNameMatchEntity() != null)
			getOptOpFileNameMatchEntity().setReadonly();
		if(getOptOpFileSizeMatchEntity() != null)
			getOptOpFileSizeMatchEntity().setReadonly();
		if(getOptOpFileChecksumMatchEntity() != null)
			getOptOpFileChecksumMatchEntity().setReadonly();
		// Obsolete items are made readonly as well, matching the children.
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
    } 
 
    public void checkIntegrity() throws SAXException
    {
    	//No this function need to implement.
    	//Do this just for the compatible with the Transportable.
    }
    /* Event Handler implement end */
    
    /* XML Import/Export implement start */
	public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException 
	{
		// An element with any other name is rejected before any field is touched.
		if(!"OpFileMatchEntity".equals(element.getNodeName()))
			throw new ValidationException("OpFileMatchEntity: can't import element("+element.getNodeName()+")!");
		
		String value = XMLHelper.getAttribute(element,"Enable");
		if(value != null)
			enable = "1".equals(value)?true:false;
		
		value = XMLHelper.getAttribute(element,"IncludeAllAttributes");
		if(value != null)
			includeAllAttributes = "1".equals(value)?true:false;
		
		// Only the first matching child element is imported, and any further elements of the same
		// name are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"OpFileNameMatchEntity");
		if(v.size() > 0)
		{
			// The child is built and filled before it is attached, so if its import throws it is
			// never attached, although the flags set above stay changed.
			OpFileNameMatchEntity toValue = new OpFileNameMatchEntity();
			toValue.importFromElement(v.get(0));
			this.setOptOpFileNameMatchEntity(toValue);
		}
		
		v = XMLHelper.getChildElementByName(element,"OpFileSizeMatchEntity");
		if(v.size() > 0)
		{
			OpFileSizeMatchEntity toValue = new OpFileSizeMatchEntity();
			toValue.importFromElement(v.get(0));
			this.setOptOpFileSizeMatchEntity(toValue);
		}
		
		v = XMLHelper.getChildElementByName(element,"OpFileChecksumMatchEntity");
		if(v.size() > 0)
		{
			OpFileChecksumMatchEntity toValue = new OpFileChecksumMatchEntity();
			toValue.importFromElement(v.get(0));
			this.setOptOpFileChecksumMatchEntity(toValue);
		}
		
		// 处理ObsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory for every obsolete item; one missing value aborts the import
			// with items added so far kept.
			String value_DeletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(value_DeletedI == null)
				throw new ValidationException("OpFileMatchEntity/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(value_DeletedI);
			// 可选项
			String value_DeletedT = XMLHelper.getAttribute(e,"DeletedT");
			// DeletedT is optional but must parse as a long; for example "abc" raises a
			// ValidationException carrying the parse error message.
			if(value_DeletedT != null)
				try
				{
					obItem.setDeletedT(Long.parseLong(value_DeletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("OpFileMatchEntity/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			this.addObsoleteItem(obItem);
		}
		
		readElement(element);
		// Marks the object as needing to be saved after a successful import.
		this.setClean(false);
	}

	/**
	 * 根据schema object,生成相应的DOM对象
	 * 
	 * @param doc		org.w3c.dom.Document		对应的XML文档
	 * @return 			org.w3c.dom.Element	生成的DOM对象
	 * @throws 			com.ralrora.scm.common.configobject.ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Runs validation before any DOM node is created.
		this.validate();
		Element element = doc.createElement("OpFileMatchEntity");
		
		if(enable!=null)
			element.setAttribute("Enable",enable.booleanValue()?"1":"0");
		if(includeAllAttributes!=null)
			element.setAttribute("IncludeAllAttributes",includeAllAttributes.booleanValue()?"1":"0");
		
		// Children are exported in the order getChildren returns them, each producing its own
		// element.
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 means no timestamp, so the attribute is omitted.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		// updateElement runs last, after all attributes and children are in place.
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException 
	{
		// Writes the object without the Metadata element.
		this.doSerialize(os_for_xml_generating,false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean append_metdta) throws com.ralrora.scm.common.configobject.ValidationException 
	{
		try
		{
			this.validate();
			// Each attribute is appended with a trailing space, and the trim before writing
			// removes the last one. For example, enable TRUE and includeAllAttributes null give
			// <OpFileMatchEntity Enable="1" NameSpace="schema" _i=... followed by the other system
			// attributes.
			StringBuffer strAttrs = new StringBuffer("<OpFileMatchEntity ");
			if(enable!=null)
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(includeAllAttributes!=null)
				strAttrs.append("IncludeAllAttributes=").append(includeAllAttributes.booleanValue()?"\"1\" ":"\"0\" ");
			// The constructor sets nameSpace to "schema", so this attribute is written unless
			// nameSpace is later changed to blank or null.
			if(nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether the start tag was ended with '>', which decides between a
			// self-closing tag and a separate end tag.
			boolean closed = false;
			
	    	Vector<?> v = this.getChildren();
	    	int cNum = v.size();
	    	int oNum = this.getObsoleteItemCount();
	    	if(cNum > 0 || oNum > 0)
	    	{
	    		// Byte 62 is '>', which ends the start tag only when there is nested content.
	    		os_for_xml_generating.write(62);
	    		closed = true;
	    		for(int i = 0; i < v.size(); i++)
	    		{
    				Transportable t = (Transportable)v.get(i);
			        t.doSerialize(os_for_xml_generating);
	    		}
	    		for(int i = 0; i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
	    	}
			// Metadata is written only when requested and available, and it may itself force the
			// start tag to be ended with '>'.
			if(append_metdta)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed)
					{
						os_for_xml_generating.write(62);
						closed = true;
					}
					// The attribute name is written exactly as ChechSum, and Owner is added only
					// when it is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, no obsolete items and no metadata, the element is self-closing,
			// for example <OpFileMatchEntity NameSpace="schema" ... />.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</"+"OpFileMatchEntity>").getBytes("UTF-8"));
		}
		catch(IOException e)
		{
			// Write failures surface as a ValidationException built from the I/O error's message.
			throw new ValidationException(e.getMessage());
		}
	}
	/* XML Import/Export implement end */
}
