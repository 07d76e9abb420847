/*
 * Holds an ordered list of ObjReference children in the "hi" namespace, kept in the child group
 * stored under 65537, plus any ObsoleteItem markers. Children arrive from SAX through
 * placeSonObject or from a DOM element through importFromElement. They can be read by index, by
 * target type, or by target type and name. exportToElement and doSerialize write them back out.
 * The object has no attributes of its own, so validate never throws and the start tag carries only
 * NameSpace and the _i, _t, _d and _v values.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class EmbeddedTempFileArray extends ConfigObject 
{


	private static final long serialVersionUID = 1L;

	
    public EmbeddedTempFileArray()
    {
    	this(true);
    }

    public EmbeddedTempFileArray(boolean needInit)
    {
    	nameSpace = "hi";
    	
    	if (needInit)
    	{
            init();
    	}
    	
            
		// Every ObjReference accessor reads this group and would throw NullPointerException
		// without it. It is registered after the needInit branch, so it exists whether or not init
		// ran.
		children.put(65537, new ChildGroup(0, Integer.MAX_VALUE));

    }
            
    public String getObjectTypeName() 
    {
        return "EmbeddedTempFileArray";
    }
    

	/**
     * Add Child
     */
    public void addObjReference(ObjReference value) 
    {
        if (this.isReadonly())
        {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
     * Add Child at specified position
     */
    public void addObjReference(int index, ObjReference value) 
    {
        if (this.isReadonly())
        {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /** 
     * Access Children 
     */
    public Vector<ObjReference> getObjReference() 
    {
        // Builds a new Vector from the group, so adding to or removing from the returned Vector
        // leaves this object's children unchanged. The ObjReference objects inside it are the same
        // instances.
        Vector<ObjReference> v = new Vector<ObjReference>();
        for (Transportable child : children.get(65537))
        {
            v.add((ObjReference)child);
        }
        return v;
    }
    
    public int getObjReferenceCount()
    {
    	ChildGroup childGroup = children.get(65537);
    	return childGroup.size();
    }
    
    public ObjReference getObjReference(int index) 
    {
    	ChildGroup childGroup = children.get(65537);
        // The index goes straight to the group; no range check is done here.
        return (ObjReference)childGroup.get(index);
    }

    /**
     * Scans in stored order and returns the first reference whose getTargetType equals type. A
     * null type or no match gives null, so when two references share a type only the earlier one
     * is reachable this way.
     */
    public ObjReference getObjReferenceByType(String type)
    {
    	if (type == null)
    	{
    		return null;
    	}
    	
    	ChildGroup childGroup = children.get(65537);
    	for (int i=0; i< childGroup.size(); i++)
    	{
    		ObjReference reference = (ObjReference)childGroup.get(i);
    		if (type.equals(reference.getTargetType()))
    		{
    			return reference;
    		}
    	}
    	return null;
    }
    
    /**
     * Same scan, but both target type and name must match. Either argument being null returns null
     * before the scan.
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name)
    {
    	if (type == null || name==null)
    	{
    		return null;
    	}
    	
    	ChildGroup childGroup = children.get(65537);
    	for (int i=0; i< childGroup.size(); i++)
    	{
    		ObjReference reference = (ObjReference)childGroup.get(i);
    		if (type.equals(reference.getTargetType())
    			&& name.equals(reference.getName()))
    		{
    			return reference;
    		}
    	}
    	return null;
    }
    
    
    /**
     * Modify Child
     */
    public void setObjReference(int index, ObjReference value) 
    {
        if (this.isReadonly())
        {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);}

    public void removeObjReference(ObjReference value)
    {
        removeChild(value);
    }
    

    @Override
    public int getObjectType() 
    {
        return 65545;
    }

    @Override
    public void validate() throws ValidationException 
    {
        
    }
    
    /**
     * Keeps ObsoleteItem and ObjReference children and ignores everything else. An ObjReference
     * goes through addObjReference, so on a readonly object it raises Error. Error is neither a
     * RuntimeException nor an Exception, so it passes through the handlers below unwrapped; other
     * failures become SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if (sonObject instanceof ObsoleteItem){
		    addObsoleteItem((ObsoleteItem)sonObject);
		    setClean(false);
		    return;
		}
		else if ( sonObject instanceof com.ralrora.scm.hi.library.ObjReference )
		{
		    try
		    {
		        addObjReference((ObjReference)sonObject);
		        setClean(false);
		        return;
		    }
		    catch (RuntimeException e)
		    {
		        throw new SAXException(e);
		    }
		    catch (Exception e)
		    {
		        throw new SAXException(e);
		    }
		}
		else 
		{
		    // Unknown child objects are ignored.
		    return;
		}
	}
	
	@Override
	public void putTextContent(String tContent) throws SAXException 
	{
	}

	
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException
	{
		try
		{
		    // There are no attributes of its own to read; readElement handles the rest, and any
		    // failure is wrapped in SAXException.
		    readElement(attris);
		}
		catch (RuntimeException e)
		{
		    throw new SAXException(e);
		}
		catch (Exception e)
		{
		    throw new SAXException(e);
		}
	    
	}
	
	
    /**
     * Marks this object readonly, then each ObjReference child, then each obsolete item, so the
     * whole list is frozen together.
     */
    public void setReadonly()
    {
    	super.setReadonly();
    	
    	int objCnt = getObjReferenceCount();
    	
    	for (int i=0; i< objCnt; i++)
    	{
    		getObjReference(i).setReadonly();
    	}
    	for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

	public void checkIntegrity() throws SAXException 
	{
	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
	    if (!"EmbeddedTempFileArray".equals(element.getNodeName()))
	    {
	        throw new ValidationException("EmbeddedTempFileArray: can't import element("+element.getNodeName()+")!");
	    }

		// Each ObjReference child element is imported into a new ObjReference and appended in
		// document order. A failure in one aborts the import, and references added before it stay
		// in place.
		java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++)
		{
		    ObjReference objReferenceObj = new ObjReference();
		    objReferenceObj.importFromElement(v.get(i));
		    addObjReference(objReferenceObj);
		}
		// ObsoleteItem elements follow the same rules as in the other config objects: DeletedI is
		// required, and DeletedT must parse as a long when present.
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		int i;
		for (i = 0; i < obsoleteItems.size(); i++)
		{
		    Element e = obsoleteItems.get(i);
		    	    
		    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
		    if (deletedI == null) 
		    {
		        throw new ValidationException("EmbeddedTempFileArray/ObsoleteItem/DeletedI: element is require!");
		    }
		    ObsoleteItem obItem = new ObsoleteItem(deletedI);
		    String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		    if (deletedT != null) {
		        try 
		        {
				    obItem.setDeletedT(Long.parseLong(deletedT));
		        }
		        catch(Exception ex)
		        {
		            throw new ValidationException("EmbeddedTempFileArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
		        }
				
		    }
		    addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
	    Element element = null;

	    validate();

	    element = doc.createElement("EmbeddedTempFileArray");


		// Each child exports itself in stored order, and obsolete items follow as ObsoleteItem
		// elements, with DeletedT omitted when it is -1.
		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
		    Transportable t = (Transportable)v.get(i);
		    element.appendChild( t.exportToElement(doc) );
		}
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
		    ObsoleteItem o = getObsoleteItem(i);
		    Element e = doc.createElement("ObsoleteItem");
		    e.setAttribute("DeletedI", o.getDeletedI()); 
		    if (o.getDeletedT() != -1)
		    {
		        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		    }
		    element.appendChild( e );
		}
	    updateElement(element);

	    return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
	    doSerialize(os_for_xml_generating, false);
	}

	/**
	 * An empty list with no obsolete items and no metadata is written as a single self-closing
	 * tag. Otherwise each child serializes itself between the start and end tags, followed by the
	 * obsolete items and then any requested metadata.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
	{
	    try
	    {
		    validate();
		    StringBuffer strAttrs = new StringBuffer("<EmbeddedTempFileArray ");
	    	
		    if (nameSpace != null && nameSpace.trim().length()>0){
		    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	    	}
	    	
		    strAttrs.append("_i=\"").append(getI()).append("\" ");
		    strAttrs.append("_t=\"").append(getT()).append("\" ");
		    strAttrs.append("_d=\"").append(getD()).append("\" ");
		    strAttrs.append("_v=\"").append(getV()).append("\" ");
		    
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    	
		    boolean closed = false;
		    java.util.Vector<?> v = getChildren();
		    int cNum = v.size();
		    int oNum = getObsoleteItemCount();
		    if (cNum > 0 || oNum > 0)
		    {
		        os_for_xml_generating.write( '>' );
		        closed = true;
			    for (int i = 0; i < v.size(); i++)
			    {
			        Transportable t = (Transportable)v.get(i);
			        t.doSerialize(os_for_xml_generating);
			    }
			    for (int i = 0; i < getObsoleteItemCount(); i++)
			    {
			        ObsoleteItem o = getObsoleteItem(i);
			        o.doSerialize(os_for_xml_generating);
			    }
		    }
	
		    if (appendMetadata) 
		    {
		        com.ralrora.scm.common.configobject.MetadataAttributes metadata = this.getMetadataAttributes();
		    	if (metadata!=null) {
		    		if (!closed) {
		    			os_for_xml_generating.write( '>' );
		    			closed = true;
		    		}
		    		
		            StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		            metaStr.append(metadata.getChecksum()).append("\"");
		            if (metadata.getOwner()!=null) {
		                metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		            }
		            metaStr.append("/>");
			        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		    	}
		    }

		    if (!closed) {
		        os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    }
		    else {
			    os_for_xml_generating.write("</EmbeddedTempFileArray>".getBytes("UTF-8"));
		    }
		    
	    }
	    catch(IOException e) {
	    	throw new ValidationException(e.getMessage());
	    }
	}


	

}
