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

public class OpAppProtBlockEntity extends ConfigObject
{
	/**
	 * These codes match the cases in getOptModeValue, so 0 is written as NORMAL and 1 as TEST.
	 */
	public static final Integer NORMAL = new Integer(0);
	public static final Integer TEST = new Integer(1);

	private static final long serialVersionUID = 1L;
	private Boolean enable = null;
	private Integer mode = null;
	
	public OpAppProtBlockEntity()
	{
		// The no-argument constructor always runs init(); pass false to skip it.
		this(true);
	}
	
	public OpAppProtBlockEntity(boolean needInit)
	{
		nameSpace = "schema";
		if(needInit)
		{
		    init();
		}
		// Child groups are keyed by type id, 420 for OpAppProtectionBlock and 3 for ObjReference;
		// the getters below read only index 0 of each group.
		children.put(new Integer(420), new ChildGroup(0,1)); // Optional OpAppProtectionBlock
		children.put(new Integer(3), new ChildGroup(0,1)); // Optional ObjReference
	}	
	
	public String getObjectTypeName() { return "OpAppProtBlockEntity"; }
	
		
    /**
     *  Get the default value of the Enable of the object.
     *  @return the default value of the Enable.
     */
    public Boolean getDefEnable(){return Boolean.TRUE;}
    
	/** 
	 *  Get the Enable of the object.
	 *  @return the Enable of the object, null means no values.
	 */
	public Boolean getOptEnable() { return enable;}
	
