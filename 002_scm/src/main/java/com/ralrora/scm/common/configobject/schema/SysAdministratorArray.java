/*
 * Holds an Id attribute and an ordered list of SemAdministrator children, and converts them
 * between three forms: SAX callbacks (initByAttributes, then placeSonObject once per child), DOM
 * elements (importFromElement and exportToElement) and a streamed UTF-8 XML write (doSerialize).
 * The children live in the inherited children map under key 100, which the constructor registers
 * and which every SemAdministrator accessor reads. Setters and adders refuse changes with an Error
 * once the object is readonly, and setReadonly passes that flag down to every child and obsolete
 * item. Both export paths call validate first, so an object with no Id is never written out.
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

public class SysAdministratorArray extends TopLevelObject
{
	private static final long serialVersionUID = 1L;

	public SysAdministratorArray()
	{
		this(true);
	}
    
	/**
	 * Passing false skips only init(); the namespace and the child group under key 100 are set
	 * either way, so the accessors work after both constructors.
	 */
	public SysAdministratorArray(boolean needInit) 
	{ 
		 nameSpace = "schema";
		if(needInit) init();
		// Key 100 is the slot that the SemAdministrator getters, the count method and setReadonly
		// all look up, so it must stay in step with those calls.
		children.put(100, new ChildGroup(0, Integer.MAX_VALUE));
	}
    
    public String getObjectTypeName()
        { return "SysAdministratorArray"; }
    
	private String id;

    public String getId()
    {
		return id;
	}
    
    /**
     * A readonly object throws java.lang.Error, which callers that catch only Exception will not
     * intercept; otherwise setDirty flags the change before the new value is stored.
     */
    public void setId(String value)
    {
        if(isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
		id = value;
	}
    
    public void addSemAdministrator(SemAdministrator value)
    {
        if(isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
    
    public void addSemAdministrator(int index, SemAdministrator value)
    {
        if(isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Copies the group's members into a new Vector on each call, so adding to or removing from the
     * returned Vector leaves this object unchanged. Each member is cast, so anything other than a
     * SemAdministrator in group 100 raises ClassCastException here.
     */
    public Vector<SemAdministrator> getSemAdministrator()
    {
		Vector<SemAdministrator> v = new Vector<SemAdministrator>();
		ChildGroup childGroup = children.get(100);
		for(Transportable t : childGroup)
			v.add((SemAdministrator)t);
		return v;
    }
    
	public int getSemAdministratorCount()
	{
		ChildGroup childGroup = children.get(100);
		return childGroup.size();
	}

    public SemAdministrator getSemAdministrator(int index)
    {
		ChildGroup childGroup = children.get(100);
		return (SemAdministrator)childGroup.get(index);
	}

    public void setSemAdministrator(int index, SemAdministrator value)
    {
        if(isReadonly())
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    
    public void removeSemAdministrator(SemAdministrator value)
	{
		removeChild(value);
	}

    public int getObjectType()
        { return 9; }
    
    /**
     * Only the Id is checked; an array with zero SemAdministrator children is valid.
     */
    public void validate() throws ValidationException
	{
		if(id == null) throw new ValidationException("SysAdministratorArray/Id: attribute is required!");
	}
    
    /**
     * After marking itself, it walks both lists by index so that the whole subtree rejects
     * changes, not just this node.
     */
    public void setReadonly(){
        super.setReadonly();
        //sub objects
        int objCnt = getSemAdministratorCount();
        for(int i=0; i<objCnt; i++)
            getSemAdministrator(i).setReadonly();
        //obsolete items
        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * The SAX path calls this once for each parsed child. ObsoleteItem and SemAdministrator are
     * stored and mark the object unclean, and any other type is ignored without error. Exceptions
     * from adding are rewrapped as SAXException so the parser stops with the cause attached.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if(sonObject instanceof SemAdministrator)
        {
            try{    
                addSemAdministrator((SemAdministrator)sonObject);
                setClean(false);
            }
            catch(RuntimeException e)
                { throw new SAXException(e); }
            catch(Exception e)
                { throw new SAXException(e); }
            return;
        }
    }
	
    public void putTextContent(String tContent) throws SAXException
    {
    	//SysAdministratorArray not support this 
    }

    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Runs on the start tag, before any placeSonObject call. A missing Id becomes a
     * ValidationException, which the catch rewraps as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try{
    		String value = attris.getValue("Id");
    		if(value == null) throw new ValidationException("SysAdministratorArray/Id: attribute is required!");
    		id = value;
    		
            readElement(attris);
        }
        catch(RuntimeException e)
            { throw new SAXException(e); }
        catch(Exception e)
            { throw new SAXException(e); }
    }

    /**
     * DOM counterpart of the SAX path. The element must be named SysAdministratorArray and carry
     * an Id. SemAdministrator children are then built and added in document order, followed by
     * obsolete items and readElement, and the object is finally marked unclean.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if(!"SysAdministratorArray".equals(element.getNodeName()))
            throw new ValidationException("SysAdministratorArray: can't import element("+element.getNodeName()+")!");
        
		String value = XMLHelper.getAttribute(element, "Id");
		if(value == null) throw new ValidationException("SysAdministratorArray/Id: attribute is required!");
		id = value;

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SemAdministrator");
        for(int i=0; i<v.size(); i++)
        {
            SemAdministrator obj = new SemAdministrator();
            obj.importFromElement(v.get(i));
            addSemAdministrator(obj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
			// DeletedI is mandatory. DeletedT is optional but must parse as a long: "42" is stored
			// as 42, while "abc" raises NumberFormatException, which is reported as a
			// ValidationException carrying the parser's message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) throw new ValidationException("SysAdministratorArray/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null)
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("SysAdministratorArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
            addObsoleteItem(obItem);
        }

		readElement(element);
         
        setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException
    {
    	// Because validate runs first, the Id null check below always passes.
    	validate();
    	
        Element element = doc.createElement("SysAdministratorArray");
		if(id != null) element.setAttribute("Id", id);
        
		// Children are exported in getChildren order, then each obsolete item becomes an
		// ObsoleteItem element, with DeletedT left out when it equals -1.
		Vector<?> v=getChildren();
        for(int i=0; i<v.size(); i++) {
        	 Transportable t=(Transportable)v.get(i);
        	 element.appendChild(t.exportToElement(doc));
        }
        
        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            
            if(o.getDeletedT() != -1){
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
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
    	try{
	    	validate();//will throw ValidationException
	    	
			// The start tag is built without its closing '>' so the code below can choose between
			// '>' with an end tag and a self-closing '/>'. The trim drops the trailing space.
			StringBuffer strAttrs = new StringBuffer("<SysAdministratorArray ");
	        if(id != null)
	        	strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
	        if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
	        strAttrs.append("_i=\"").append(getI()).append("\" ");
	        strAttrs.append("_t=\"").append(getT()).append("\" ");
	        strAttrs.append("_d=\"").append(getD()).append("\" ");
	        strAttrs.append("_v=\"").append(getV()).append("\" ");
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        boolean closed = false;
		
			Vector<?> v = getChildren();
	        int cNum=v.size();
	        int oNum=getObsoleteItemCount();//obsoleteItem also is child
	        // Example: with no children, no obsolete items and appendMetadata false, the start tag
	        // is followed directly by '/>'. One SemAdministrator yields '>', its serialized form,
	        // and then the end tag.
	        if(cNum > 0 || oNum > 0){
	        	os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0; i<getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
	        }
			
			// Metadata also forces the open form: if nothing has been written inside yet, '>' is
			// emitted first so the Metadata element sits before the end tag.
			if(appendMetadata){
		        MetadataAttributes metadata = getMetadataAttributes();
		        if(metadata != null){
		            if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
		            }
		            StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		            metaStr.append(metadata.getChecksum()).append("\"");
		            if(metadata.getOwner() != null){
		                metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		            }
		            metaStr.append("/>");
		            os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		        }
			}
	            
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SysAdministratorArray>".getBytes("UTF-8"));
    	}
    	catch(IOException e){
    		// Only the IOException message survives in the ValidationException; the original
    		// exception is not attached as its cause.
    		throw new ValidationException(e.getMessage());
    	}
    }
}
