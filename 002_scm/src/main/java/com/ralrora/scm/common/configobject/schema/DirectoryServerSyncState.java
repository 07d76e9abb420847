/*
 * Models a schema object with one required Long attribute, lastSyncTime, plus inherited obsolete
 * items; it adds no typed child group. It is filled by SAX parsing (initByAttributes, then
 * placeSonObject), DOM import through importFromElement, or the setter. It is written out through
 * exportToElement or doSerialize. Both parsing paths reject a missing attribute. Both output paths
 * call validate first, so an unset lastSyncTime makes them throw before anything is produced.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class DirectoryServerSyncState extends ConfigObject
{
    private static final long serialVersionUID = 1L;

    //MemberList
    /*
     * 0 - lastSyncTime: Attr: Long Required
     */
    private Long lastSyncTime;
    /**
     * Null on an object that has just been constructed until it is set or imported; validate fails
     * while it stays null.
     */
    public Long getLastSyncTime()
    {
        return lastSyncTime;
    }
    
    /**
     * Accepts null; that only shows up later, when validate or an output path rejects it.
     */
    public void setLastSyncTime(Long value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.lastSyncTime=value;
    }
    
    
    public DirectoryServerSyncState()
    {
        this(true);
    }

    /**
     * With needInit false, init() is skipped. No child group is registered here, so placeSonObject
     * has nowhere to put typed children.
     */
    public DirectoryServerSyncState(boolean needInit)
    {
        super();
        nameSpace="schema";
        if(needInit)
            init();
    }

    public String getObjectTypeName()
    {
        return "DirectoryServerSyncState";
    }

    
    public int getObjectType()
    {
        return 192;
    }
    
    /**
     * The only rule checked, and it is the reason exportToElement and doSerialize cannot emit an
     * element without LastSyncTime.
     */
    public void validate() throws ValidationException
    {
        if(lastSyncTime==null)
        	throw new ValidationException("DirectoryServerSyncState/LastSyncTime: attribute is required!");
    }

    
    /**
     * Only obsolete items are kept. Any other nested object delivered by the parser is dropped
     * without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        }
    }

    
    public void putTextContent(String tContent) throws SAXException
    {
    }

    
    /**
     * LastSyncTime must be present and must parse with Long.valueOf, e.g. "1234" gives 1234L. ""
     * or "12.5" raises NumberFormatException, which is turned into ValidationException and then
     * wrapped in SAXException by the outer catch.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try{
            String value = attris.getValue("LastSyncTime");
            if (value == null)
                throw new ValidationException("DirectoryServerSyncState/LastSyncTime: attribute is required!");
            try
            {
                this.lastSyncTime = Long.valueOf(value);
            }
            catch (RuntimeException e)
            {
                throw new ValidationException("DirectoryServerSyncState/LastSyncTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
            catch (Exception e)
            {
                throw new ValidationException("DirectoryServerSyncState/LastSyncTime: invalid attribute value:" + value + "! " + e.getMessage());
            }

            // Reached only after LastSyncTime has been parsed, so readElement never runs for a
            // rejected start tag.
            readElement(attris);
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
    }

    
    /**
     * Marks this object readonly first, then calls setReadonly on each obsolete item. The setter
     * refuses changes after this point.
     */
    public void setReadonly()
    {
        super.setReadonly();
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
     * Checks the element name before changing anything. lastSyncTime is assigned before the
     * obsolete items are read, so a bad DeletedI or DeletedT leaves the new time and any earlier
     * items in place.
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {
        if(!"DirectoryServerSyncState".equals(element.getNodeName())) {
        	throw new ValidationException("DirectoryServerSyncState: can't import element("+element.getNodeName()+")!");
        }
        String value = XMLHelper.getAttribute(element, "LastSyncTime");
        if (value == null) {
        	throw new ValidationException("DirectoryServerSyncState/LastSyncTime: attribute is required!");
        }
        try{
        	this.lastSyncTime = Long.valueOf(value);
        } catch (RuntimeException e) {
            throw new ValidationException("DirectoryServerSyncState/LastSyncTime: invalid attribute value:" + value + "! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("DirectoryServerSyncState/LastSyncTime: invalid attribute value:" + value + "! " + e.getMessage());
        }
        
        //deal with obsolete
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            // Each obsolete item needs DeletedI. DeletedT is optional and parsed with
            // Long.parseLong; a failure raises ValidationException.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("DirectoryServerSyncState/ObsoleteItem/DeletedI: element is require!");
            
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException("DirectoryServerSyncState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            
            this.addObsoleteItem(obItem);
        }
        
        readElement(element);
        
        // Set only after every step succeeded, which marks the object as changed from its stored
        // form.
        setClean(false);
    }
    
    
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
    	// validate has already thrown if lastSyncTime is null, so the null test below always
    	// passes once execution reaches it.
    	validate();
    	Element element = doc.createElement("DirectoryServerSyncState");
    	
    	if(lastSyncTime!=null)
    		element.setAttribute("LastSyncTime", lastSyncTime.toString());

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
    
    

    
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException
    {
        // Same output as the two-argument form with metadata turned off.
        doSerialize(os_for_xml_generating, false);
    }

    
    /**
     * Writes the start tag from one buffer: LastSyncTime, NameSpace when non-blank, then _i, _t,
     * _d and _v. trim() removes the trailing space left by the last attribute.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException
    {
        try
        {
            validate();
            
            StringBuffer strAttrs = new StringBuffer("<DirectoryServerSyncState ");
            
            if(lastSyncTime!=null)
                strAttrs.append("LastSyncTime=\"").append(lastSyncTime.toString()).append("\" ");
            
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            // closed records whether '>' has been written. With no children, no obsolete items and
            // no metadata, the result is a single self-closing tag, e.g. <DirectoryServerSyncState
            // LastSyncTime="1234" ... _v="..."/>.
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
            
            // Metadata is written after the other content. It opens the tag first if nothing else
            // did, which forces an explicit end tag.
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
                os_for_xml_generating.write("</DirectoryServerSyncState>".getBytes("UTF-8"));
            }
        }catch(IOException e){
            // Only the IOException message survives; the cause is not chained to the
            // ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