	/** 
	 *  set the Enable of the object.
	 *  @param value the Enable to be set.
	 */
	public void setOptEnable(Boolean value)
	{
		if(isReadonly())
		{
		    // This is an Error, not an Exception, so the catch blocks in placeSonObject do not
		    // wrap it and it reaches the caller unchanged.
		    throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}
	
    /**
     *  Get the default value of the Mode of the object.
     *  @return the default value of the Mode.
     */
    public Integer getDefMode(){return OpAppProtBlockEntity.TEST;}
	/** 
	 *  Get the Mode of the object.
	 *  @return the Mode of the object, null means no values.
	 */
	public Integer getOptMode() { return mode;}
	/** 
	 *  Get the Mode value of the object as string.
	 *  @return the Mode value of the object as string, null means no values.
	 */
	public String getOptModeValue() throws ValidationException
	{
		// An unset mode gives null here; any value other than 0 or 1 throws. Because setOptMode
		// accepts any Integer, an out-of-range value only shows up here or on export.
		if(mode == null) return null;
		String s = null;
		switch(mode.intValue())
		{
		case 0:
			s = "NORMAL";
			break;
		case 1:
			s = "TEST";
			break;
		default:
            throw new ValidationException("OpAppProtBlockEntity/Mode: invalid attribute value:" + mode.intValue() + "!");		
		}
		return s;
	}
	
	/** 
	 *  set the Mode of the object.
	 *  @param value the Mode to be set.
	 */
	public void setOptMode(Integer value)
	{
		if(isReadonly())
		{
		    throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		mode = value;
	}
	
	/** 
	 *  Set the Mode of the object.
	 *  @param value the string of Mode to be set.
	 */
	public void setOptModeValue(String value) throws ValidationException
	{
		if(isReadonly())
		{
		    throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		// A null string clears the mode instead of being rejected.
		if(value == null)
		{
		    mode = null;
		    return;
		}
		if("NORMAL".equals(value))
		{
		    mode = NORMAL;
		}
		else if("TEST".equals(value))
		{
		    mode = TEST;
		}
		else
		{
            throw new ValidationException("OpAppProtBlockEntity/Mode: invalid attribute value:" + value + "!");		    
		}
	}
	

	/** 
	 * Get the optional child OpAppProtectionBlock of the object.
	 * @return the optional child OpAppProtectionBlock of the object.
	 */
    public OpAppProtectionBlock getOptOpAppProtectionBlock() 
    {
        ChildGroup childGroup = children.get(new Integer(420));
        if(childGroup.size() > 0) {
            return (OpAppProtectionBlock)childGroup.get(0);
        }
        return null;
    }

	/** 
	 * Set an optional child of the object.If the obj is null, means it will remove the object.
	 * @param obj the OpAppProtectionBlock to be set.
	 */
    public void setOptOpAppProtectionBlock(OpAppProtectionBlock obj) 
    {
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
        // Passing null removes the current child, and does nothing if there is none.
        if(obj == null) {
			OpAppProtectionBlock origObj = getOptOpAppProtectionBlock();
			if(origObj != null) {
				removeChild(origObj);
			}
        }
        else {
			setChild(obj);
        }
    }
	

	/** 
	 * Get the optional child ObjReference of the object.
	 * @return the optional child ObjReference of the object.
	 */
    public ObjReference getOptObjReference() 
    {
        ChildGroup childGroup = children.get(new Integer(3));
        if(childGroup.size() > 0) {
            return (ObjReference)childGroup.get(0);
        }
        return null;
    }

	/** 
	 * Set an optional child of the object.If the obj is null, means it will remove the object.
	 * @param obj the ObjReference to be set.
	 */
    public void setOptObjReference(ObjReference obj) 
    {
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
        if(obj == null) {
			ObjReference origObj = getOptObjReference();
			if(origObj != null) {
				removeChild(origObj);
			}
        }
        else {
			setChild(obj);
        }
    }
	
	/**
	 * Get the object type of the object.
	 * @return the object type.
	 */
	public int getObjectType(){ return 475;}
	
	/**
	 * Validate the object.
	 */
	public void validate() throws ValidationException
	{
	}
	
	/**
	 * Place the son object into the schema object.
	 * @param sonObject the son object will be placed.
	 */

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Obsolete items are checked first. A son object that matches none of the three types is
		// ignored without an error.
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
		    setClean(false);
			return;
		} // if
		if(sonObject instanceof OpAppProtectionBlock)
		{
			try
			{
				setOptOpAppProtectionBlock((OpAppProtectionBlock)sonObject);
		    	setClean(false);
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
		} // if
		if(sonObject instanceof ObjReference)
		{
			try
			{
				setOptObjReference((ObjReference)sonObject);
		    	setClean(false);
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
		} // if
	}
	
	/**
	 * set the text content to the object.
	 * @param tContent the text content.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		// do nothing
	}
	
	/**
	 * Initialize the object by the SAX Attributes.
	 * @param attris contain the attribute values.
	 */
	 public void initByAttributes(Attributes attris) throws SAXException
	 {
		try
		{
			String str = attris.getValue("Enable");
			if(str != null)
			{
				// Only the exact string "1" gives TRUE; any other value, such as "true" or "0",
				// gives FALSE. Assigning the field directly skips the readonly check and setDirty.
				enable = "1".equals(str)?Boolean.TRUE:Boolean.FALSE;
			}
			
			str = attris.getValue("Mode");
			if(str != null)
			{
				// An unknown Mode string throws ValidationException, which becomes a SAXException
				// below.
				setOptModeValue(str);
			}
			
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
	 * Set the object and its children readonly.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		// Readonly is pushed down to both optional children and every obsolete item, not just this
		// object.
		if(getOptOpAppProtectionBlock() != null) getOptOpAppProtectionBlock().setReadonly();
		if(getOptObjReference() != null) getOptObjReference().setReadonly();
		
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * Check the integrity of the object and it's sons.
	 */
	public void checkIntegrity() throws SAXException
	{
		// do nothing
	}
	
	
	/**
     * Import schema object from the document element object.
     * @param element the document element object which will contain the import information.
	 * @exception ValidationException 
     */
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException
    {
        // The element name must match exactly; it is case-sensitive.
        if(!"OpAppProtBlockEntity".equals(element.getNodeName()))
        {
            throw new ValidationException("OpAppProtBlockEntity: can't import element(" + element.getNodeName() + ")!");        
        }
        
        String value = XMLHelper.getAttribute(element, "Enable");
        if(value != null)
        {
            // This uses the same rule as initByAttributes: only "1" means TRUE.
            enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
        
		value = XMLHelper.getAttribute(element, "Mode");
        if(value != null)
        {
			setOptModeValue(value);
        }
		
		// Get Childen
		ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "OpAppProtectionBlock");
		// Only the first matching child element is imported, and any extra ones are ignored.
		if(v.size() > 0)
		{
		    OpAppProtectionBlock opAppProtectionBlockObj = new OpAppProtectionBlock();
		    opAppProtectionBlockObj.importFromElement(v.get(0));
		    setOptOpAppProtectionBlock(opAppProtectionBlockObj);
		}
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		if(v.size() > 0)
		{
		    ObjReference objReferenceObj = new ObjReference();
		    objReferenceObj.importFromElement(v.get(0));
		    setOptObjReference(objReferenceObj);
		}
		
		// Get ObsoleteItem
        ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++)
        {
            org.w3c.dom.Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required and DeletedT is optional; a DeletedT that is not a valid long,
            // such as "12a", is reported as a ValidationException.
            if(deletedI == null)
            {
                throw new ValidationException("OpAppProtBlockEntity/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                    throw new ValidationException("OpAppProtBlockEntity/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);   
        }
        
        readElement(element);
		setClean(false);
    }
        
	/**
     * Create an element object and export schema object data to the element object.
     * @param doc the document which will give the context parameter to create the element object.
     * @return the return value will be the element object created internal.
	 * @exception ValidationException 
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
    {
		// validate() runs before anything is built, so an invalid object produces no partial
		// element.
		validate();
		
        org.w3c.dom.Element element = doc.createElement("OpAppProtBlockEntity");
        if(enable != null)
        {
            // Enable is written as "1" or "0", the same form the import code reads back.
            element.setAttribute("Enable", enable.booleanValue()?"1":"0");
        }
		if(mode != null)
        {
            element.setAttribute("Mode", getOptModeValue());
        }
		
		// Child
		Vector<?> v = getChildren();
		// Children are exported in the order getChildren returns them.
		for(int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// Add Obsolete Item
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means no timestamp, so the attribute is left out. On import, a
			// missing DeletedT is then not set either.
			if(o.getDeletedT() != -1)
			    e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
    }
	
	/**
	 * Serialize the object data to output stream file.
	 * @param os_for_xml_generating output stream file.
	 * @exception ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// The one-argument form never appends metadata.
		doSerialize( os_for_xml_generating, false );
	}

	/**
	* Serialize the object data to output stream file.
	* @param os_for_xml_generating output stream file.
	* @param appendMetadata : append metadata data or not
	* @exception ValidationException
	*/
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
	        // Every attribute is appended with a trailing space; the trim before writing removes
	        // the last one.
	        StringBuffer strAttrs = new StringBuffer("<OpAppProtBlockEntity ");
			if(enable != null)
			{
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(mode != null)
			{
				strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			//_i,_t,_v,_d attributes
			strAttrs.append("_i=\"").append( getI()).append("\" ");
			strAttrs.append("_t=\"").append( getT()).append("\" ");
			strAttrs.append("_d=\"").append( getD()).append("\" ");
			strAttrs.append("_v=\"").append( getV()).append("\" ");
			// The start tag is left open here so it can end either as an empty element or with '>'
			// followed by content.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed records whether '>' has been written. It decides whether the tag ends with
			// "/>" or with a separate end tag. For example, with no children, no obsolete items
			// and no metadata, the output is <OpAppProtBlockEntity ... _v="x"/>.
			boolean closed = false;			
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if( cNum > 0 || oNum > 0 )
			{
			    os_for_xml_generating.write('>');
			    closed = true;
				
				//add Child
				for(int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				//add Obsolete
				for(int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if(appendMetadata){
				// Metadata
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					// Metadata alone is enough to force the tag open, even when there are no
					// children or obsolete items.
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if( metadata.getOwner() != null ){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
				}
			}
			
			if( !closed ){
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			}
			else{
				os_for_xml_generating.write( "</OpAppProtBlockEntity>".getBytes("UTF-8") );
			}
        }
        catch(IOException e)
        {
            // Only the message of the IOException is kept; the original exception is not attached.
            throw new ValidationException(e.getMessage());
        }
	}
	
}
