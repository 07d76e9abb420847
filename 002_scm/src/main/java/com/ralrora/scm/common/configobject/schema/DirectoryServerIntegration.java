/*
 * Models a schema object with two optional attributes, an enable flag and a sync frequency, plus
 * an ordered group of DirectoryServer children stored under key 58 of the inherited children map.
 * The object is filled in one of three ways: SAX parsing (initByAttributes for the start tag, then
 * placeSonObject once per nested object), DOM import through importFromElement, or the setters and
 * add methods, which throw an Error once setReadonly has run. Output goes the other way through
 * exportToElement for DOM or doSerialize for hand-built UTF-8 XML. Both output paths call validate
 * first and then write attributes, child objects and obsolete items in that order.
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

public class DirectoryServerIntegration extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    // MemberList
    /*
     * 0 - enable: Attr:Boolean Optional Default:TRUE
     */
    private Boolean enable;
    /**
     * Default reported for an unset flag. getOptEnable still returns null in that case, so a
     * caller that needs an effective value must fall back to this itself.
     */
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable()
    {
        return enable;
    }

    /**
     * The readonly guard throws Error rather than an Exception, so ordinary catch(Exception)
     * blocks do not intercept it. setDirty runs before the field changes.
     */
    public void setOptEnable(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enable = value;
    }

    // MemberList
    /*
     * 0 - syncFreq: Attr:Integer Optional
     */
    private Integer syncFreq;
    /**
     * Null means the attribute was absent. No default is supplied and no range is checked, so zero
     * or negative values are kept as given.
     */
    public Integer getOptSyncFreq()
    {
        return syncFreq;
    }

    public void setOptSyncFreq(Integer value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.syncFreq = value;
    }

    /**
     * Delegates placement to the inherited addChild; the readonly guard here is the only check
     * this class makes.
     */
    public void addDirectoryServer(DirectoryServer value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    public void addDirectoryServer(int index, DirectoryServer value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    
    /**
     * Builds a new Vector on each call by casting every entry of group 58. Adding to or removing
     * from the returned Vector leaves the stored group unchanged.
     */
    public Vector<DirectoryServer> getDirectoryServer()
    {
        Vector<DirectoryServer> v = new Vector<DirectoryServer>();
        for(Transportable child : children.get(58))
            v.add((DirectoryServer)child);               
        return v;
    }

    public int getDirectoryServerCount()
    {
	 	ChildGroup childGroup = children.get(58);
	 	return childGroup.size();
    }
    
    /**
     * The index goes straight to ChildGroup.get, so out-of-range handling is whatever that class
     * does.
     */
    public DirectoryServer getDirectoryServer(int index)
    {
	 	ChildGroup childGroup = children.get(58);
	 	return (DirectoryServer)childGroup.get(index);	 	
    }

	public void setDirectoryServer(int index, DirectoryServer value)
	{
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
	}
	
	public void removeDirectoryServer(DirectoryServer value) {
		removeChild(value);
	}

    public DirectoryServerIntegration()
    {
        this(true);
    }

    /**
     * With needInit false, init() is skipped. The DirectoryServer group is registered after init
     * in both cases, with the arguments 0 and Integer.MAX_VALUE.
     */
    public DirectoryServerIntegration(boolean needInit)
    {
        super();
        nameSpace="schema";
        if(needInit)
            init();
        // child group holding the DirectoryServer objects
        children.put(58, new ChildGroup(0,Integer.MAX_VALUE));
    }

    public String getObjectTypeName()
    {
        return "DirectoryServerIntegration";
    }

    
    public int getObjectType()
    {
        return 57;
    }
    
    /**
     * No constraints are checked, so validation never stops export or serialization of this
     * object.
     */
    public void validate() throws ValidationException {
    }

    
    /**
     * The SAX parse calls this for each nested object once it is built. Only obsolete items and
     * DirectoryServer objects are kept; any other type is dropped without error. setClean(false)
     * marks the object as changed after each accepted child.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        }
        else if(sonObject instanceof DirectoryServer)
        {
            // Failures while adding are wrapped as SAXException for the parser. An Error from the
            // readonly guard is neither RuntimeException nor Exception, so it passes through
            // uncaught.
            try{
                addDirectoryServer((DirectoryServer)sonObject);
                setClean(false);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
        }
    }

    
    public void putTextContent(String tContent) throws SAXException
    {
    }

    
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try{
            // Enable is true only for the exact string "1". Any other value, such as "true" or
            // "0", gives false, and a missing attribute leaves the field unchanged.
            String value = attris.getValue("Enable");
            if (value != null)
            {
                this.enable = "1".equals(value);
            }
            value = attris.getValue("SyncFreq");
            if (value != null)
            {
                try
                {
                    // Parses decimal text, e.g. "30" gives 30. "abc" or "3000000000" (beyond int
                    // range) raises ValidationException, which the outer catch wraps in
                    // SAXException.
                    this.syncFreq = Integer.valueOf(value);
                }
                catch (RuntimeException e)
                {
                    throw new ValidationException("DirectoryServerIntegration/SyncFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
                catch (Exception e)
                {
                    throw new ValidationException("DirectoryServerIntegration/SyncFreq: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // Runs only after both attributes parsed cleanly, and is given the same attribute set.
            readElement(attris);
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
    }

    
    /**
     * Marks this object readonly first. It then calls setReadonly on each DirectoryServer child
     * and each obsolete item.
     */
    public void setReadonly()
    {
        super.setReadonly();
        int objCnt=getDirectoryServerCount();
        for(int i=0;i<objCnt;i++)
            getDirectoryServer(i).setReadonly();
            
        for(int i=0;i<getObsoleteItemCount();i++)
        {
            ObsoleteItem o=getObsoleteItem(i);
            o.setReadonly();
        }
    }

    
    public void checkIntegrity() throws SAXException
    {
    }
    
    
    
    
    /**
     * DOM counterpart of initByAttributes, using the same rules for Enable and SyncFreq.
     * Attributes are assigned before the children are processed. If a later DirectoryServer or
     * obsolete item fails, the new attribute values and any children already added stay in place.
     * Existing children are not cleared first.
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {
        if(!"DirectoryServerIntegration".equals(element.getNodeName())) {
        	throw new ValidationException("DirectoryServerIntegration: can't import element("+element.getNodeName()+")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "SyncFreq");
        if (value != null) {
            try {
                this.syncFreq = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("DirectoryServerIntegration/SyncFreq: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        
        //Deal with DirectoryServer
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DirectoryServer");
        for(int i=0; i<v.size(); i++) {
            DirectoryServer directoryServerObj = new DirectoryServer();
            // Each child is imported fully before it is attached, so a child that fails import is
            // never added.
            directoryServerObj.importFromElement(v.get(i));
            this.addDirectoryServer(directoryServerObj);
        }
        
        //deal with obsolete
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            // DeletedI is required for each obsolete item. DeletedT is optional and parsed with
            // Long.parseLong, e.g. "1700" becomes 1700L; bad text raises ValidationException.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("DirectoryServerIntegration/ObsoleteItem/DeletedI: element is require!");
            
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException("DirectoryServerIntegration/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            
            this.addObsoleteItem(obItem);
        }
        
        
        readElement(element);
        
        // Set last, after readElement, so the object counts as changed only once the whole import
        // has succeeded.
        setClean(false);     
    }
    
    
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("DirectoryServerIntegration");
             
        if (enable != null)
            element.setAttribute("Enable",enable.booleanValue() ? "1" : "0");
        if (syncFreq != null)
            element.setAttribute("SyncFreq", syncFreq.toString());
        
        
        //write out sub type objects
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }


        //Add each obsolete item
        for (int i = 0; i < this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT is written only when it is not -1, so an item whose time is -1 is exported
            // without the attribute.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        updateElement(element);
        
        return element;
    }
    
    

    
    /**
     * Same output as the two-argument form with metadata turned off.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }

    
    /**
     * The start tag is built in one buffer in this order: Enable and SyncFreq when set, NameSpace
     * when non-blank, then _i, _t, _d and _v from the inherited getters. Every attribute adds a
     * trailing space, and trim() drops the last one so the tag text ends at the final quote.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try
        {
            validate();
            
            StringBuffer strAttrs = new StringBuffer("<DirectoryServerIntegration ");
                        
            if(enable!=null)
                strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
            if(syncFreq!=null)
                strAttrs.append("SyncFreq=\"").append(syncFreq.toString()).append("\" ");
            
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // closed records whether '>' has been written. With no children, no obsolete items and
            // no metadata, the tag self-closes, e.g. <DirectoryServerIntegration Enable="1" ...
            // _v="..."/>. Otherwise the explicit end tag is written.
            boolean closed = false;
            //check if there is children or obsolete
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            
            if(cNum>0 || oNum>0)
            {
                os_for_xml_generating.write((int) '>');
                closed = true;
                //write out childern objects
                for(int i=0;i<v.size();i++)
                {
                    Transportable t=((Transportable)v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
                
                //write out obsoleted items
                for(int i=0;i<this.getObsoleteItemCount();i++)
                {
                    ObsoleteItem o=this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // Metadata follows all children and obsolete items. If nothing else opened the tag,
            // this step writes '>' so the element can be closed with an end tag.
            if(appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata!=null){
                    if(!closed)
                    {
                        os_for_xml_generating.write((int) '>');
                        closed = true;                        
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</DirectoryServerIntegration>".getBytes("UTF-8"));
            }
        }catch(IOException e){
            // Only the IOException message is kept in the ValidationException; the original
            // exception is not chained.
            throw new ValidationException(e.getMessage());
        }
    }
}
